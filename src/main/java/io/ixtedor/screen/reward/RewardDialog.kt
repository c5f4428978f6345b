/*
 * Shows a dialog where the user types a reward amount to transfer, checked against the coin's
 * reward balance. onCreate subscribes to CoinViewModel and calls getCoin(). The loaded coin is
 * stored in a field, and loading progress and errors go to the base dialog's progress bar and
 * alert helpers. Each text change sends the typed amount and the converted balance to
 * CalculateLostRewardView, whose enable listener switches the transfer button on or off. A tap on
 * transfer passes the parsed amount to the callback set through onGetRewardTransAmount and then
 * dismisses the dialog.
 */
package io.ixtedor.screen.reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import io.ixtedor.R
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.observe
import io.ixtedor.extension.string
import io.ixtedor.model.Coin
import io.ixtedor.screen.base.BaseDialog
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CoinViewModel
import io.ixtedor.widget.CalculateLostRewardView
import io.ixtedor.widget.listener.OnTextChanged
import org.koin.android.viewmodel.ext.android.viewModel

class RewardDialog : BaseDialog() {

    companion object {
        fun instance() = RewardDialog()
    }

    private val coinViewModel: CoinViewModel by viewModel()

    /**
     * Assigned only when the coin observer fires; onInputAmountChange ignores input typed
     * before it is set.
     */
    private lateinit var coin: Coin

    private var callback: ((Double) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true

        // The three observers feed onGetCoin, onGetCoinProgress and onGetCoinError, and getCoin()
        // is requested once per onCreate.
        coinViewModel.apply {
            observe(coin, ::onGetCoin)
            observe(isProgress, ::onGetCoinProgress)
            observe(getCoinError, ::onGetCoinError)

            getCoin()
        }
    }

    private fun onGetCoinProgress(isProgress: Boolean) = when (isProgress) {
        true -> showDefaultProgressBar()
        false -> dismissDefaultProgressBar()
    }

    private fun onGetCoin(coin: Coin) {
        this.coin = coin
    }

    private fun onGetCoinError(getCoinError: Throwable) {
        // Errors are passed to handleException with showFinishAlertDialog as the action to run.
        handleException(getCoinError, ::showFinishAlertDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_reward, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatButton>(R.id.transferRewardButton).setOnClickListener {
            if (checkData()) {
                callback?.invoke(
                    requireView().findViewById<AppCompatEditText>(R.id.transferAmountEdit).string().toDouble()
                )
                dismiss()
            }

        }

        requireView().findViewById<AppCompatEditText>(R.id.transferAmountEdit).addTextChangedListener(
            OnTextChanged {
                onInputAmountChange(it)
            })

        requireView().findViewById<AppCompatTextView>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Non-numeric text counts as zero: for example "abc" or "" becomes submitAmount(0.0, limit),
     * so the view still decides the button state. The enable listener is set again on every
     * change.
     */
    private fun onInputAmountChange(amount: String) {
        if (!::coin.isInitialized) return
        requireView().findViewById<CalculateLostRewardView>(R.id.calculateLostRewardView)
            .setEnableListener {
                // Here `this` is the Boolean handed over by the view's listener, not the dialog.
                requireView().findViewById<AppCompatButton>(R.id.transferRewardButton).isEnabled = this
            }
            .submitAmount(
                amount = amount.toDoubleOrNull() ?: 0.0,
                limit = Rule.formatUnitTokenToToken(
                    coin.rewardBalance
                )
            )
    }

    /**
     * Returns the dialog itself so it can be chained after instance(), and it must be set before
     * the user taps transfer for the amount to be delivered.
     */
    fun onGetRewardTransAmount(callback: (Double) -> Unit): RewardDialog {
        this.callback = callback
        return this
    }

    /**
     * Input like "12.5" passes, while empty text or "1.2.3" fails, and then the transfer tap does
     * nothing.
     */
    private fun checkData(): Boolean {
        val amount = requireView().findViewById<AppCompatEditText>(R.id.transferAmountEdit)

        if (amount.isEmpty() || amount.string().toDoubleOrNull() == null) {
            return false
        }

        return true
    }

}
