package io.ixtedor.screen

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import io.ixtedor.AppHarness
import io.ixtedor.R
import io.ixtedor.screen.scan.QrScanActivity
import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.PinUseCase
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the wallet jobs share: a logged-in user with a PIN, the home tab, the PIN dialog and the app's alerts. */
abstract class WalletScreens : AppHarness() {

    protected fun userWithPin(email: String = "ann@example.com", phone: String = "912345678") {
        registerUser(email, phone)
        koin<PinUseCase>().resetPin("MYFIRST", PIN).blockingAwait()
    }

    /** The start on its home tab. */
    protected fun home(): MainActivity = launch(MainActivity::class.java)

    /** The screen a home-tab button opens. */
    protected fun <A : Activity> fromHome(button: Int, cls: Class<A>): A {
        val main = home()
        main.click(button)
        return opened(main, cls).activity
    }

    /** Scans [content] from the home tab's QR button, handing it back as QrScanActivity does. */
    protected fun scan(main: MainActivity, content: String) {
        main.click(R.id.qrCodeButton)
        val shadow = shadowOf(main)
        val request = shadow.nextStartedActivityForResult
        shadow.nextStartedActivity
        assertEquals(QrScanActivity::class.java.name, request.intent.component?.className)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("RESULT_DATA", content))
        settle()
    }

    /** The view of the dialog fragment shown under [tag], once it shows. */
    protected fun FragmentActivity.dialogView(tag: String): View {
        waitFor(tag) { dialog(tag)?.let { it.dialog?.isShowing == true && it.view != null } == true }
        return dialog(tag)!!.requireView()
    }

    protected fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    protected fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        settle()
    }

    /** Types the PIN into the InputPinDialog and confirms it. */
    protected fun FragmentActivity.enterPin(pin: String = PIN) {
        val view = dialogView("InputPinDialog")
        view.findViewById<EditText>(R.id.pinEdit).setText(pin)
        view.click(R.id.confirmButton)
    }

    /** The app's alert showing [text] as its title or message, once it shows. */
    protected fun alert(text: String): MaterialDialog {
        fun MaterialDialog.shows(id: Int) = findViewById<TextView>(id)?.let { it.visibility == View.VISIBLE && it.text.toString() == text } == true
        var found: MaterialDialog? = null
        waitFor("alert \"$text\"") {
            found = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().lastOrNull {
                it.isShowing && (it.shows(com.afollestad.materialdialogs.R.id.md_text_message) || it.shows(com.afollestad.materialdialogs.R.id.md_text_title))
            }
            found != null
        }
        return found!!
    }

    /** The dialog the app showed last, once it shows. */
    protected fun latestDialog(): MaterialDialog {
        waitFor("a dialog") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    protected fun MaterialDialog.confirm() {
        getActionButton(WhichButton.POSITIVE).performClick()
        settle()
    }

    /** The row at [position] of a list, once the list holds it. */
    protected fun RecyclerView.row(position: Int): View {
        waitFor("row $position") { (adapter?.itemCount ?: 0) > position }
        // Lays the list out at once, binding the rows its adapter holds now.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The wallet as the stand-in keeps it, in tokens: balance to reward balance. */
    protected fun wallet(): Pair<Double, Double> =
        koin<MemberRepository>().getCoin().blockingGet().let { it.balance / UNIT to it.rewardBalance / UNIT }

    companion object {
        const val PIN = "123456"
        const val UNIT = 1e8
    }
}
