package io.ixtedor.screen.account

import android.app.Activity
import android.widget.TextView
import io.ixtedor.AppHarness
import io.ixtedor.R
import io.ixtedor.screen.MainActivity
import io.ixtedor.screen.account.forget.ForgetPasswordActivity
import io.ixtedor.screen.account.login.LoginActivity
import io.ixtedor.screen.account.login.LoginWithPassCodeActivity
import io.ixtedor.screen.account.password.ResetPasswordActivity
import io.ixtedor.screen.account.pin.ResetPinActivity
import io.ixtedor.screen.account.register.RegisterActivity
import io.ixtedor.usecase.AccountUseCase
import io.ixtedor.usecase.LoginUseCase
import io.ixtedor.usecase.ProfileUseCase
import io.ixtedor.viewmodel.PinViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

/** Jobs 1-8 of the account: each from the screen where a user starts it. */
class AccountJobsTest : AppHarness() {

    @Test
    fun welcomeOffersRegisterAndLogIn() {
        val main = launch(MainActivity::class.java)
        val welcome = opened(main, AccountActivity::class.java).activity
        welcome.click(R.id.noWalletButton)
        opened(welcome, RegisterActivity::class.java)
        welcome.click(R.id.haveWalletButton)
        opened(welcome, LoginActivity::class.java)
    }

