/*
 * Password-reset screen. It fills the email-or-phone input with the loaded country list, and on
 * Send it passes the input's country code, phone and email to PasswordViewModel.forgetPassword.
 * Three PasswordViewModel streams drive the UI: success opens CheckEmailDialog, errors go to a
 * default alert and progress toggles the default progress bar. Closing the dialog finishes the
 * activity.
 */
package io.ixtedor.screen.account.forget

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton

import com.balysv.materialmenu.MaterialMenuView

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.model.Country
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.PasswordViewModel
import io.ixtedor.widget.EmailOrPhoneInputLayout

import org.koin.android.viewmodel.ext.android.viewModel

class ForgetPasswordActivity : BaseActivity() {

    internal val passwordViewModel by viewModel<PasswordViewModel>()
    private val configViewModel by viewModel<ConfigViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        // The country list comes back through this observer after the request below, and it fills
        // the input's country choices.
        observe(configViewModel.countryList) {
            onGetCountryList(it)
        }
        configViewModel.getCountryList()
        observe(passwordViewModel.forgetPasswordSendEmailSuccess) {
            forgetPasswordSendEmailSuccess()
        }
        observe(passwordViewModel.forgetPasswordSendEmailError) {
            forgetPasswordSendEmailError(it)
        }
        observe(passwordViewModel.isProgressing) { onProgressChange(it) }

        findViewById<MaterialMenuView>(R.id.materialMenuView).setOnClickListener {
            finish()
        }
        findViewById<AppCompatButton>(R.id.sendButton).setOnClickListener {
            // getData delivers the current input values through its callback, and only then is the
            // reset requested.
            findViewById<EmailOrPhoneInputLayout>(R.id.emailOrPhoneInputLayout).getData { countryCode, phone, email ->
                passwordViewModel.forgetPassword(countryCode, phone, email)
            }
        }
    }

    private fun onGetCountryList(countryList: List<Country>) {
        findViewById<EmailOrPhoneInputLayout>(R.id.emailOrPhoneInputLayout).setCountryList(
            countryList
        )
    }

    private fun forgetPasswordSendEmailSuccess() {
        // The dialog text comes from the input's contents at the moment success arrives, not from
        // the values captured when Send was pressed.
        findViewById<EmailOrPhoneInputLayout>(R.id.emailOrPhoneInputLayout).getData { countryCode, phone, email ->
            CheckEmailDialog.newInstance(if (countryCode.isEmpty()) email else phone).onClosed {
                // This callback replaces the dialog's default close behaviour, so the dialog does
                // not dismiss itself and finishing the activity closes the whole screen.
                finish()
            }.show(supportFragmentManager, "CheckEmailDialog")
        }
    }

    private fun forgetPasswordSendEmailError(throwable: Throwable) {
        handleException(throwable) {
            showDefaultAlertDialog(it)
        }
    }

    private fun onProgressChange(isProgressing: Boolean) {
        // true shows the shared progress bar and false dismisses it, following each value the view
        // model emits.
        if (isProgressing) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    companion object {
        fun getStartIntent(context: Context): Intent =
            Intent(context, ForgetPasswordActivity::class.java)
    }
}
