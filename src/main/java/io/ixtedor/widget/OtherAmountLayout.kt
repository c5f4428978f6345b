/*
 * Shows up to three selectable crypto amounts, each labelled with its CGP equivalent. It works
 * like a radio group: clicking one item unchecks the other two and reports that item's amount.
 * setOtherAmount stores each amount in its button's tag, and getAmount and onClick later read it
 * back from there.
 */
package io.ixtedor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import io.ixtedor.R
import io.ixtedor.extension.visible
import io.ixtedor.model.CryptoRate
import io.ixtedor.util.Rule
import java.math.RoundingMode
import java.text.DecimalFormat

class OtherAmountLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var amountSelected: ((Double) -> Unit)? = null
    /**
     * Flooring keeps the CGP estimate from rounding up, e.g. 1234.9 shows as "1,234". The crypto
     * format keeps its default rounding and shows up to five decimals.
     */
    private val cgpFormat = DecimalFormat("#,###")
    private val cryptoFormat = DecimalFormat("#,###.#####")

    init {
        LayoutInflater.from(context).inflate(R.layout.cgp_other_amount_layout, this)
        cgpFormat.roundingMode = RoundingMode.FLOOR
    }


    fun setOtherAmount(otherAmount: List<Double>, cryptoRate: CryptoRate) {
        var i = 0
        for (amount in otherAmount) {
            // Only three buttons exist, so any amounts past the third are ignored.
            val btn = when (i) {
                0 -> findViewById<CgpCheckTextView>(R.id.otherAmount1)
                1 -> findViewById<CgpCheckTextView>(R.id.otherAmount2)
                2 -> findViewById<CgpCheckTextView>(R.id.otherAmount3)
                else -> return
            }
            // The first amount starts checked and the rest unchecked, so exactly one button is
            // selected after filling.
            btn.setIsCheck(i == 0)
            btn.tag = amount
            btn.visible()
            val cgp = cgpFormat.format(Rule.formatUnitTokenToToken(cryptoRate.rate * amount))
            val content = "${cryptoFormat.format(Rule.formatUnitTokenToToken(amount))} ${cryptoRate.rateName} （≈ $cgp CGP） "
            btn.setContent(content, R.color.co_ffffff, R.color.cgp_input_amount_min_selector)
            btn.setOnClickListener(this)
            i++
        }
    }

    /**
     * Reads the Double stored by setOtherAmount, so the chosen button must have been filled first.
     */
    fun getAmount(): Double {
        return getCheckItem().tag as Double
    }

    /**
     * Checks the buttons in order and falls back to the first one when none is checked.
     */
    fun getCheckItem(): CgpCheckTextView {
        val btn: CgpCheckTextView
        btn = when {
            findViewById<CgpCheckTextView>(R.id.otherAmount1).isCheck() -> {
                findViewById<CgpCheckTextView>(R.id.otherAmount1)
            }
            findViewById<CgpCheckTextView>(R.id.otherAmount2).isCheck() -> {
                findViewById<CgpCheckTextView>(R.id.otherAmount2)
            }
            findViewById<CgpCheckTextView>(R.id.otherAmount3).isCheck() -> {
                findViewById<CgpCheckTextView>(R.id.otherAmount3)
            }
            else -> findViewById<CgpCheckTextView>(R.id.otherAmount1)
        }
        return btn
    }

    /**
     * Clears all three buttons before checking the clicked one, so a single selection remains.
     */
    override fun onClick(v: View) {
        findViewById<CgpCheckTextView>(R.id.otherAmount1).setIsCheck(false)
        findViewById<CgpCheckTextView>(R.id.otherAmount2).setIsCheck(false)
        findViewById<CgpCheckTextView>(R.id.otherAmount3).setIsCheck(false)
        (v as CgpCheckTextView).setIsCheck(true)
        amountSelected?.invoke(v.tag as Double)
    }
}
