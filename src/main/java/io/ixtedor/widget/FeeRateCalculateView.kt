/*
 * Given an amount and a fee rate per thousand, shows the fee and the amount left after the fee. It
 * also sets up an info popup that shows the rate.
 */
package io.ixtedor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import io.ixtedor.R
import io.ixtedor.extension.showPopupInfo

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fee_rate_calculate_view.view.*

class FeeRateCalculateView : FrameLayout {

    // FLOOR with three decimals: 1234.5678 shows as "1,234.567", so shown values never round up.
    private val decimalFormat: DecimalFormat = DecimalFormat("#,##0.###").apply {
        roundingMode = RoundingMode.FLOOR
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.fee_rate_calculate_view, this)
    }

    fun submit(withdrawAmount: Double?, feeRate: Double?) {
        if (withdrawAmount == null || feeRate == null) {
            return
        }
        // Example: amount 500 and rate 2 give a fee of 1.0 and a real amount of 499.0.
        val feeRateValue = withdrawAmount * feeRate / 1000.0
        val realAmount = withdrawAmount - feeRateValue
        feeRateText.text = decimalFormat.format(feeRateValue)
        // The listener is replaced on each submit, so the popup always shows the latest rate
        // divided by 10, e.g. 2 as "0.2".
        feeRateInfo.setOnClickListener {
            feeRateInfo.showPopupInfo(String.format(context.getString(R.string.fee_rate_hint), decimalFormat.format(feeRate / 10.0)))
        }
        realAmountText.text = decimalFormat.format(realAmount)
    }

}
