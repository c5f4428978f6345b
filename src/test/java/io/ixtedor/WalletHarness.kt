package io.ixtedor

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import io.ixtedor.model.Coin
import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.AccountUseCase
import io.ixtedor.usecase.LoginUseCase
import io.ixtedor.usecase.PinUseCase
import org.robolectric.shadows.ShadowDialog

/** What the wallet jobs share: users with a PIN, the PIN dialog, the app's alerts, a user's balance. */
abstract class WalletHarness : AppHarness() {

    /** Registers Bo, then Ann, each with [PIN]; Ann stays logged in. Returns Bo's wallet address. */
    protected fun annAndBo(): String {
        registerUser(BO, "987654321", nickName = "Bo")
        koin<PinUseCase>().resetPin("MYFIRST", PIN).blockingAwait()
        val bo = koin<MemberRepository>().getProfile().blockingGet().walletAddress!!
        koin<AccountUseCase>().logout()
        registerUser(ANN, "912345678")
        koin<PinUseCase>().resetPin("MYFIRST", PIN).blockingAwait()
        return bo
    }

    protected fun logInAs(email: String) {
        koin<AccountUseCase>().logout()
        koin<LoginUseCase>().login("", "", email, PASSWORD).blockingAwait()
    }

    /** The user's balances as the stand-in keeps them. */
    protected fun coinOf(email: String): Coin {
        logInAs(email)
        return koin<MemberRepository>().getCoin().blockingGet()
    }

    /** Types the PIN into the PIN dialog once it shows, and confirms. */
    protected fun FragmentActivity.enterPin(pin: String) {
        waitFor("PIN dialog") { dialog("InputPinDialog")?.view != null }
        val view = dialog("InputPinDialog")!!.requireView()
        view.findViewById<TextView>(R.id.pinEdit).text = pin
        view.findViewById<TextView>(R.id.confirmButton).performClick()
        settle()
    }

    /** Waits for the app's alert with this message. */
    protected fun alertShows(message: String) = waitFor("alert \"$message\"") {
        (ShadowDialog.getLatestDialog() as? MaterialDialog)?.let {
            it.isShowing && it.findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message)?.text?.toString() == message
        } == true
    }

    companion object {
        const val ANN = "ann@example.com"
        const val BO = "bo@example.com"
        const val PIN = "123456"
    }
}
