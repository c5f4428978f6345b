/*
 * Shows one withdrawal record passed in through the dialog's arguments, and lets the user cancel
 * it after entering a PIN. onCreate restores the record and subscribes to the config and cancel
 * LiveData before onViewCreated fills the views through setupUI. The cancel button opens
 * InputPinDialog, and the entered PIN goes to withdrawViewModel.cancelCGPWithdraw. A successful
 * cancel redraws the views from the returned record and runs the callback set with
 * onWithdrawCancel. The mobile config turns the tXID text into a clickable link.
 */
package io.ixtedor.screen.withdraw

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import io.ixtedor.R
import io.ixtedor.extension.gone
import io.ixtedor.extension.observe
import io.ixtedor.extension.toWeb
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.model.MobileServiceConfig
import io.ixtedor.provider.WithdrawStatusProvider
import io.ixtedor.screen.account.pin.InputPinDialog
import io.ixtedor.screen.base.BaseBlurDialog
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.WithdrawViewModel
import io.ixtedor.widget.transition.CgpTransition
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.dialog_withdraw.*
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class WithdrawDetailDialog : BaseBlurDialog() {
    companion object {
        private const val PARAM_EXCHANGE_RECORD = "PARAM_EXCHANGE_RECORD"

        /**
         * Stores the record as a Parcelable argument so it survives re-creation; onCreate reads it
         * back under the same key.
         */
        fun instance(exchangeRecord: ExchangeRecord): WithdrawDetailDialog {
            val dialog = WithdrawDetailDialog()
            val args = Bundle()
            args.putParcelable(PARAM_EXCHANGE_RECORD, exchangeRecord)
            dialog.arguments = args
            return dialog
        }
    }

    private val configViewModel: ConfigViewModel by viewModel()
    private val withdrawViewModel: WithdrawViewModel by viewModel()
    private val withdrawStatusProvider: WithdrawStatusProvider by inject()
    private lateinit var exchangeRecord: ExchangeRecord
    private var callback: (() -> Unit)? = null
    /**
     * dateParser reads createDate as a timestamp with a literal T and seconds, and dateFormat
     * shows it again without the T or seconds.
     */
    private val dateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! makes a missing record fail here instead of later in setupUI, which reads
            // this lateinit field.
            exchangeRecord = it.getParcelable<ExchangeRecord>(PARAM_EXCHANGE_RECORD)!!
        }

        observe(configViewModel.mobileServiceConfig, ::onGeMobileConfig)
        // The request is made after subscribing, so its result reaches onGeMobileConfig.
        configViewModel.getMobileConfig()

        observe(withdrawViewModel.cancelWithdrawSuccess, ::onCancelSuccess)
        observe(withdrawViewModel.cancelWithdrawProgress, ::onCancelProgress)
        observe(withdrawViewModel.cancelWithdrawError, ::onCancelError)

        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_withdraw, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI(exchangeRecord)
    }

    private fun onGeMobileConfig(config: MobileServiceConfig) {
        // Runs only when the record has a tXID. The text becomes underlined, and a click opens the
        // config's etherScanUrl with the tXID appended.
        exchangeRecord.tXID?.let {
            val spannableString = SpannableString(it)
            spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
            txIdContent.text = spannableString
            txIdContent.setOnClickListener {
                context!!.toWeb(config.etherScanUrl + exchangeRecord.tXID)
            }
        }
    }

    private fun setupUI(record: ExchangeRecord) {
        // Animates the visibility and text changes inside root, which shows when setupUI runs
        // again after a successful cancel.
        val transition = root
        TransitionManager.beginDelayedTransition(
            transition, CgpTransition()
        )
        withdrawTitle.text = withdrawStatusProvider.getString(record.status)

        // Only status 3 keeps the subtitle, which shows the rejection text; every other status
        // hides it.
        if (record.status != 3) {
            withdrawSubtitle.gone()
        } else {
            withdrawSubtitle.text = getString(R.string.withdraw_reject)
        }

        // Only a withdrawal in status 0 can still be cancelled
        if (record.status != 0) {
            cancelWithdrawButton.gone()
        } else {
            cancelWithdrawButton.setOnClickListener {
                cancelWithdraw()
            }
        }

        if (record.tXID == null) {
            txIdTitle.gone()
            txIdContent.gone()
        } else {
            txIdContent.text = record.tXID
        }

        addressContent.text = record.targetAddress
        applyTimeContent.text = dateFormat.format(dateParser.parse(record.createDate))
        withdrawAmountContent.text = Rule.formatUnitTokenToDisplay(record.withdrawAmount)
        feeContent.text = Rule.formatUnitTokenToDisplay(record.feeAmount)
        totalContent.text = Rule.formatUnitTokenToDisplay(record.subTotal)

        confirmButton.setOnClickListener {
            dismiss()
        }
    }

    private fun cancelWithdraw() {
        showInputPinDialog()
    }

    private fun showInputPinDialog() {
        fragmentManager?.let {
            val dialog = InputPinDialog.newInstance()
            // The PIN typed there goes to onGetPin, which sends the cancel request with this
            // record's id.
            dialog.onGetPin(this::onGetPin)
            dialog.show(it, "InputPinDialog")
        }
    }

    private fun onGetPin(pin: String) {
        withdrawViewModel.cancelCGPWithdraw(exchangeRecord.id, pin)
    }

    private fun onCancelSuccess(record: ExchangeRecord) {
        // Redraws from the record returned by the view model, so a changed status hides the cancel
        // button, and then notifies the caller.
        setupUI(record)
        callback?.invoke()
    }

    private fun onCancelProgress(progress: Boolean) {
        if (progress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onCancelError(e: Throwable) {
        // Passes the error to handleException, whose message callback shows the default alert
        // dialog.
        handleException(e) { msg ->
            showDefaultAlertDialog(msg)
        }
    }

    /**
     * Keeps a callback to run after each successful cancel, and returns this dialog so the call
     * can be chained after instance().
     */
    fun onWithdrawCancel(callback: () -> Unit): WithdrawDetailDialog {
        this.callback = callback
        return this
    }
}
