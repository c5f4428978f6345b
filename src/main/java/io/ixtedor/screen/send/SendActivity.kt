/*
 * Lets the user send coins to a target address. onCreate wires the view-model observers and input
 * listeners, loads the profile, coin balance and default currency, and may pre-fill the target
 * from the launching intent. Typing an amount refreshes the currency estimate and the fee view.
 * Pressing send checks amount and address, asks for a PIN, then passes target, converted amount,
 * PIN and memo to CoinViewModel.sendCoin. The address field carries the intent extra at first,
 * then the user's own wallet address for the self-send check; on success a completion dialog's
 * callback closes the screen.
 */
package io.ixtedor.screen.send

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.transition.TransitionManager
import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.android.material.textfield.TextInputLayout
import io.ixtedor.R
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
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
import io.ixtedor.widget.CgpConstraintLayout
import io.ixtedor.widget.FeeRateCalculateView
import io.ixtedor.widget.listener.OnAmountTextFormatAndChanged
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Implements the completion dialog's callback so that the dialog can close this activity.
 */
class SendActivity : BaseActivity(), SendCompleteBlurDialog.Callback {

    private val profileViewModel: ProfileViewModel by viewModel<ProfileViewModel>()
    private val coinViewModel: CoinViewModel by viewModel<CoinViewModel>()
    private val configViewModel: ConfigViewModel by viewModel<ConfigViewModel>()

