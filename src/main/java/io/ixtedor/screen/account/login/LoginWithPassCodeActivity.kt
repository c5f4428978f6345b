/*
 * Finishes a login by collecting an SMS code, using the country code, phone, email and password
 * passed in the start intent. onCreate reads those extras and subscribes to the LoginViewModel's
 * success, error, progress, countdown and timer-enable streams. It then starts the resend timer.
 * Submitting sends the stored credentials plus the typed code through loginWithDevicePassCode,
 * while resending calls login again with the same credentials. Success finishes with RESULT_OK and
 * a back press finishes with RESULT_CANCELED.
 */
package io.ixtedor.screen.account.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.string
import io.ixtedor.extension.setupNavigation
import io.ixtedor.provider.api.exception.DeviceNotVerificationException
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.LoginViewModel
import io.ixtedor.widget.listener.OnTextChanged

import kotlinx.android.synthetic.main.activity_login_passcode.*

import org.koin.android.viewmodel.ext.android.viewModel

class LoginWithPassCodeActivity : BaseActivity() {

    companion object {
        private const val LOGIN_COUNTRY_CODE = "LOGIN_COUNTRY_CODE"
        private const val LOGIN_PHONE = "LOGIN_PHONE"
        private const val LOGIN_EMAIL = "LOGIN_EMAIL"
        private const val LOGIN_PASSWORD = "LOGIN_PASSWORD"

        /**
         * Packs all four values under the keys that onCreate reads back, so a key renamed on one
         * side but not the other loses that value.
         */
        fun getStartIntentForResult(context: Context, countryCode: String, phone: String, email: String, password: String): Intent {
            return Intent(context, LoginWithPassCodeActivity::class.java).apply {
                putExtra(LOGIN_COUNTRY_CODE, countryCode)
                putExtra(LOGIN_PHONE, phone)
                putExtra(LOGIN_EMAIL, email)
                putExtra(LOGIN_PASSWORD, password)
            }
        }
    }

    private val loginViewModel: LoginViewModel by viewModel()
    /**
     * Stays empty until onCreate copies the intent extras in; resend and submit both reuse these
     * values unchanged.
     */
    private var countryCode = ""
    private var phone = ""
    private var email = ""
    private var password = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_passcode)
        intent?.run {
            countryCode = getStringExtra(LOGIN_COUNTRY_CODE)
            phone = getStringExtra(LOGIN_PHONE)
            email = getStringExtra(LOGIN_EMAIL)
            password = getStringExtra(LOGIN_PASSWORD)
        }

        // The observers are registered before startTimer runs, so the countdown and enable updates
        // it produces reach the resend button.
        observe(loginViewModel.loginSuccess) { onLoginSuccess() }
        observe(loginViewModel.loginError) { onLoginError(it) }
        observe(loginViewModel.loginProgress) { onLoginProgressChange(it) }
        observe(loginViewModel.countDown) { onCountDownChange(it) }
        observe(loginViewModel.timerEnable) { onTimerEnableChange(it) }

        loginViewModel.startTimer()


        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        // The check button is enabled only while the field holds exactly six characters; for
        // example, five or seven characters keep it disabled.
        smsCodeEdit.addTextChangedListener(OnTextChanged { text ->
            checkSMSCodeButton.isEnabled = text.length == 6
        })
        checkSMSCodeButton.setOnClickListener {
            onLoginWithPassCodeButtonClick()
        }
        resendSMSCodeButton.setOnClickListener {
            resendSMSClick()
        }
    }

    private fun resendSMSClick() {
        // Repeats the full login with the stored credentials. A DeviceNotVerificationException
        // from that call lands in onLoginError, which restarts the countdown.
        loginViewModel.login(countryCode, phone, email, password)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onLoginWithPassCodeButtonClick() {
        if (checkData()) {
            loginViewModel.loginWithDevicePassCode(countryCode, phone, email, password, smsCodeEdit.string())
        }

    }

    private fun onLoginSuccess() {
        Toast.makeText(this, getString(R.string.verification_success), Toast.LENGTH_LONG).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onLoginError(e: Throwable) {
        // DeviceNotVerificationException is handled as the expected reply to a resend and restarts
        // the timer. Any other error is shown in the default alert dialog.
        handleException(e) {
            if (e is DeviceNotVerificationException) {
                loginViewModel.startTimer()
            } else {
                showDefaultAlertDialog(it)
            }
        }
    }

    private fun onLoginProgressChange(isVisible: Boolean) {
        if (isVisible) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onCountDownChange(time: Long) {
        // For example, 125000 ms gives 2 minutes and 5 seconds, formatted through
        // resend_password_delay. Anything under 1000 ms gives 0 and 0, so the plain resend text is
        // shown instead.
        val minutes = (time / 1000 / 60).toInt()
        val seconds = (time / 1000 % 60).toInt()
        with(resendSMSCodeButton) {
            text = if (minutes == 0 && seconds == 0) {
                getString(R.string.register_resend_sms_code_text)
            } else {
                String.format(getString(R.string.resend_password_delay), minutes, seconds)
            }
        }
    }

    private fun onTimerEnableChange(isEnable: Boolean) {
        resendSMSCodeButton.isEnabled = isEnable
    }

    /**
     * Only checks that the field is not empty; the six-character length is enforced separately by
     * the button's enabled state.
     */
    private fun checkData(): Boolean {
        var result = true

        if (smsCodeEdit.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_password_field), Toast.LENGTH_SHORT).show()
            result = false
        }
        return result
    }
}
