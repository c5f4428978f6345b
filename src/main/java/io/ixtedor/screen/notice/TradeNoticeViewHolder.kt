/*
 * Binds one trade notice row in a RecyclerView. The title comes from the title provider, using the
 * trade status and whether the current account is the seller. The timestamp comes from the time
 * provider. The content line names either the buyer or the seller, chosen by trade type. A tap on
 * the row passes the bound notice to the supplied listener, and the companion exposes the layout
 * this holder expects.
 */
package io.ixtedor.screen.notice

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.TradeNotice
import io.ixtedor.provider.TradeFlowTitleProvider
import io.ixtedor.provider.TradeTimeProvider

class TradeNoticeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    fun onBind(tradeNotice: TradeNotice,
               myAccount: String,
               tradeFlowTitleProvider: TradeFlowTitleProvider,
               tradeTimeProvider: TradeTimeProvider,
               listener: OnTradeNoticeClickListener) {
        val context = itemView.context
        // True only when the viewing account equals the seller account, e.g. myAccount "A" with
        // sellerAccount "A" gives true, which selects the seller-side title variant.
        val quoteType = tradeNotice.sellerAccount == myAccount

        itemView.findViewById<AppCompatTextView>(R.id.noticeTitle).text = tradeFlowTitleProvider.getTitle(tradeNotice.tradeStatus, quoteType)

        itemView.findViewById<AppCompatTextView>(R.id.noticeDateTimeText).text = tradeTimeProvider.getTime(tradeNotice.createDate)

        // Only tradeType 1 shows the buyer's nickname and ID; every other value falls to the
        // seller branch. Both branches join label, full-width colon, nickname and ID.
        if (tradeNotice.tradeType == 1) {
            itemView.findViewById<TextView>(R.id.noticeContent).text =
                    String.format("%s：%s %s",
                            context.getString(R.string.text_buyer),
                            tradeNotice.buyerNickName,
                            tradeNotice.buyerID)
        } else {
            itemView.findViewById<TextView>(R.id.noticeContent).text =
                    String.format("%s：%s %s",
                            context.getString(R.string.text_seller),
                            tradeNotice.sellerNickName,
                            tradeNotice.sellerID)
        }

        // The listener is replaced on every bind, so a recycled row reports the notice it
        // currently shows.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onTradeNoticeClicked(tradeNotice)
            }
        })
    }

    interface OnTradeNoticeClickListener {
        fun onTradeNoticeClicked(tradeNotice: TradeNotice)
    }

    companion object {
        const val TRADE_ITEM_LAYOUT_ID = R.layout.item_trade_notice
    }
}