    /**
     * Holds two different values over time: the pre-filled target from the intent during onCreate,
     * then the user's own wallet address once the profile arrives.
     */
    private var address: String? = null
    /**
     * Stays null until the profile loads, and is passed to the fee view as it is.
     */
    private var feeRate: Double? = null
    /**
     * While this is null, onAmountChange does nothing at all, so neither the currency text nor the
     * fee view updates.
     */
    private var currency: Currency? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send)

        intent?.run {
            address = getStringExtra(EXTRA_ADDRESS)
        }

        // Each observer is registered before its load call, so the loaded result reaches its
        // handler.
        observe(profileViewModel.profile, this::onGetProfile)
        profileViewModel.getProfile()

        observe(coinViewModel.coin, this::onGetCoin)
        coinViewModel.getCoin()

        observe(coinViewModel.sendCoinSuccess, this::onSendCoinSuccess)
        observe(coinViewModel.isProgress, this::onProgressChange)
        observe(coinViewModel.sendCoinError, this::onSendCoinError)

        observe(configViewModel.defaultCurrency) { currency = it }
        configViewModel.getDefaultCurrency()

        findViewById<Toolbar>(R.id.toolbar).run {
            setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }
        }

        findViewById<EditText>(R.id.amountText).run {
            // The listener passes null to onAmountChange when the text is not a number, which the
            // fee view then treats as 0.0.
            addTextChangedListener(
                OnAmountTextFormatAndChanged(
                    findViewById(R.id.amountText)
                ) { onAmountChange(it.toDoubleOrNull()) }
            )
        }
        address?.run {
            findViewById<AppCompatEditText>(R.id.targetText).setText(this)
        }
        // Cleared after the target field is filled, so the field no longer holds the intent value
        // when the self-send check runs.
        address = null
        findViewById<AppCompatButton>(R.id.sendButton).setOnClickListener { onSendClicked() }

        // Draws the starting state for a zero amount, but only if the currency has already
        // arrived.
        onAmountChange(0.0)
    }

    private fun onGetCoin(coin: Coin) {
        findViewById<Toolbar>(R.id.toolbar).run {
            title = String.format(
                "%s %s",
                getString(R.string.titleAccountBalance),
                Rule.formatUnitTokenToDisplay(coin.balance)
            )
        }
    }

    private fun onSendCoinSuccess(history: History) {
        SendCompleteBlurDialog
            .newInstance(history.transAmount, "${history.receiveName}${history.receiveID}")
            .show(supportFragmentManager, "SendCompleteBlurDialog")
    }

    private fun onSendCoinError(e: Throwable) {
        handleException(e) { showDefaultAlertDialog(it) }
    }

    private fun onGetProfile(profile: Profile) {
        findViewById<TextView>(R.id.fromText).text =
            String.format(
                getString(R.string.from_my_wallet_content),
                String.format("%s %s", profile.nickName, profile.userSimpleId)
            )
        // Own wallet address, used to reject sending to oneself
        address = profile.walletAddress

        feeRate = profile.feeRate

        findViewById<FeeRateCalculateView>(R.id.feeRateCalculateView).visibility =
            if (profile.isPartner) View.GONE else View.VISIBLE

        // Resets the fee view to a zero amount when the profile loads; it shows the typed amount
        // only after the next amount change.
        findViewById<FeeRateCalculateView>(R.id.feeRateCalculateView).submit(0.0, feeRate)
    }

    private fun onSendClicked() {
        // A true result means both inputs passed; on false the field errors stay visible and no
        // PIN dialog opens.
        val error = checkAddressData()
        if (!error) {
            return
        }

        InputPinDialog.newInstance().run {
            onGetPin { onGetPIN(it) }
            show(supportFragmentManager, "InputPinDialog")
        }
    }

    private fun onGetPIN(pin: String) {
        // Runs only after a PIN is entered, which follows a passing checkAddressData; the amount
        // text is parsed through BigDecimal to Double, then converted to unit tokens.
        coinViewModel.sendCoin(
            findViewById<AppCompatEditText>(R.id.targetText).string(),
            Rule.formatTokenToUnitToken(
                findViewById<AppCompatEditText>(R.id.amountText).string().toBigDecimal().toDouble()
            ),
            pin,
            findViewById<AppCompatEditText>(R.id.memoEdit).string()
        )
    }

    override fun onCompleteClicked(dialog: SendCompleteBlurDialog) {
        finish()
    }

    private fun onAmountChange(amount: Double?) {
        currency?.run {
            // Animates the layout change caused by the new currency text and fee values.
            TransitionManager.beginDelayedTransition(findViewById<CgpConstraintLayout>(R.id.root))

            findViewById<TextView>(R.id.currencyText).text =
                Rule.calculatorTokenToCurrencyDisplay(amount, this)

            findViewById<FeeRateCalculateView>(R.id.feeRateCalculateView)
                .submit(amount ?: 0.0, feeRate)
        }
    }

    private fun onProgressChange(isProgress: Boolean) {
        if (isProgress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    /**
     * Runs both checks every time, so both fields can show errors at once. For example, amount "0"
     * with an empty target sets the amount error and the empty-address error, and returns false.
     */
    private fun checkAddressData(): Boolean {
        var noError =
            if (findViewById<AppCompatEditText>(R.id.amountText).isEmpty()
                || (findViewById<AppCompatEditText>(R.id.amountText).string().toDoubleOrNull() == null)
                || findViewById<AppCompatEditText>(R.id.amountText).string().toDoubleOrNull() == 0.0
            ) {
                findViewById<TextInputLayout>(R.id.amountInputLayout).error =
                    getString(R.string.errorSendAmount)
                false
            } else {
                findViewById<TextInputLayout>(R.id.amountInputLayout).error = null
                true
            }

        // The else branch keeps the result of the amount check, so a valid address cannot clear an
        // amount error.
        noError = when {
            findViewById<AppCompatEditText>(R.id.targetText).isEmpty() -> {
                findViewById<TextInputLayout>(R.id.addressInputLayout).error =
                    getString(R.string.errorSendAddressEmpty)
                false
            }
            // This compares the target with the user's own wallet address to block self-sends.
            // Before the profile loads, address is null.
            findViewById<AppCompatEditText>(R.id.targetText).string() == address -> {
                findViewById<TextInputLayout>(R.id.addressInputLayout).error =
                    getString(R.string.errorSendAddressMe)
                false
            }
            else -> {
                findViewById<TextInputLayout>(R.id.addressInputLayout).error = null
                noError
            }
        }

        return noError
    }

    companion object {

        private const val EXTRA_ADDRESS = "EXTRA_ADDRESS"

        /**
         * The target may be null; the intent then carries a null extra, and onCreate leaves the
         * target field empty.
         */
        fun startIntent(context: Context, targetAddress: String?): Intent =
            Intent(context, SendActivity::class.java).apply {
                putExtra(EXTRA_ADDRESS, targetAddress)
            }
    }
}
