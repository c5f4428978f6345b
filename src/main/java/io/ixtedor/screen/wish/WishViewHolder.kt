/*
 * Binds one TradeSimple into a want-list row: the trade type label, the formatted amount, one
 * payment icon, the rating and rating count, and a click that passes the trade to an
 * OnTradeClickListener.
 */
package io.ixtedor.screen.wish

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R
import io.ixtedor.model.TradeSimple
import io.ixtedor.util.Rule
import kotlinx.android.synthetic.main.item_wish.view.*

class WishViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val context: Context = itemView.context

    fun onBind(trade: TradeSimple, callback: OnTradeClickListener) {
        itemView.setBackgroundResource(R.color.white)
        // Type 0 reads as sell and 1 as buy; any other value leaves the label blank.
        itemView.tradeTypeText.text = when (trade.tradeType) {
            0 -> context.getString(R.string.trade_sell)
            1 -> context.getString(R.string.trade_buy)
            else -> ""
        }
        itemView.tradeAmountText.text = Rule.formatUnitTokenToDisplay(trade.amount)
        // All three icons are hidden first because a recycled view may still show the previous
        // trade's icon; a way outside 0 to 2 leaves none visible.
        itemView.alipayIcon.visibility = View.GONE
        itemView.wechatIcon.visibility = View.GONE
        itemView.bankCardIcon.visibility = View.GONE
        // 0 = Alipay, 1 = WeChat, 2 = bank card
        when (trade.buyerTradeWay) {
            0 -> itemView.alipayIcon.visibility = View.VISIBLE
            1 -> itemView.wechatIcon.visibility = View.VISIBLE
            2 -> itemView.bankCardIcon.visibility = View.VISIBLE
        }
        itemView.ratingBar.rating = trade.rating
        // Counts under 1000 show as they are, e.g. (999), while 1500 becomes 1.5f and shows as
        // (1.5k).
        itemView.ratingNum.text = if (trade.totalRatingCount < 1000) String.format("(%s)", trade.totalRatingCount) else String.format("(%.1fk)", (trade.totalRatingCount / 1000f))
        itemView.setOnClickListener { callback.onTradeClick(trade) }
    }

    interface OnTradeClickListener {
        fun onTradeClick(trade: TradeSimple)
    }

    companion object {
        const val LAYOUT_ID = R.layout.item_wish
    }

}
