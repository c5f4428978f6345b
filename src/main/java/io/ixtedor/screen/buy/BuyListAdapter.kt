/*
 * Renders a mixed list of BuyListItem rows in a RecyclerView, where each item's type picks a wish
 * header, wish item, trade item or divider holder. DiffAdapter, built with BuyDiffItemCallback,
 * holds the list and supplies getItem. The adapter passes itself to the holders as their click
 * listener. It forwards trade clicks and wish closing to the BuyListListener given at
 * construction, so holders never reach that listener directly.
 */
package io.ixtedor.screen.buy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.model.TradeSimple
import io.ixtedor.screen.want.WishHeaderViewHolder
import io.ixtedor.screen.wish.WishDividerViewHolder
import io.ixtedor.screen.wish.WishViewHolder
import io.ixtedor.widget.DiffAdapter

class BuyListAdapter(context: Context, private val listener: BuyListListener)
    : DiffAdapter<BuyListItem, RecyclerView.ViewHolder>(BuyDiffItemCallback()), WishViewHolder.OnTradeClickListener, BuyViewHolder.OnTradeClickListener, WishHeaderViewHolder.OnWishCloseClickListener {

    /**
     * Holds the header holder bound most recently and is replaced on every WISH bind. It is null
     * until a WISH row is first bound, and only this adapter can set it.
     */
    var wishHolder: WishHeaderViewHolder? = null
        private set
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    interface BuyListListener {
        fun onTradeClick(trade: TradeSimple)
        fun onWishClose()
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            BuyListItem.WISH -> holder = WishHeaderViewHolder(layoutInflater.inflate(WishHeaderViewHolder.LAYOUT_ID, parent, false))
            BuyListItem.WISH_ITEM -> holder = WishViewHolder(layoutInflater.inflate(WishViewHolder.LAYOUT_ID, parent, false))
            BuyListItem.TRADE_ITEM -> holder = BuyViewHolder(layoutInflater.inflate(BuyViewHolder.LAYOUT_ID, parent, false))
            BuyListItem.DIVIDER -> holder = WishDividerViewHolder(layoutInflater.inflate(WishDividerViewHolder.LAYOUT_ID, parent, false))
            else -> throw Exception("no such type in $this ")
        }
        return holder
    }

    /**
     * Divider holders match none of these checks, so they stay exactly as inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WishHeaderViewHolder) {
            this.wishHolder = holder
            // A WISH row must carry a non-null wish. isWishItemEmpty is passed on unchanged.
            holder.onBind(getItem(position).wish!!, getItem(position).isWishItemEmpty, this)
        }
        if (holder is WishViewHolder) {
            holder.onBind(getItem(position).wishItem!!, this)
        }
        if (holder is BuyViewHolder) {
            holder.onBind(getItem(position).tradeItem!!, this)
        }
    }

    override fun onTradeClick(trade: TradeSimple) {
        this.listener.onTradeClick(trade)
    }

    override fun onWishClose() {
        this.listener.onWishClose()
    }

}
