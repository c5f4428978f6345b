/*
 * Shows a bonus reward dialog with staggered Lottie animations and fades, the bonus amount scaled
 * down and formatted, and the bonus converted into the default currency. onCreate reads the bonus
 * from the arguments, subscribes to the default currency and requests it, and the currency result
 * writes into the view. onViewCreated starts the animations and sets the amount. The confirm
 * button dismisses the dialog and then runs the callback given to onComplete.
 */
package io.ixtedor.screen.lucky

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.airbnb.lottie.LottieAnimationView

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.model.Currency
import io.ixtedor.screen.base.BaseBlurDialog
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.ConfigViewModel

import java.text.DecimalFormat

import org.koin.android.viewmodel.ext.android.viewModel

class BaoDialog: BaseBlurDialog() {

    companion object {
        fun newInstance(bonus: Double): BaoDialog {
            val dialog = BaoDialog()
            val args = Bundle()
            args.putDouble("PARAM_BONUS", bonus)
            dialog.arguments = args
            return dialog
        }
    }

    private val configViewModel: ConfigViewModel by viewModel()
    
    /**
     * Stays 0.0 when there are no arguments or no bonus key, because getDouble falls back to 0.0
     * for a missing key.
     */
    private var bonus: Double = 0.0

    /**
     * Set through onComplete; while it is null, the confirm button only dismisses.
     */
    private var completeCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            bonus = getDouble("PARAM_BONUS")
        }

        observe(configViewModel.defaultCurrency) { currency ->
            onGetDefaultCurrency(currency)
        }
        configViewModel.getDefaultCurrency()
    }

    /**
     * Builds three space-separated parts: the ngn string resource, the bonus converted by Rule for
     * this currency, and the currency's rate name.
     */
    private fun onGetDefaultCurrency(currency: Currency) {
        requireView().findViewById<AppCompatTextView>(R.id.currencyText).text =
                String.format("%s %s %s",
                        getString(R.string.ngn),
                        Rule.calculatorUnitTokenToCurrency(bonus, currency),
                        currency.rateName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bao, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.confirmButton).setOnClickListener {
            dismiss()
            completeCallback?.invoke()
        }

        // The delays stagger the entrance: coin plays at once, bao at 250 ms, ribbon at 500 ms,
        // and the content and both header texts fade to full opacity at 750 ms.
        requireView().findViewById<FrameLayout>(R.id.bao_content).postDelayed({
            view.findViewById<FrameLayout>(R.id.bao_content).animate()
                .alpha(1f)
                .start()
        }, 750L)

        requireView().findViewById<AppCompatTextView>(R.id.headerTopText).postDelayed({
            view.findViewById<AppCompatTextView>(R.id.headerTopText).animate()
                .alpha(1f)
                .start()
            view.findViewById<AppCompatTextView>(R.id.headerBottomText).animate()
                .alpha(1f)
                .start()
        }, 750L)

        requireView().findViewById<LottieAnimationView>(R.id.ribbonLottie).postDelayed({
            view.findViewById<LottieAnimationView>(R.id.ribbonLottie).apply {
                speed = 0.5f
                playAnimation()
            }
        }, 500L)
        requireView().findViewById<LottieAnimationView>(R.id.baoLottie).postDelayed({
            view.findViewById<LottieAnimationView>(R.id.baoLottie).apply {
                speed = 0.7f
                playAnimation()
            }
        }, 250L)
        requireView().findViewById<LottieAnimationView>(R.id.coinLottie).apply {
            speed = 0.5f
            playAnimation()
        }

        // Scales the bonus down by 100000000 and keeps three decimals with grouping, so a bonus of
        // 250000000 shows as 2.500 with the pattern's space on each side.
        requireView().findViewById<AppCompatTextView>(R.id.amountText).text = DecimalFormat(" #,##0.000 ").format(bonus / 100000000)
    }

    /**
     * Returns this so the callback can be chained onto newInstance.
     */
    fun onComplete(completeCallback: () -> Unit): BaoDialog {
        this.completeCallback = completeCallback
        return this
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
