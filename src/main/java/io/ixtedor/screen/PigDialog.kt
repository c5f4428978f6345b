/*
 * Shows a reward dialog whose title, text and bonus are passed through the arguments bundle and
 * read back in onCreate. onCreate also subscribes to the default currency from ConfigViewModel and
 * requests it, and each currency it receives fills the currency line. onViewCreated wires the
 * confirm button to the callback set through onComplete, fills the texts and staggers the entrance
 * animations at 200, 400, 600 and 800 ms.
 */
package io.ixtedor.screen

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
import io.ixtedor.extension.onGlobalLayout
import io.ixtedor.model.Currency
import io.ixtedor.screen.base.BaseDialog
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.ConfigViewModel
import java.text.DecimalFormat
import org.koin.android.viewmodel.ext.android.viewModel

class PigDialog : BaseDialog() {

    private lateinit var title: String
    private lateinit var content: String
    private var bonus: Double = 0.0
    private val configViewModel by viewModel<ConfigViewModel>()
    private var completeCallback: (() -> Unit)? = null

    companion object {
        /**
         * The keys here must match the ones onCreate reads, since the values reach the dialog only
         * through its arguments.
         */
        fun newInstance(title: String, content: String, bonus: Double): PigDialog {
            val dialog = PigDialog()
            val bundle = Bundle()
            bundle.putString("PARAM_TITLE", title)
            bundle.putString("PARAM_CONTENT", content)
            bundle.putDouble("PARAM_BONUS", bonus)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("PARAM_TITLE")
            content = it.getString("PARAM_CONTENT")
            bonus = it.getDouble("PARAM_BONUS")
        }

        observe(configViewModel.defaultCurrency) { currency -> onGetDefaultCurrency(currency) }
        configViewModel.getDefaultCurrency()
    }

    /**
     * Rule.calculatorUnitTokenToCurrency gets the raw bonus, still in 1e-8 token units, not the
     * divided amount shown in amountText; the line reads as the success string, the converted
     * value and the rate name, separated by spaces.
     */
    private fun onGetDefaultCurrency(currency: Currency) {
        requireView().findViewById<AppCompatTextView>(R.id.currencyText).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.currencyText).text = String.format(
            "%s %s %s",
            getString(R.string.transfer_successfully),
            Rule.calculatorUnitTokenToCurrency(
                bonus,
                currency
            ),
            currency.rateName
        )

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pig, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback runs before dismiss, and nothing runs when onComplete was never called.
        requireView().findViewById<AppCompatImageView>(R.id.confirmButton).setOnClickListener {
            completeCallback?.invoke()
            dismiss()
        }
        isCancelable = true
        requireView().findViewById<AppCompatTextView>(R.id.titleText).text = title
        requireView().findViewById<AppCompatTextView>(R.id.contentText).text = content

        // The receiver here is the FrameLayout, so height is its laid-out height; pushing it down
        // by that much and animating translationY back to 0 slides it up into place.
        requireView().findViewById<FrameLayout>(R.id.pigContent).onGlobalLayout {
            translationY = height.toFloat()
            postDelayed({
                animate().translationY(0f).start()
            }, 200)
        }

        // Same slide-up as the content panel, delayed to 400 ms so the footer follows it.
        requireView().findViewById<AppCompatImageView>(R.id.footer).onGlobalLayout {
            translationY = height.toFloat()
            postDelayed({
                animate().translationY(0f).start()
            }, 400)
        }

        // Starts at 600 ms, after both slides have begun, at 0.7 of normal speed.
        requireView().findViewById<LottieAnimationView>(R.id.baoLottie).postDelayed({
            view.findViewById<LottieAnimationView>(R.id.baoLottie).speed = 0.7f
            view.findViewById<LottieAnimationView>(R.id.baoLottie).playAnimation()
        }, 600)

        // bonus is held in units of 1e-8 token
        requireView().findViewById<AppCompatTextView>(R.id.amountText).text = DecimalFormat("#,###.###").format(bonus / 1E8)

        // The last staggered step, fading this block to full opacity at 800 ms.
        requireView().findViewById<FrameLayout>(R.id.bao_content).postDelayed({
            view.findViewById<FrameLayout>(R.id.bao_content).animate().alpha(1f).start()
        }, 800)
    }

    /**
     * Returns the same dialog so the callback can be chained onto newInstance.
     */
    fun onComplete(completeCallback: (() -> Unit)): PigDialog {
        this.completeCallback = completeCallback
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
