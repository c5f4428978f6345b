/*
 * Shows the details of one exchange record passed in through fragment arguments. onCreate restores
 * the record, then asks ConfigViewModel for the mobile config and ExchangeViewModel for the
 * exchange rate, and their observers add the clickable transaction link and the converted BTC
 * amount. onViewCreated fills the static fields from the same record, so onCreate must set the
 * record before either path reads it.
 */
package io.ixtedor.screen.exchange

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
import io.ixtedor.extension.visible
import io.ixtedor.model.Currency
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.model.MobileServiceConfig
import io.ixtedor.provider.system.ExchangeStatusProvider
import io.ixtedor.screen.base.BaseBlurDialog
import io.ixtedor.util.Rule.formatUnitTokenToDisplay
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.ExchangeViewModel
import io.ixtedor.widget.transition.CgpTransition

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.dialog_exchange_detail.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class ExchangeDetailDialog : BaseBlurDialog() {

    companion object {
        private const val PARAM_EXCHANGE_RECORD = "PARAM_EXCHANGE_RECORD"

        /**
         * The record goes into the arguments bundle rather than a constructor, so the framework
         * can restore it when it recreates the dialog.
         */
        fun instance(exchangeRecord: ExchangeRecord): ExchangeDetailDialog {
            val instance = ExchangeDetailDialog()
            val arguments = Bundle()
            arguments.putParcelable(PARAM_EXCHANGE_RECORD, exchangeRecord)
            instance.arguments = arguments
            return instance
        }
    }

    private val configViewModel by viewModel<ConfigViewModel>()
    private val exchangeStatusProvider by inject<ExchangeStatusProvider>()
    private val exchangeViewModel by viewModel<ExchangeViewModel>()

    /**
     * Assigned only in onCreate from arguments, so a dialog created without arguments throws on
     * first access.
     */
    private lateinit var exchangeRecord: ExchangeRecord

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            exchangeRecord = it.getParcelable(PARAM_EXCHANGE_RECORD)
        }
        configViewModel.run {
            observe(mobileServiceConfig, ::onGeMobileConfig)
            getMobileConfig()
        }
        exchangeViewModel.run {
            observe(exchangeRate, ::onGetExchangeRate)
            getExchangeRate()
        }
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.dialog_exchange_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI(exchangeRecord)
    }

    /**
     * dateParser reads timestamps with a literal T and seconds, and dateFormat writes them back
     * with a space and no seconds, both in the device locale.
     */
    private val dateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    /**
     * Replaces the plain transaction id set in setupUI with an underlined copy, and a tap opens
     * the config's etherScanUrl followed by that id. If there is no id, nothing changes.
     */
    private fun onGeMobileConfig(config: MobileServiceConfig) {

        exchangeRecord.tXID?.let {
            SpannableString(it).run {
                setSpan(UnderlineSpan(), 0, length, 0)
                txIdContent.text = this
            }

            txIdContent.setOnClickListener {
                context!!.toWeb(config.etherScanUrl + exchangeRecord.tXID)
            }
        }
    }

    private fun setupUI(exchangeRecord: ExchangeRecord) {
        // Captures the layout before the changes below so that they animate with CgpTransition.
        TransitionManager.beginDelayedTransition(root, CgpTransition())

        exchangeTitle.text = exchangeStatusProvider.getString(exchangeRecord.status)
        // Only status 3 shows the failure description, and every other status hides the subtitle.
        if (exchangeRecord.status == 3) {
            exchangeSubtitle.text = getString(R.string.exchange_request_fail_description)
        } else {
            exchangeSubtitle.gone()
        }
        addressContent.text = exchangeRecord.targetAddress

        // Each date string is parsed and then reformatted, and a string that does not match the
        // parser pattern makes parse throw.
        applyTimeContent.text = dateFormat.format(dateParser.parse(exchangeRecord.createDate))
        finishTimeContent.text = dateFormat.format(dateParser.parse(exchangeRecord.approvedDate))
        if (exchangeRecord.tXID == null) {
            txIdTitle.gone()
            txIdContent.gone()
        } else {
            txIdContent.text = exchangeRecord.tXID
        }

        // The amount carries a CGP suffix, the fee a leading minus and BTC, and the total no unit.
        exchangeAmountContent.text = String.format("%s CGP", formatUnitTokenToDisplay(exchangeRecord.withdrawAmount))
        feeContent.text = String.format("-%s BTC", formatUnitTokenToDisplay(exchangeRecord.feeAmount))
        totalContent.text = formatUnitTokenToDisplay(exchangeRecord.subTotal)
        confirmButton.setOnClickListener { dismiss() }
    }

    /**
     * Makes the exchange-to row visible with withdrawAmount times the rate, so 100 at rate 0.5
     * gives 50 before formatting.
     */
    private fun onGetExchangeRate(currency: Currency) {
        exchangeToTitle.visible()
        exchangeToContent.visible()
        exchangeToContent.text = String.format("%s BTC", (formatUnitTokenToDisplay(exchangeRecord.withdrawAmount * currency.rate)))
    }
}
