/*
 * Binds one TradeSimple to an item_trade_for_buy row. It fills the trade type label, the amount as
 * formatted by Rule, a single payment icon, the star rating and the rating count, and makes a row
 * click hand the trade to the listener.
 */
package io.ixtedor.screen.buy

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.TradeSimple
import io.ixtedor.util.Rule

class BuyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        const val LAYOUT_ID = R.layout.item_trade_for_buy
    }

    interface OnTradeClickListener {
        fun onTradeClick(trade: TradeSimple)
    }

    fun onBind(trade: TradeSimple, callback: OnTradeClickListener) {
        val context = itemView.context
        // A tradeType of 1 shows the buy label and 0 shows the sell label. Any other value leaves
        // the text empty.
        itemView.findViewById<TextView>(R.id.tradeTypeText).text = when (trade.tradeType) {
            1 -> context.getString(R.string.string_word_wishlist_options_buy)
            0 -> context.getString(R.string.string_word_my_trades_options_sell)
            else -> ""
        }
        itemView.findViewById<TextView>(R.id.tradeAmountText).text = Rule.formatUnitTokenToDisplay(trade.amount)
        val alipayIcon = itemView.findViewById<ImageView>(R.id.alipayIcon)
        // Holders are recycled, so all three icons are hidden first. Otherwise an icon from an
        // earlier bind would stay visible. A buyerTradeWay outside 0 to 2 leaves them all hidden.
        alipayIcon.visibility = View.GONE
        val wechatIcon = itemView.findViewById<ImageView>(R.id.wechatIcon)
        wechatIcon.visibility = View.GONE
        val bankCardIcon = itemView.findViewById<ImageView>(R.id.bankCardIcon)
        bankCardIcon.visibility = View.GONE
        // Only the icon of the buyer's trade way is shown
        when (trade.buyerTradeWay) {
            0 -> alipayIcon.visibility = View.VISIBLE
            1 -> wechatIcon.visibility = View.VISIBLE
            2 -> bankCardIcon.visibility = View.VISIBLE
        }
        itemView.findViewById<RatingBar>(R.id.ratingBar).rating = trade.rating
        // Counts under 1000 print as they are, so 999 gives (999). Larger counts are shown in
        // thousands with one decimal, so 1500 gives (1.5k).
        itemView.findViewById<TextView>(R.id.ratingNum).text = if (trade.totalRatingCount < 1000) String.format("(%s)", trade.totalRatingCount) else String.format("(%.1fk)", trade.totalRatingCount / 1000f)
        // The listener is set again on each bind, so a click always reports the trade bound most
        // recently.
        itemView.setOnClickListener {
            callback.onTradeClick(trade)
        }
    }

}
