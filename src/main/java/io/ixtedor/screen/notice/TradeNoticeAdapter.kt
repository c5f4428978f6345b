/*
 * Supplies TradeNotice rows to a RecyclerView. ListAdapter diffs each submitted list with
 * TradeNoticeDiffItemCallback. onBindViewHolder then gives each row's holder its notice, plus the
 * account, the two providers and the click listener fixed at construction.
 */
package io.ixtedor.screen.notice

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import io.ixtedor.model.TradeNotice
import io.ixtedor.provider.TradeFlowTitleProvider
import io.ixtedor.provider.TradeTimeProvider

class TradeNoticeAdapter(
        context: Context,
        private val myAccount: String,
        private val tradeFlowTitleProvider: TradeFlowTitleProvider,
        private val tradeTimeProvider: TradeTimeProvider,
        private val listener: TradeNoticeViewHolder.OnTradeNoticeClickListener
        ) : ListAdapter<TradeNotice, TradeNoticeViewHolder>(TradeNoticeDiffItemCallback()) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TradeNoticeViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself; parent only
        // provides layout params.
        val view = layoutInflater.inflate(TradeNoticeViewHolder.TRADE_ITEM_LAYOUT_ID, parent, false)
        return TradeNoticeViewHolder(view)
    }

    override fun onBindViewHolder(holder: TradeNoticeViewHolder, position: Int) {
        val item = getItem(position)
        holder.onBind(item, myAccount, tradeFlowTitleProvider, tradeTimeProvider, listener)
    }

}
