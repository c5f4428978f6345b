/*
 * Shows 0.2 percent of an entered amount and switches, with an animated transition, between an
 * empty hint, an over-limit error and the computed figure. Hosts call submitAmount on each change.
 * The enable listener then reports whether the amount is usable: false for null, zero or above the
 * limit, true otherwise.
 */
package io.ixtedor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.transition.TransitionManager
import io.ixtedor.R
import io.ixtedor.extension.invisible
import io.ixtedor.extension.visible
import io.ixtedor.widget.transition.CgpTransition
import java.text.DecimalFormat

class CalculateLostRewardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called with the receiver set to true when a figure is shown and false otherwise; it stays
     * null until setEnableListener is called, so earlier submissions notify nobody.
     */
    private var enableListener: (Boolean.() -> Unit)? = null

    /**
     * The starting visibilities match the empty-amount branch of submitAmount, where only the
     * first hint shows.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_calculate_lost_reward, this)
        findViewById<AppCompatTextView>(R.id.lost_reward_hint_1).visible()
        findViewById<AppCompatTextView>(R.id.lost_reward_hint_2).invisible()
        findViewById<AppCompatTextView>(R.id.lostRewardAmount).invisible()
        findViewById<AppCompatImageView>(R.id.ic_cgp).invisible()
        findViewById<AppCompatTextView>(R.id.lost_reward_error).invisible()
    }

   /**
    * Grouping separator, at least one integer digit and up to three fraction digits, in the
    * default locale; in an English locale 1234.5 becomes 1,234.5.
    */
   private val decimalFormat = DecimalFormat("#,##0.###")

    fun submitAmount(amount: Double?, limit: Double) {

        // Must start before the visibility changes below so the transition animates them.
        TransitionManager.beginDelayedTransition(this, CgpTransition())

        // Only null and an exact 0.0 count as empty; any other value, negative ones included, goes
        // on to the limit check.
        if ((amount == null || amount == 0.0)) {
            findViewById<AppCompatTextView>(R.id.lost_reward_hint_1).visible()
            findViewById<AppCompatTextView>(R.id.lost_reward_hint_2).invisible()
            findViewById<AppCompatTextView>(R.id.lostRewardAmount).invisible()
            findViewById<AppCompatTextView>(R.id.lost_reward_error).invisible()
            findViewById<AppCompatImageView>(R.id.ic_cgp).invisible()
            enableListener?.invoke(false)
        } else {
            // The test is strictly greater, so an amount equal to the limit is still accepted.
            if (amount > limit) {
                findViewById<AppCompatTextView>(R.id.lost_reward_error).visible()
                findViewById<AppCompatTextView>(R.id.lost_reward_hint_1).invisible()
                findViewById<AppCompatTextView>(R.id.lost_reward_hint_2).invisible()
                findViewById<AppCompatTextView>(R.id.lostRewardAmount).invisible()
                findViewById<AppCompatImageView>(R.id.ic_cgp).invisible()
                enableListener?.invoke(false)
            } else {
                findViewById<AppCompatTextView>(R.id.lost_reward_error).invisible()
                findViewById<AppCompatTextView>(R.id.lost_reward_hint_1).invisible()
                // The line count is known only after layout, so the second hint's visibility is
                // decided in a global layout listener that removes itself on its first call.
                findViewById<AppCompatTextView>(R.id.lost_reward_hint_2)
                    .viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            findViewById<AppCompatTextView>(R.id.lost_reward_hint_2)
                                .viewTreeObserver
                                .removeOnGlobalLayoutListener(this)

                            // The hint is hidden when it would wrap onto more than one line.
                            if (findViewById<AppCompatTextView>(R.id.lost_reward_hint_2).lineCount > 1) {
                                findViewById<AppCompatTextView>(R.id.lost_reward_hint_2)
                                    .invisible()
                            } else {
                                findViewById<AppCompatTextView>(R.id.lost_reward_hint_2)
                                    .visible()
                            }
                        }
                    })

                findViewById<AppCompatTextView>(R.id.lostRewardAmount).visible()
                findViewById<AppCompatImageView>(R.id.ic_cgp).visible()
                // For example, 50000.0 × 0.002 = 100.0 is shown as 100, and 1234.5 gives 2.469.
                findViewById<AppCompatTextView>(R.id.lostRewardAmount)
                    .text = (amount * 0.002).let { a ->
                    decimalFormat.format(a).toString()
                }
                enableListener?.invoke(true)
            }
        }
    }

    /**
     * Returns this so the call can be chained onto the view.
     */
    fun setEnableListener(enableListener: Boolean.() -> Unit): CalculateLostRewardView {
        this.enableListener = enableListener
        return this
    }
}
