/*
 * Lets the user choose between registering and logging in, and finishes with RESULT_OK once either
 * screen reports success. On creation it subscribes to the mobile service config and then requests
 * it, keeping the reported version string in a field. The two buttons start RegisterActivity or
 * LoginActivity for a result, and onActivityResult passes a successful result on through
 * finishWithResult. A tap counter on the bottom logo shows the stored version in a toast.
 */
package io.ixtedor.screen.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.model.MobileServiceConfig
import io.ixtedor.screen.account.login.LoginActivity
import io.ixtedor.screen.account.register.RegisterActivity
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.ConfigViewModel

import org.koin.android.viewmodel.ext.android.viewModel

class AccountActivity : BaseActivity() {

    private val configViewModel by viewModel<ConfigViewModel>()
    /**
     * Counts logo taps since the last toast and is reset to 0 once the toast appears.
     */
    private var count = 0
    /**
     * Stays empty until a config arrives, so a toast shown earlier ends with an empty line.
     */
    private var mobileServiceVersion = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        // Every config emission overwrites the stored version, so the toast shows the latest one
        // received.
        observe(configViewModel.mobileServiceConfig) {
            onGetMobileServiceConfig(it)
        }
        configViewModel.getMobileConfig()
        findViewById<AppCompatButton>(R.id.noWalletButton).setOnClickListener {
            startActivityForResult(
                RegisterActivity.getStartIntentForResult(this),
                REQUEST_REGISTER
            )
        }
        findViewById<AppCompatButton>(R.id.haveWalletButton).setOnClickListener {
            startActivityForResult(LoginActivity.getStartIntentForResult(this), REQUEST_LOGIN)
        }
        // Tapping the bottom logo ten times shows platform and version info
        findViewById<AppCompatTextView>(R.id.bottomLogo).setOnClickListener {
            // Pre-increment means the tenth tap brings count to 10 and shows the toast, and after
            // the reset another ten taps are needed.
            if (++count >= 10) {
                Toast.makeText(
                    this,
                    String.format(
                        "%s\n%s\n%s",
                        "mobile",
                        "2.14.0", mobileServiceVersion
                    ), Toast.LENGTH_LONG
                ).show()
                count = 0
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled child screen leaves this activity open and sets no result.
        if (resultCode != RESULT_OK) return

        // Only these three request codes pass success on, and any other code is ignored.
        when (requestCode) {
            REQUEST_REGISTER,
            REQUEST_LOGIN,
            REQUEST_WALLET_CREATED -> finishWithResult()
        }
    }

    private fun onGetMobileServiceConfig(mobileServiceConfig: MobileServiceConfig) {
        mobileServiceVersion = mobileServiceConfig.mobileServiceVersion
    }

    private fun finishWithResult() {
        // The result is set before finish so that the caller receives RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        private const val REQUEST_REGISTER = 1
        private const val REQUEST_LOGIN = 2
        private const val REQUEST_WALLET_CREATED = 6

        /**
         * Meant for startActivityForResult, because this screen reports success only through its
         * result.
         */
        fun getStartIntentForResult(context: Context): Intent =
            Intent(context, AccountActivity::class.java)
    }
}
