/*
 * Binds the header row for a Wish and rewrites its countdown text. onBind fills the title views
 * for either the primary or the secondary case and sends close-button clicks to the caller's
 * listener. After binding, updateCountdown can be called again and again, and each call changes
 * only the time view.
 */
package io.ixtedor.screen.want

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.Wish
import io.ixtedor.util.Rule

class WishHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val context = itemView.context
    
    fun onBind(wish: Wish, isPrimary: Boolean, callback: OnWishCloseClickListener) {
        setupWishTitle(wish, isPrimary)

        val closeButton = itemView.findViewById<AppCompatImageView>(R.id.wishCloseButton)
        closeButton.setOnClickListener {
            callback.onWishClose()
        }
    }

    /**
     * Both branches set the visibility of wishTitle1 and cgpIcon explicitly, so a recycled holder
     * that switches between primary and secondary shows the right views.
     */
    private fun setupWishTitle(wish: Wish, isPrimary: Boolean) {
        val stringBuilder = StringBuilder()
        if (isPrimary) {
            val wishTitle0Text = itemView.findViewById<AppCompatTextView>(R.id.wishTitle0)
            wishTitle0Text.text = context.getString(R.string.wait)

            stringBuilder.append(Rule.formatUnitTokenToDisplay(wish.amount))
            stringBuilder.append(" ")

            // Trade ways: 0 = Alipay, 1 = WeChat, 2 = bank card
            wish.tradeWays.forEach {
                when (it.toInt()) {
                    0 -> stringBuilder.append(context.getString(R.string.alipay))
                    1 -> stringBuilder.append(context.getString(R.string.wechat))
                    2 -> stringBuilder.append(context.getString(R.string.bank_card))
                }

                // Every code, even one outside 0–2, adds a separator, so codes [0, 2] build
                // "<amount> <alipay>、<bank card>、" before the last separator is dropped below.
                stringBuilder.append("、")
            }

            // Drop the trailing separator
            stringBuilder.deleteCharAt(stringBuilder.lastIndex)
            // If tradeWays is empty, the character deleted above was the space after the amount,
            // so the notify text follows the amount directly.
            stringBuilder.append(context.getString(R.string.trade_notify))
            stringBuilder.append("。")

            val wishTitle1Text = itemView.findViewById<AppCompatTextView>(R.id.wishTitle1)
            wishTitle1Text.visibility = View.VISIBLE
            val cgpIcon = itemView.findViewById<AppCompatImageView>(R.id.cgpIcon)
            cgpIcon.visibility = View.VISIBLE

            wishTitle1Text.text = stringBuilder.toString()
        } else {
            val wishTitle0Text = itemView.findViewById<AppCompatTextView>(R.id.wishTitle0)
            wishTitle0Text.text = context.getString(R.string.match_wish_trade)

            val wishTitle1Text = itemView.findViewById<AppCompatTextView>(R.id.wishTitle1)
            wishTitle1Text.visibility = View.GONE
            val cgpIcon = itemView.findViewById<AppCompatImageView>(R.id.cgpIcon)
            cgpIcon.visibility = View.GONE
        }
    }

    fun updateCountdown(countdown: Long) {
        // countdown is treated as milliseconds and cut to whole seconds, so 125999 gives 125 s,
        // shown as "02:05". Minutes never roll over into hours, so 3600000 shows "60:00".
        val countdownSecond = countdown / 1000

        val wishTimeText = itemView.findViewById<AppCompatTextView>(R.id.wishTime)
        val minute = countdownSecond / 60
        val second = countdownSecond % 60
        wishTimeText.text = String.format("%02d:%02d", minute, second)
    }

    interface OnWishCloseClickListener {
        fun onWishClose()
    }

    companion object {
        const val LAYOUT_ID = R.layout.item_wish_header
    }
}
