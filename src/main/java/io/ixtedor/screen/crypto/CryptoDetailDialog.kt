/*
 * Shows the details of one Crypto record in a blurred dialog. onCreate takes the record from the
 * fragment arguments, starts the config and rate-list loads, and wires progress and error
 * observers. setupUI runs from the combineLiveData callback with the config and rate list, then
 * fills texts and toggles rows according to cryptoStatus. The coin's rate name and rate are looked
 * up by coinType in that list, and stored timestamps are re-parsed into a shorter display pattern.
 */
package io.ixtedor.screen.crypto

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.gone
import io.ixtedor.extension.observe
import io.ixtedor.extension.stripTrailingZeros
import io.ixtedor.extension.toWeb
import io.ixtedor.extension.visible
import io.ixtedor.model.Crypto
import io.ixtedor.model.CryptoRate
import io.ixtedor.model.MobileServiceConfig
import io.ixtedor.model.isUnKnownDate
import io.ixtedor.provider.CryptoStatusProvider
import io.ixtedor.screen.base.BaseBlurDialog
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.CryptoViewModel

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class CryptoDetailDialog : BaseBlurDialog() {

    private val configViewModel by viewModel<ConfigViewModel>()
    private val cryptoViewModel by viewModel<CryptoViewModel>()
    private val cryptoStatusProvider by inject<CryptoStatusProvider>()
    /**
     * The input pattern has no zone part, so parsed times are read in the device's default time
     * zone.
     */
    private val dateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * Groups every three digits and prints no fraction digits. Once onCreate sets FLOOR, 1234.9
     * becomes "1,234".
     */
    private val cgpFormat = DecimalFormat("#,###")
    private lateinit var crypto: Crypto

    companion object {
        private const val PARAM_CRYPTO = "PARAM_CRYPTO"

        /**
         * Creating the dialog here puts the record into arguments, which onCreate needs. Without
         * arguments the let block is skipped and crypto stays unset, so setupUI would throw when
         * it reads it.
         */
        fun instance(crypto: Crypto): CryptoDetailDialog {
            val dialog = CryptoDetailDialog()
            val bundle = Bundle()
            bundle.putParcelable(PARAM_CRYPTO, crypto)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must be set before any CGP value is formatted; otherwise DecimalFormat's default
        // HALF_EVEN rounding would apply.
        cgpFormat.roundingMode = RoundingMode.FLOOR

        arguments?.let { it ->
            crypto = it.getParcelable(PARAM_CRYPTO) ?: throw NullPointerException()
        }

        // Only starts the load; the result reaches setupUI through the combined LiveData.
        configViewModel.getMobileConfig()

        observe(cryptoViewModel.rateListProgress) { onGetRateListProgress(it) }
        observe(cryptoViewModel.rateListError) { onGetRateListError(it) }
        cryptoViewModel.getRateList()

        // setupUI calls requireView(), so this callback must not fire before onCreateView has
        // produced the view.
        combineLiveData(configViewModel.mobileServiceConfig, cryptoViewModel.rateList) { config, rateList ->
            setupUI(crypto, rateList, config)
        }
        isCancelable = true
    }

    private fun onGetRateListProgress(isVisible: Boolean) {
        if (isVisible) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onGetRateListError(throwable: Throwable) {
        // The error goes to handleException, with a finish alert dialog as the display for the
        // message it produces.
        handleException(throwable, { showFinishAlertDialog(it) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_crypto_detail, container, false)
    }

    /**
     * Sets the shared title, result and amount rows first, then adjusts rows per state. The later
     * block hides the CGP rows again for every state outside the four listed there.
     */
    private fun setupUI(crypto: Crypto, rateList: List<CryptoRate>, serviceConfig: MobileServiceConfig) {
        requireView().findViewById<TextView>(R.id.title).text = cryptoStatusProvider.getString(crypto.cryptoStatus)
        requireView().findViewById<TextView>(R.id.resultContent).text = cryptoStatusProvider.getResult(crypto.cryptoStatus)
        // If no rate has a matching coinType, the name is "", so the text ends in a trailing
        // space.
        requireView().findViewById<TextView>(R.id.cryptoAmountContent).text = String.format(
            "%s %s", Rule.formatUnitTokenToToken(crypto.coinAmount).stripTrailingZeros(),
            getCryptoRateName(rateList, crypto.coinType)
        )

        when (crypto.cryptoStatus) {
            Crypto.State.START, Crypto.State.REPLAY -> {
                requireView().findViewById<AppCompatTextView>(R.id.cgpAmountTitle).gone()
                requireView().findViewById<AppCompatTextView>(R.id.cgpAmountContent).setTextColor(ContextCompat.getColor(context!!, R.color.red))
                // The estimate multiplies the raw coinAmount by the matched rate before unit
                // conversion, then floors. A product that converts to 2501.7 shows "≈ 2,501 CGP".
                // A missing rate gives 0.0 and "≈ 0 CGP".
                requireView().findViewById<AppCompatTextView>(R.id.cgpAmountContent).text = String.format("≈ %s CGP", cgpFormat.format(Rule.formatUnitTokenToToken(crypto.coinAmount * getCryptoRate(crypto, rateList))))
            }
            Crypto.State.DENY -> {
                requireView().findViewById<TextView>(R.id.cryptoAmountTitle).text = getString(R.string.crypto_value)
                requireView().findViewById<AppCompatTextView>(R.id.cgpAmountTitle).gone()
                requireView().findViewById<AppCompatTextView>(R.id.cgpAmountContent).gone()
            }
            Crypto.State.EXPIRE -> {
                // EXPIRE only renames the amount title. Its CGP rows are hidden by the else branch
                // further down.
                requireView().findViewById<TextView>(R.id.cryptoAmountTitle).text = getString(R.string.crypto_exchange)
            }
            Crypto.State.FINISH -> {
                requireView().findViewById<TextView>(R.id.cgpAmountContent).setTextColor(ContextCompat.getColor(context!!, R.color.green))
                // FINISH shows the settled realCGPAmount rather than an estimate. toPlainString
                // avoids exponent notation after the zeros are stripped.
                requireView().findViewById<TextView>(R.id.cgpAmountContent).text = String.format("%s CGP", Rule.formatUnitTokenToToken(crypto.realCGPAmount).toBigDecimal().stripTrailingZeros().toPlainString())
            }
            else -> {}
        }

        // The order time row is shown for every state.
        requireView().findViewById<AppCompatTextView>(R.id.orderTimeTitle).visible()
        requireView().findViewById<AppCompatTextView>(R.id.orderTimeContent).visible()
        requireView().findViewById<TextView>(R.id.orderTimeContent).text = displayDataTime(crypto.createDate)

        // Only these four states show report time, wallet address and transaction id. Every other
        // state hides them along with both CGP rows.
        if (crypto.cryptoStatus == Crypto.State.START
            || crypto.cryptoStatus == Crypto.State.REPLAY
            || crypto.cryptoStatus == Crypto.State.DENY
            || crypto.cryptoStatus == Crypto.State.FINISH
        ) {
            if (!crypto.isUnKnownDate()) {
                requireView().findViewById<AppCompatTextView>(R.id.reportTimeTitle).visible()
                requireView().findViewById<AppCompatTextView>(R.id.reportTimeContent).visible()
                // When isUnKnownDate() is false, replyDate is expected to be non-null; a null here
                // throws.
                requireView().findViewById<TextView>(R.id.reportTimeContent).text = displayDataTime(crypto.replyDate ?: throw NullPointerException())
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.reportTimeTitle).gone()
                requireView().findViewById<AppCompatTextView>(R.id.reportTimeContent).gone()
            }
            requireView().findViewById<AppCompatTextView>(R.id.addressTitle).visible()
            requireView().findViewById<AppCompatTextView>(R.id.addressContent).visible()
            requireView().findViewById<TextView>(R.id.addressContent).text = crypto.targetWallet

            if (crypto.tXID != null) {
                requireView().findViewById<AppCompatTextView>(R.id.txIdTitle).visible()
                requireView().findViewById<AppCompatTextView>(R.id.txIdContent).visible()

                // The underline over the whole id marks it as tappable.
                val spannableString = SpannableString(crypto.tXID)
                spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
                requireView().findViewById<TextView>(R.id.txIdContent).text = spannableString

                requireView().findViewById<AppCompatTextView>(R.id.txIdContent).setOnClickListener {
                    // The link is the config's etherScanUrl with the id appended directly, so that
                    // URL must already end where the id belongs.
                    context!!.toWeb(serviceConfig.etherScanUrl + crypto.tXID)
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.txIdTitle).gone()
                requireView().findViewById<AppCompatTextView>(R.id.txIdContent).gone()
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.reportTimeTitle).gone()
            requireView().findViewById<AppCompatTextView>(R.id.reportTimeContent).gone()
            requireView().findViewById<AppCompatTextView>(R.id.addressTitle).gone()
            requireView().findViewById<AppCompatTextView>(R.id.addressContent).gone()
            requireView().findViewById<AppCompatTextView>(R.id.txIdTitle).gone()
            requireView().findViewById<AppCompatTextView>(R.id.txIdContent).gone()
            requireView().findViewById<AppCompatTextView>(R.id.cgpAmountTitle).gone()
            requireView().findViewById<AppCompatTextView>(R.id.cgpAmountContent).gone()
        }

        requireView().findViewById<AppCompatImageView>(R.id.confirmButton).setOnClickListener {
            dismiss()
        }
    }

    /**
     * dateParser.parse throws ParseException when the string does not match its pattern, and that
     * exception is not caught here.
     */
    private fun displayDataTime(dateString: String): String {
        return dateFormat.format(dateParser.parse(dateString))
    }

    /**
     * Returns the first rate whose coinType matches. A null rateName or no match gives "".
     */
    private fun getCryptoRateName(rateList: List<CryptoRate>, coinType: Int): String {
        rateList.iterator().forEach {
            if (it.coinType == coinType) {
                return it.rateName ?: ""
            }
        }
        return ""
    }

    /**
     * The first matching coinType wins. No match returns 0.0, which makes the CGP estimate zero
     * rather than failing.
     */
    private fun getCryptoRate(crypto: Crypto, rateList: List<CryptoRate>): Double {
        rateList.iterator().forEach {
            if (it.coinType == crypto.coinType) {
                return it.rate
            }
        }
        return 0.0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
