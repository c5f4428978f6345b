package io.ixtedor

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sangcomz.fishbun.PickerActivity
import com.sangcomz.fishbun.define.Define
import io.ixtedor.di.appModule
import io.ixtedor.di.presenterModule
import io.ixtedor.di.repositoryModule
import io.ixtedor.di.sourceModule
import io.ixtedor.di.uiModule
import io.ixtedor.di.useCaseModule
import io.ixtedor.di.viewModelModule
import io.ixtedor.provider.preferences.AppSharedPreferences
import io.ixtedor.screen.MainActivity
import io.ixtedor.usecase.AccountUseCase
import io.ixtedor.usecase.EmailVerifyUseCase
import io.ixtedor.usecase.LoginUseCase
import io.ixtedor.usecase.PhoneVerifyUseCase
import io.ixtedor.usecase.PinUseCase
import io.ixtedor.usecase.RegisterUseCase
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Runs the real app under Robolectric against the backend stand-in on 127.0.0.1, on a device with
 * a serial number, and drives its screens the way a user does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {

    protected lateinit var backend: Backend

    protected val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = Backend()
        // Each test gets a fresh backend, and the api property points at its address.
        System.setProperty("ixtedor.api", backend.start())
        // The app refuses a device without a serial number, and one fixed value makes every test
        // the same device.
        ShadowBuild.setSerial("DEVICE-ONE")
    }

    @After
    fun stopBackend() {
        backend.stop()
        // The next test's Application starts Koin again in the same sandbox.
        StandAloneContext.stopKoin()
    }

    /**
     * This resolves from whichever Koin context is running, so after newSession it returns the new
     * session's instances.
     */
    protected inline fun <reified T : Any> koin(): T =
        StandAloneContext.koinContext.instanceRegistry.resolve(InstanceRequest("", T::class, null, emptyParameterDefinition()))

    /** Lets the main looper and the app's background requests run until the condition holds. */
    protected fun waitFor(what: String = "condition", condition: () -> Boolean) {
        // After ten seconds the check fails and names what was awaited.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // The looper runs before the check so posted results land first. The sleep gives
            // background threads time.
            ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /**
     * Thirty looper drains over about 300 ms cover work that has no condition to wait on.
     */
    protected fun settle() = repeat(30) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }

    /** Registers a user through the app's own use cases, as the register screens do; it ends logged in. */
    protected fun registerUser(email: String, phone: String, password: String = PASSWORD, nickName: String = "Ann") {
        // One verify id carries the phone check, the email check and the final register call.
        val verifyId = koin<RegisterUseCase>().getRegisterVerifyId(phone, "TW", email, nickName).blockingGet()
        koin<PhoneVerifyUseCase>().sendSmsVerifyCode(verifyId).blockingAwait()
        // The !! requires the backend to hold a code for this id straight after the send.
        koin<PhoneVerifyUseCase>().checkSmsVerifyCode(verifyId, backend.issuedCode(verifyId)!!).blockingAwait()
        koin<EmailVerifyUseCase>().sendEmailVerifyCode(verifyId).blockingAwait()
        koin<EmailVerifyUseCase>().checkEmailVerifyCode(verifyId, backend.issuedCode(verifyId)!!).blockingAwait()
        // This is read before register, so the wait below can tell the new token from a previous
        // user's.
        val previousToken = koin<AppSharedPreferences>().authToken()
        koin<RegisterUseCase>().register(verifyId, password).blockingAwait()
        // The token is saved after the register call reports success.
        waitFor("token") { koin<AppSharedPreferences>().authToken().let { it.isNotEmpty() && it != previousToken } }
    }

    /** Registers a user and sets the user's [PIN]; the user stays logged in. */
    protected fun userWithPin(email: String = "ann@example.com", phone: String = "912345678", nickName: String = "Ann") {
        registerUser(email, phone, nickName = nickName)
        // This needs the logged-in session that registerUser leaves behind.
        koin<PinUseCase>().resetPin("MYFIRST", PIN).blockingAwait()
    }

    /** Logs out and starts a new session as BaseActivity.logout does (no profile or pay way cached). */
    protected fun newSession() {
        // Logging out and then starting a fresh Koin means no instance keeps the previous user's
        // cached data.
        koin<AccountUseCase>().logout()
        StandAloneContext.stopKoin()
        // Every module must be listed, or later koin() calls for its types fail.
        app.startKoin(app, listOf(appModule, sourceModule, repositoryModule, useCaseModule, viewModelModule, presenterModule, uiModule))
    }

    protected fun logInAs(email: String) {
        newSession()
        // This logs in with PASSWORD, so the user must have registered with the default password.
        koin<LoginUseCase>().login("", "", email, PASSWORD).blockingAwait()
    }

    protected fun <A : Activity> launch(cls: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(cls, intent).setup().get().also { settle() }

    /** The start on its home tab. */
    protected fun home(): MainActivity {
        val main = launch(MainActivity::class.java)
        // Tab fragments are tagged "tab" followed by the menu item id.
        waitFor("home tab") { main.supportFragmentManager.findFragmentByTag("tab${R.id.tabHome}")?.isVisible == true }
        return main
    }

    /** The start on the tab [tab]. */
    protected fun mainWithTab(tab: Int): MainActivity {
        val main = launch(MainActivity::class.java)
        // Setting selectedItemId runs the same selection listener that a tap on the bottom bar
        // does.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = tab
        waitFor("tab") { main.supportFragmentManager.findFragmentByTag("tab$tab")?.isVisible == true }
        settle()
        return main
    }

    /** The screen that [from] opened, started as the system would. */
    protected fun <A : Activity> opened(from: Activity, cls: Class<A>): Opened<A> {
        val shadow = shadowOf(from)
        val forResult = shadow.peekNextStartedActivityForResult()
        // A screen started for a result is on both of the shadow's lists.
        val intent = shadow.nextStartedActivity
        // This list is drained too, so a later opened or pickImage call does not see this request
        // again.
        if (forResult != null) shadow.nextStartedActivityForResult
        // This fails when from opened some other screen or none at all.
        assertEquals(cls.name, intent?.component?.className)
        // forResult is null for a plain start, and returnResult then fails on it.
        return Opened(launch(cls, intent), forResult)
    }

    /** Hands the result of [opened] back to [to], as the system does when the screen finishes. */
    protected fun returnResult(to: Activity, opened: Opened<*>) {
        val child = shadowOf(opened.activity)
        // This delivers the child's result code and data to onActivityResult with the original
        // request.
        shadowOf(to).receiveResult(opened.request!!.intent, child.resultCode, child.resultIntent)
        settle()
    }

    protected fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    protected fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    protected fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    protected fun Toolbar.clickMenu() = menu.performIdentifierAction(menu.getItem(0).itemId, 0)

    protected fun Activity.toolbarMenu() = findViewById<Toolbar>(R.id.toolbar).clickMenu()

    protected fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** The view of the dialog fragment shown under [tag], once it shows. */
    protected fun FragmentActivity.dialogView(tag: String): View {
        // The wait covers both a showing dialog and an existing fragment view, so requireView
        // below does not throw.
        waitFor(tag) { dialog(tag)?.let { it.dialog?.isShowing == true && it.view != null } == true }
        return dialog(tag)!!.requireView()
    }

    /** Types the PIN into the InputPinDialog and confirms it. */
    protected fun FragmentActivity.enterPin(pin: String = PIN) {
        val view = dialogView("InputPinDialog")
        view.findViewById<EditText>(R.id.pinEdit).setText(pin)
        // View.click settles, so the PIN check has had time to run when this returns.
        view.click(R.id.confirmButton)
    }

    protected fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    protected fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        settle()
    }

    /** A layout pass, as the next frame would run it. */
    protected fun View.layOut() {
        // The screen is at most 1080 by 1920, so the list lays out the rows a phone would show.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
        settle()
    }

    /** The row at [position] of a list, once the list holds it. */
    protected fun RecyclerView.row(position: Int): View {
        // Rows exist only after a layout pass, so the adapter is awaited first and the list is
        // then laid out.
        waitFor("row $position") { (adapter?.itemCount ?: 0) > position }
        layOut()
        // The !! fails when the row falls outside the laid-out area.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The app's alert showing [text] as its title or message, once it shows. */
    protected fun alert(text: String): MaterialDialog {
        // A text view counts only when visible, since the dialog may keep a hidden title or
        // message view.
        fun MaterialDialog.shows(id: Int) = findViewById<TextView>(id)?.let { it.visibility == View.VISIBLE && it.text.toString() == text } == true
        var found: MaterialDialog? = null
        waitFor("alert \"$text\"") {
            // The last match is used, so a newer dialog with the same text wins over an older one.
            found = ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().lastOrNull {
                it.isShowing && (it.shows(com.afollestad.materialdialogs.R.id.md_text_message) || it.shows(com.afollestad.materialdialogs.R.id.md_text_title))
            }
            found != null
        }
        return found!!
    }

    /** The dialog the app showed last, once it shows. */
    protected fun latestDialog(): MaterialDialog {
        // Any MaterialDialog counts, whatever its text.
        waitFor("a dialog") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    protected fun MaterialDialog.confirm() {
        getActionButton(WhichButton.POSITIVE).performClick()
        settle()
    }

    /** A picture of one colour, as a PNG file holds it. */
    protected fun png(color: Int): ByteArray = ByteArrayOutputStream().also {
        // A 20 by 20 image is written as lossless PNG.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** Lets the picker's images come from [Gallery], and the camera be used. */
    protected fun galleryAndCamera() {
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        // Camera permission is granted so screens offering the camera do not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /** Plays the image picker that [from] started: [file] is picked, as a [Gallery] Uri. */
    protected fun pickImage(from: Activity, file: File) {
        val shadow = shadowOf(from)
        // The picker is started for a result, so it sits on both shadow lists, and both are
        // drained.
        val request = shadow.nextStartedActivityForResult
        shadow.nextStartedActivity
        assertEquals(PickerActivity::class.java.name, request.intent.component?.className)
        val picked = arrayListOf(Uri.parse("content://gallery" + file.path))
        // The picked Uris go back under Define.INTENT_PATH, the key the picker's caller reads them
        // from.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(Define.INTENT_PATH, picked))
        settle()
    }

    /** The gallery: an image's Uri carries its file's path, which the MediaStore DATA column answers. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(uri.path)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * request is null when the screen was started without asking for a result.
     */
    class Opened<A : Activity>(val activity: A, val request: ShadowActivity.IntentForResult?)

    companion object {
        /**
         * Letters and digits, so it matches Patterns.LOGIN_PASSWORD.
         */
        const val PASSWORD = "abc12345"
        /**
         * Six digits, as Patterns.PIN requires.
         */
        const val PIN = "123456"
    }
}