    @Test
    fun logInWithEmailOpensTheTabsWithTheBalance() {
        registerUser("ann@example.com", "912345678")
        koin<AccountUseCase>().logout()
        val main = launch(MainActivity::class.java)
        val welcome = opened(main, AccountActivity::class.java)
        welcome.activity.click(R.id.haveWalletButton)
        val login = opened(welcome.activity, LoginActivity::class.java)
        login.activity.type(R.id.accountEdit, "ann@example.com")
        login.activity.type(R.id.passwordEdit, PASSWORD)
        login.activity.click(R.id.loginButton)
        waitFor("login") { login.activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login.activity).resultCode)
        returnResult(welcome.activity, login)
        returnResult(main, welcome)
        // 11,000 is the total of the registered user's wallet, read from the total-balance view.
        waitFor("balance") { main.findViewById<TextView>(R.id.totalBalanceText)?.text.toString() == "11,000" }
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        registerUser("ann@example.com", "912345678")
        koin<AccountUseCase>().logout()
        val login = launch(LoginActivity::class.java)
        login.type(R.id.accountEdit, "ann@example.com")
        login.type(R.id.passwordEdit, "wrong1234")
        login.click(R.id.loginButton)
        alert("The account or password is incorrect.")
        assertFalse(login.isFinishing)
    }

    @Test
    fun aDeviceWithoutSerialIsRefused() {
        // A device reporting an unknown serial is refused before any login is recorded.
        ShadowBuild.setSerial(android.os.Build.UNKNOWN)
        val login = launch(LoginActivity::class.java)
        login.type(R.id.accountEdit, "ann@example.com")
        login.type(R.id.passwordEdit, PASSWORD)
        login.click(R.id.loginButton)
        waitFor("illegal-device dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.illegalTextView) != null }
        assertFalse(koin<AccountUseCase>().isLogin())
    }

    @Test
    fun logInByPhoneFromANewDeviceAsksForThePassCode() {
        registerUser("bo@example.com", "987654321")
        koin<AccountUseCase>().logout()
        // A serial other than the one the user registered with makes the phone login ask for a
        // pass code.
        ShadowBuild.setSerial("DEVICE-TWO")
        val login = launch(LoginActivity::class.java)
        login.type(R.id.accountEdit, "987654321")
        login.type(R.id.passwordEdit, PASSWORD)
        login.click(R.id.loginButton)
        waitFor("pass-code screen") { shadowOf(login).peekNextStartedActivityForResult() != null }
        val passCode = opened(login, LoginWithPassCodeActivity::class.java)
        // The SMS code is looked up under the phone number with the +TW prefix.
        passCode.activity.type(R.id.smsCodeEdit, backend.issuedCode("+TW987654321")!!)
        passCode.activity.click(R.id.checkSMSCodeButton)
        waitFor("pass-code login") { passCode.activity.isFinishing }
        returnResult(login, passCode)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(koin<AccountUseCase>().isLogin())
    }

    @Test
    fun registerVerifiesPhoneAndEmailThenLogsIn() {
        val register = launch(RegisterActivity::class.java)
        register.type(R.id.phoneEdit, "955555555")
        register.type(R.id.emailEdit, "cy@example.com")
        register.type(R.id.loginPasswordEdit, PASSWORD)
        register.type(R.id.checkLoginPasswordEdit, PASSWORD)
        register.type(R.id.nickNameEdit, "Cy")
        register.click(R.id.nextButton)
        // Both must hold: the code has been issued, and the screen has moved to the
        // phone-verification step.
        waitFor("SMS code") { backend.issuedCode("+TW955555555") != null && register.findViewById<TextView>(R.id.verifyPhone) != null }
        register.type(R.id.verifyCodeEdit, backend.issuedCode("+TW955555555")!!)
        register.click(R.id.checkVerifyCodeButton)
        waitFor("email code") { backend.issuedCode("cy@example.com") != null && register.findViewById<TextView>(R.id.verifyEmail) != null }
        register.type(R.id.verifyCodeEdit, backend.issuedCode("cy@example.com")!!)
        register.click(R.id.checkVerifyCodeButton)
        register.dialogView("RegisterCompleteDialog").findViewById<android.view.View>(R.id.negativeButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
        waitFor("logged in") { koin<AccountUseCase>().isLogin() }
        assertEquals("Cy", koin<ProfileUseCase>().getProfile().blockingGet().nickName)
    }

    @Test
    fun forgotPasswordSendsTheMailAndSaysSo() {
        registerUser("ann@example.com", "912345678")
        koin<AccountUseCase>().logout()
        val login = launch(LoginActivity::class.java)
        login.click(R.id.forgetPasswordLayout)
        val forget = opened(login, ForgetPasswordActivity::class.java).activity
        // The code issued before sending is kept, so a new one proves that a mail was sent.
        val mailed = backend.issuedCode("ann@example.com")
        forget.type(R.id.accountEdit, "ann@example.com")
        forget.click(R.id.sendButton)
        waitFor("check-email dialog") { forget.dialog("CheckEmailDialog") != null }
        assertTrue(backend.issuedCode("ann@example.com") != mailed)
    }

    @Test
    fun changePasswordFromTheAccountTab() {
        registerUser("ann@example.com", "912345678")
        val main = mainWithTab(R.id.tabAccount)
        main.click(R.id.resetPasswordItem)
        val reset = opened(main, ResetPasswordActivity::class.java).activity
        reset.type(R.id.oldPasswordEdit, PASSWORD)
        reset.type(R.id.newPasswordEdit, "xyz98765")
        reset.type(R.id.passwordCheckEdit, "xyz98765")
        reset.toolbarMenu()
        waitFor("success dialog") { reset.dialog("ResetPasswordSuccessBlurDialog") != null }
        koin<AccountUseCase>().logout()
        // The login with the new password must complete; if it fails, blockingAwait throws and the
        // test fails.
        koin<LoginUseCase>().login("", "", "ann@example.com", "xyz98765").blockingAwait()
    }

    @Test
    fun setChangeAndForgetThePin() {
        registerUser("ann@example.com", "912345678")
        val main = mainWithTab(R.id.tabAccount)

        main.click(R.id.resetPinItem)
        val set = opened(main, ResetPinActivity::class.java).activity
        // A user with no PIN yet is not asked for an old one, so that field is hidden.
        waitFor("profile") { set.findViewById<android.view.View>(R.id.oldPasswordEdit).visibility == android.view.View.GONE }
        set.type(R.id.newPasswordEdit, "123456")
        set.type(R.id.pinCheckEdit, "123456")
        set.toolbarMenu()
        alert(set.getString(R.string.reset_pin_success_alert)).confirm()
        assertTrue(set.isFinishing)

        main.click(R.id.resetPinItem)
        val change = opened(main, ResetPinActivity::class.java).activity
        // Once a PIN exists, changing it requires the old one.
        waitFor("old PIN asked") { change.findViewById<android.view.View>(R.id.oldPasswordEdit).visibility == android.view.View.VISIBLE }
        change.type(R.id.oldPasswordEdit, "123456")
        change.type(R.id.newPasswordEdit, "654321")
        change.type(R.id.pinCheckEdit, "654321")
        change.toolbarMenu()
        alert(change.getString(R.string.reset_pin_success_alert)).confirm()
        assertTrue(change.isFinishing)

        main.click(R.id.resetPinItem)
        val forget = opened(main, ResetPinActivity::class.java).activity
        val mailed = backend.issuedCode("ann@example.com")
        forget.click(R.id.forgetButton)
        // Confirming sends a mail, and the PIN is then marked as needing a reset.
        alert(forget.getString(R.string.send_forget_pin_dialog)).confirm()
        alert(forget.getString(R.string.forget_pin_content))
        assertTrue(backend.issuedCode("ann@example.com") != mailed)
        assertTrue(koin<PinViewModel>().isNeedResetPin())
    }

    @Test
    fun logOutReturnsToTheWelcome() {
        registerUser("ann@example.com", "912345678")
        val main = mainWithTab(R.id.tabAccount)
        main.click(R.id.logoutText)
        alert(main.getString(R.string.logout_tip_msg)).confirm()
        assertFalse(koin<AccountUseCase>().isLogin())
        // Logging out restarts MainActivity, which again leads to the welcome.
        val restarted = opened(main, MainActivity::class.java).activity
        opened(restarted, AccountActivity::class.java)
    }
}
