/*
 * Fills one post-list row from a TradeSimple. Every row gets the same tinted outgoing icon and
 * post label, with the amount formatted by Rule and the creation time by the given
 * TradeTimeProvider. The arrow and the click action depend on whether a listener is passed.
 */
package io.ixtedor.screen.post.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R
import io.ixtedor.extension.setColor
import io.ixtedor.model.TradeSimple
import io.ixtedor.provider.TradeTimeProvider
import io.ixtedor.util.Rule

class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    interface OnPostClickListener {
        fun onPostClicked(trade: TradeSimple)
    }

    companion object {
        const val LAYOUT_ID = R.layout.item_post
    }

    private val context = itemView.context

    fun onBind(trade: TradeSimple, tradeTimeProvider: TradeTimeProvider, listener: OnPostClickListener?) {

        itemView.findViewById<AppCompatImageView>(R.id.tradeTypeIcon).apply {
            val drawable = ContextCompat.getDrawable(this@PostViewHolder.context, R.drawable.ic_out)!!
            drawable.setColor(ContextCompat.getColor(this@PostViewHolder.context, R.color.colorWallInorganicOutline))
            setImageDrawable(drawable)
        }
        itemView.findViewById<TextView>(R.id.tradeTypeText).text = context.getString(R.string.widget_trade_item_type_post)
        itemView.findViewById<TextView>(R.id.amountText).text = Rule.formatUnitTokenToDisplay(trade.amount)
        itemView.findViewById<TextView>(R.id.tradeTimeText).text = tradeTimeProvider.getTime(trade.createDate)
        // A null listener hides the arrow with GONE and makes row clicks do nothing; any non-null
        // listener shows it.
        itemView.findViewById<ImageView>(R.id.arrowIcon).visibility = listener?.let { View.VISIBLE } ?: View.GONE

        // The click handler is replaced on every bind, so a recycled view reports the trade it
        // currently holds.
        itemView.setOnClickListener {
            listener?.onPostClicked(trade)
        }
    }
}
