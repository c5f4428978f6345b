/*
 * Presents a send screen whose recipient address and amount are fixed by the launching Intent, and
 * sends the coin once a PIN is entered. onCreate reads the extras, subscribes to the coin, profile
 * and config view models and asks each to load; each result fills its own part of the screen.
 * Tapping send opens a PIN dialog, and the PIN goes with the memo to coinViewModel.sendCoin.
 * Success shows SendCompleteBlurDialog, whose close button finishes the activity through Callback;
 * send errors go to the base handler and an alert.
 */
package io.ixtedor.screen.send

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.extension.visible
import io.ixtedor.model.Coin
import io.ixtedor.model.Currency
import io.ixtedor.model.History
import io.ixtedor.model.Profile
import io.ixtedor.screen.account.pin.InputPinDialog
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CoinViewModel
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import kotlinx.android.synthetic.main.send_with_data_activity.*
import org.koin.android.viewmodel.ext.android.viewModel

class SendWithDataActivity : BaseActivity(), SendCompleteBlurDialog.Callback {
    companion object {
        private const val EXTRA_ADDRESS = "EXTRA_ADDRESS"
        private const val EXTRA_AMOUNT = "EXTRA_AMOUNT"

        /**
         * Builds the Intent without starting it; when the extra is read back, a missing amount
         * becomes 0.0.
         */
        fun startIntent(context: Context, address : String, amount : Double) : Intent {
            val intent = Intent(context, SendWithDataActivity::class.java)
            intent.putExtra(EXTRA_ADDRESS, address)
            intent.putExtra(EXTRA_AMOUNT, amount)
            return intent
        }
    }

    private val coinViewModel : CoinViewModel by viewModel()
    private val configViewModel : ConfigViewModel by viewModel()
    private val profileViewModel : ProfileViewModel by viewModel()
    private lateinit var address: String
    private var amount = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.send_with_data_activity)

        // The extras are read before the view models load and the fields are filled, since both
        // use address and amount.
        intent?.let {
            address = it.getStringExtra(EXTRA_ADDRESS)
            amount = it.getDoubleExtra(EXTRA_AMOUNT, 0.0)
        }

        // Each block subscribes to its view model's results and then triggers the load; the empty
        // profile progress and error handlers leave those states with no visible effect.
        coinViewModel.run {
            observe(coin) { onGetCoin(it) }
            observe(sendCoinSuccess) { onSendCoinSuccess(it) }
            observe(isProgress) { onProgressChange(it) }
            observe(sendCoinError) { onSendCoinError(it) }
            getCoin()
        }

        profileViewModel.run {
            observe(profile) { onGetProfile(it) }
            observe(getProfileProgress) {  }
            observe(getProfileError) {  }
            getProfile()
        }

        configViewModel.run {
            observe(defaultCurrency) { onGetDefaultCurrency(it) }
            getDefaultCurrency()
        }

        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }

        // The amount comes from the Intent and is shown read-only, so the user cannot change what
        // gets sent.
        amountText.isEnabled = false
        amountText.setText(Rule.formatUnitTokenToDisplay(amount))

        targetText.text = address
        sendButton.setOnClickListener { onSendClicked() }
    }

    /**
     * Converts the amount being sent, not the balance, so the currency line mirrors the amount
     * field.
     */
    private fun onGetDefaultCurrency(defaultCurrency: Currency) {
        currencyText.visible()
        currencyText.text = Rule.calculatorUnitTokenToCurrencyDisplay(amount, defaultCurrency)
    }

    private fun onProgressChange(progress: Boolean) {
        if (progress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with request code 1 and RESULT_OK opens the PIN prompt again, repeating the
        // send flow.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onSendClicked()
        }
    }

    /**
     * Nothing is sent here; sending waits until the PIN dialog delivers a PIN.
     */
    private fun onSendClicked() {
        InputPinDialog.newInstance().apply {
            onGetPin { onGetPIN(it) }
            show(supportFragmentManager, "InputPinDialog")
        }
    }

    /**
     * The memo is read when the PIN arrives, so edits made while the PIN dialog was open are
     * included.
     */
    private fun onGetPIN(p: String) {
        coinViewModel.sendCoin(address, amount, p, memoEdit.string())
    }

    private fun onGetProfile(profile: Profile) {
        fromText.text = String.format(getString(R.string.from_my_wallet_content), profile.email)
        // The fee estimate uses the amount as formatUnitTokenToToken gives it, together with the
        // profile's fee rate.
        feeRateCalculateView.submit(Rule.formatUnitTokenToToken(amount), profile.feeRate)
    }

    private fun onGetCoin(coin: Coin) {
        toolbar.title = String.format(
            "%s %s",
            getString(R.string.balance_title),
            Rule.formatUnitTokenToDisplay(coin.balance)
        )
    }

    private fun onSendCoinSuccess(history: History) {
        // The receiver is shown as receiveName followed directly by receiveID with no separator; a
        // name "Ann" and an ID "42" show as "Ann42".
        SendCompleteBlurDialog
            .newInstance(history.transAmount, history.receiveName + history.receiveID)
            .show(supportFragmentManager, "SendCompleteBlurDialog")
    }

    private fun onSendCoinError(throwable: Throwable) {
        handleException(throwable) {
            showDefaultAlertDialog(it)
        }
    }

    /**
     * Finishing the activity closes the dialog with it and returns to the screen that launched the
     * send.
     */
    override fun onCompleteClicked(dialog: SendCompleteBlurDialog) {
        finish()
    }
}
