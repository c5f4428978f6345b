/*
 * Binds one want to a recycled list row. It shows the buy label and the formatted amount, turns on
 * one icon per trade way, sets the card colour, and forwards a row click to the given listener.
 * Every view is rewritten on each call, so onBind must run on every bind.
 */
package io.ixtedor.screen.want

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.Want
import io.ixtedor.util.Rule

class WantItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun onBind(want: Want, callback: OnTradeClickListener) {
        val context = itemView.context
        itemView.findViewById<AppCompatTextView>(R.id.tradeTypeText).text =
            context.getString(R.string.trade_buy)
        itemView.findViewById<AppCompatTextView>(R.id.tradeAmountText).text =
            Rule.formatUnitTokenToDisplay(want.amount)

        // All three icons are hidden first because the holder is reused. Without this reset, icons
        // shown for an earlier want would stay visible on this one.
        itemView.findViewById<AppCompatImageView>(R.id.alipayIcon).visibility = View.GONE
        itemView.findViewById<AppCompatImageView>(R.id.wechatIcon).visibility = View.GONE
        itemView.findViewById<AppCompatImageView>(R.id.bankCardIcon).visibility = View.GONE
        // Trade ways: 0 = Alipay, 1 = WeChat, 2 = bank card
        want.tradeWays.forEach {
            when (it) {
                0 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.alipayIcon).visibility = View.VISIBLE
                }
                1 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.wechatIcon).visibility = View.VISIBLE
                }
                2 -> {
                    itemView.findViewById<AppCompatImageView>(R.id.bankCardIcon).visibility = View.VISIBLE
                }
            }
        }

        itemView.setOnClickListener {
            callback.onWantClick(want)
        }

        itemView.findViewById<CardView>(R.id.root).setCardBackgroundColor(ContextCompat.getColor(context, R.color.want_card_background))

    }

    companion object {
    }

    interface OnTradeClickListener {
        fun onWantClick(want: Want)
    }
}
