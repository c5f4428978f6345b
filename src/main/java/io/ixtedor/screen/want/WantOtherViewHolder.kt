/*
 * Binds one want row in a RecyclerView list. The row is always labelled as a buy, and its amount
 * is formatted by Rule. One icon is shown for each recognised trade-way code. A click on the whole
 * row is passed to the caller's OnTradeClickListener with the bound Want.
 */
package io.ixtedor.screen.want

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.Want
import io.ixtedor.util.Rule

class WantOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun onBind(want: Want, callback: OnTradeClickListener) {
        val context = itemView.context
        val itemTradeTypeText = itemView.findViewById<AppCompatTextView>(R.id.tradeTypeText)
        val itemTradeAmountText = itemView.findViewById<AppCompatTextView>(R.id.tradeAmountText)
        val alipayIcon = itemView.findViewById<AppCompatImageView>(R.id.alipayIcon)
        val wechatIcon = itemView.findViewById<AppCompatImageView>(R.id.wechatIcon)
        val bankCardIcon = itemView.findViewById<AppCompatImageView>(R.id.bankCardIcon)

        itemTradeTypeText.text = context.getString(R.string.trade_buy)
        itemTradeAmountText.text = Rule.formatUnitTokenToDisplay(want.amount)
        // All three icons are hidden first because a recycled holder may still show icons from an
        // earlier item; only codes present in tradeWays turn them back on.
        alipayIcon.visibility = View.GONE
        wechatIcon.visibility = View.GONE
        bankCardIcon.visibility = View.GONE

        // Trade ways: 0 = Alipay, 1 = WeChat, 2 = bank card
        want.tradeWays.forEach {
            // Codes other than 0, 1 and 2 are ignored, and a repeated code just sets the same icon
            // visible again.
            when (it.toInt()) {
                0 ->
                    alipayIcon.visibility = View.VISIBLE
                1 ->
                    wechatIcon.visibility = View.VISIBLE
                2 ->
                    bankCardIcon.visibility = View.VISIBLE
            }
        }

        itemView.setOnClickListener {
            callback.onWantClick(want)
        }
    }

    interface OnTradeClickListener {
        fun onWantClick(want: Want)
    }

    companion object
}
