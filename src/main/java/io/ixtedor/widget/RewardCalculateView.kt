package io.ixtedor.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.ixtedor.R
import io.ixtedor.util.Rule

/**
 * Tells what a payment gives back from the reward wallet: the part of amount that the reward
 * balance covers, times rate. Amounts are in 1e-8 units.
 */
class RewardCalculateView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * For example, amount 5e8, reward balance 2e8 and rate 0.1 give 2e7, because the reward
     * balance caps what counts.
     */
    fun submit(amount: Double, rewardBalance: Double, rate: Double) {
        text = context.getString(
            R.string.after_send_will_get_reward_feedback,
            Rule.formatUnitTokenToDisplay(minOf(amount, rewardBalance) * rate)
        )
    }
}
