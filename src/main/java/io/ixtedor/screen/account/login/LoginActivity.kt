/*
 * Lets a user sign in with a phone number or email plus a password, and reports the outcome to the
 * caller through the activity result. On creation it subscribes to login and country-list results
 * from two view models, then requests the country list, which fills the input's country choices. A
 * login runs only after local validation. A DeviceNotVerificationException reroutes to a pass-code
 * screen started with request code 6, and that screen's RESULT_OK is treated exactly like a direct
 * success: toast, RESULT_OK, finish.
 */
package io.ixtedor.screen.account.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.string
import io.ixtedor.extension.isEmpty
import io.ixtedor.model.Country
import io.ixtedor.provider.api.exception.DeviceNotVerificationException
import io.ixtedor.screen.account.forget.ForgetPasswordActivity
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.android.viewmodel.ext.android.viewModel

class LoginActivity: BaseActivity() {
    
    private val configViewModel: ConfigViewModel by viewModel()

    private val loginViewModel: LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)
        
        observe(loginViewModel.loginSuccess) {
            onLoginSuccess()
        }
        observe(loginViewModel.loginError) {
            onLoginError(it)
        }
        observe(loginViewModel.loginProgress) {
            onLoginProgressChange(it)
        }
        
        // The observers are attached before getCountryList is called, so the list or its error is
        // routed to setupCountryUI or onGetCountryError.
        observe(configViewModel.countryList) {
            setupCountryUI(it)
        }
        observe(configViewModel.getCountryListError) {
            onGetCountryError(it)
        }
        configViewModel.getCountryList()
        
        materialMenuView.setOnClickListener { finish() }

        loginButton.setOnClickListener { onLoginButtonClick() }
        
        forgetPasswordLayout.setOnClickListener { onForgetPasswordClick() }
    }

    /**
     * Only request code 6 is acted on. Any other code, or a cancelled pass-code screen, leaves
     * this screen open for another attempt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        when (requestCode) {
            // Request code used when starting the pass code login screen
            6 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onLoginSuccess()
                }
            }
        }
    }
    
    /**
     * Back always reports RESULT_CANCELED, so the caller can tell an abandoned login from a
     * successful one.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onForgetPasswordClick() {
        startActivity(ForgetPasswordActivity.getStartIntent(this))
    }

    private fun setupCountryUI(countryList: List<Country>) {
        emailOrPhoneInputLayout.setCountryList(countryList)
    }

    private fun onGetCountryError(throwable: Throwable) {
        handleException(throwable) {
            showCloseAppAlertDialog(it)
        }
    }
    
    /**
     * checkData runs before getData, so field errors are shown and no request is sent while either
     * input is incomplete.
     */
    private fun onLoginButtonClick() {
        if (checkData()) {
            emailOrPhoneInputLayout.getData { countryId, phoneNumber, email ->
                loginViewModel.login(countryId, phoneNumber, email, passwordEdit.string())
            }
        }
    }

    private fun onLoginSuccess() {

        Toast.makeText(this, getString(R.string.toast_login_success), Toast.LENGTH_LONG)
                .show()

        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onLoginProgressChange(loading: Boolean) {
        if (loading) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onLoginError(throwable: Throwable) {
        if (throwable is DeviceNotVerificationException) {
            // The pass-code screen gets the identifiers and password as they read in the fields
            // when the error arrives, not when login was pressed.
            emailOrPhoneInputLayout.getData { countryId, phoneNumber, email ->
                startActivityForResult(LoginWithPassCodeActivity.getStartIntentForResult(this, countryId, phoneNumber, email, passwordEdit.string()), 6)
            }
        } else {
            handleException(throwable) {
                showDefaultAlertDialog(it)
            }
        }
    }
    
    /**
     * isComplete is evaluated before the password check, so both inputs refresh their error state
     * in one pass. For example, a complete phone with an empty password still returns false and
     * shows the password error.
     */
    private fun checkData(): Boolean {
        var complete = emailOrPhoneInputLayout.isComplete()

        if (passwordEdit.isEmpty()) {
            complete = false
            passwordInputLayout.error = getString(R.string.error_please_input_you_password)
        } else {
            passwordInputLayout.error = null
        }

        return complete
    }

    companion object {
        /**
         * Callers should start this with startActivityForResult to receive RESULT_OK or
         * RESULT_CANCELED.
         */
        fun getStartIntentForResult(context: Context): Intent =
                Intent(context, LoginActivity::class.java)
    }
}
