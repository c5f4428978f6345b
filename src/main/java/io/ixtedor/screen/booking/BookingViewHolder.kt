/*
 * Binds one trade row in a booking list. Whether the trade's userId equals the current user's id
 * picks the sell or buy label, which party's name is shown, the to/from word and the arrow
 * direction and color. The amount and the next-step title come from shared formatting and the
 * title provider. Inactive tabs gray out the text, arrow and coin icon. Each bind replaces the
 * row's click handler, so a tap reports the trade bound last.
 */
package io.ixtedor.screen.booking

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R
import io.ixtedor.extension.setColor
import io.ixtedor.model.TradeSimple
import io.ixtedor.provider.TradeNextFlowTitleProvider
import io.ixtedor.util.Rule

class BookingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val context: Context = itemView.context

    fun onBind(trade: TradeSimple, myId: String, isActiveTab: Boolean, tradeNextFlowTitleProvider: TradeNextFlowTitleProvider, listener: OnBookingClickListener) {

        // When true, the row uses sell, the buyer's name, "to", an up arrow and red; when false it
        // uses buy, the seller's name, "from", a down arrow and green.
        val isMyTrade = trade.userId == myId

        val tradeTypeText = itemView.findViewById<AppCompatTextView>(R.id.tradeTypeText)
        (tradeTypeText).text = getTradeTypeText(isMyTrade)

        val tvBuyerName = itemView.findViewById<TextView>(R.id.buyerNameText)
        (tvBuyerName).text = getUserName(trade, isMyTrade)

        val forText = itemView.findViewById<TextView>(R.id.forText)
        (forText).text = getForText(isMyTrade)

        // This single color is reused for the name, the amount and the coin icon, so all three dim
        // together on an inactive tab.
        val textColor = if (isActiveTab) {
            ContextCompat.getColor(context, R.color.app_black_light)
        } else {
            ContextCompat.getColor(context, R.color.my_gray)
        }

        itemView.findViewById<AppCompatImageView>(R.id.tradeTypeIcon).setImageDrawable(getTradeTypeIcon(isMyTrade, isActiveTab))
        itemView.findViewById<TextView>(R.id.buyerNameText).setTextColor(textColor)

        itemView.findViewById<AppCompatTextView>(R.id.amountText).setTextColor(textColor)
        itemView.findViewById<AppCompatTextView>(R.id.amountText).text = Rule.formatUnitTokenToDisplay(trade.amount)

        // The coin icon's existing drawable is recolored in place rather than replaced, so the
        // layout must supply one; a missing drawable throws here.
        val drawable: Drawable = itemView.findViewById<AppCompatImageView>(R.id.coinIcon).drawable
        drawable.setColor(textColor)

        val tradeNextActionText = itemView.findViewById<AppCompatTextView>(R.id.tradeNextActionText)
        (tradeNextActionText).text = tradeNextFlowTitleProvider.getTitle(trade.tradeStatus, isMyTrade)

        // Setting the listener again on every bind keeps a recycled view from reporting the trade
        // it showed before.
        itemView.setOnClickListener {
            listener.onTradeClick(trade)
        }
    }

    private fun getTradeTypeText(isMyTrade: Boolean): String {
        val tradeTypeId = if (isMyTrade) R.string.sell else R.string.buy
        return context.getString(tradeTypeId)
    }

    private fun getUserName(trade: TradeSimple, isMyTrade: Boolean): String {
        // Nickname and id are joined by one space; a nickname "kim" with id "42" gives "kim 42".
        return if (isMyTrade) "${trade.buyerNickName} ${trade.buyerId}" else "${trade.sellerNickName} ${trade.sellerId}"
    }

    private fun getForText(isMyTrade: Boolean): String {
        val forTextId = if (isMyTrade) R.string._to else R.string._from
        return context.getString(forTextId)
    }

    private fun getTradeTypeIcon(isMyTrade: Boolean, isActiveTab: Boolean): Drawable {

        val tradeTypeIcon = if (isMyTrade)  R.drawable.ic_up_arrow_white_bold else R.drawable.ic_down_arrow_white_bold

        //Pick a color based on trade side and whether the tab is active
        val color = when {
            // Checked first, so an inactive tab turns both arrows gray, and only their direction
            // still shows the trade side.
            !isActiveTab -> R.color.my_gray
            isMyTrade -> R.color.app_red_light
            else -> R.color.app_green
        }

        // The !! throws if the drawable resource cannot be loaded.
        return ContextCompat.getDrawable(context, tradeTypeIcon)!!.apply {
            setColor(ContextCompat.getColor(context, color))
        }
    }


    /**
     * Called once per tap with the trade bound to that row.
     */
    interface OnBookingClickListener {
        fun onTradeClick(trade: TradeSimple)
    }

    companion object
}
