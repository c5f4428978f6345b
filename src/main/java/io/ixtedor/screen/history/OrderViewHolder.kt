/*
 * Binds one transfer record into a list row and picks outgoing or incoming wording by comparing
 * the viewer's member id with the record's senderId. bindTo looks up each view by id inside the
 * row, so the row must be inflated from LAYOUT_ID. Each bind also sets the row's stripe colour and
 * a tap handler that hands the record to a shared OnOrderClickListener.
 */
package io.ixtedor.screen.history

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.CryptoCurrency
import io.ixtedor.model.History
import io.ixtedor.util.Rule

class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Callback for row taps. It receives the History bound at the time of the tap, not a position.
     */
    interface OnOrderClickListener {
        fun onOrderClick(history: History)
    }

    /**
     * memberId decides the direction. If it equals senderId, the row shows the receiver and a
     * minus sign; any other value shows the sender and a plus sign.
     */
    fun bindTo(history: History, position: Int, memberId: String, listener: OnOrderClickListener) {
        itemView.findViewById<AppCompatTextView>(R.id.incomeText).text = Rule.formatUnitTokenToDisplay(history.transAmount)
        itemView.findViewById<AppCompatTextView>(R.id.dateText).text = Rule.formatDateTwoLine(history.createDate)

        // The current member sent this transfer
        if (memberId == history.senderId) {
            itemView.findViewById<AppCompatTextView>(R.id.targetText).text = String.format("%s %s", history.receiveName, history.receiveID)
            itemView.findViewById<AppCompatTextView>(R.id.incomeText).text = String.format("- %s", CryptoCurrency().setSatoshi(history.transAmount).toNormal())
            itemView.findViewById<AppCompatTextView>(R.id.targetEventText).text = itemView.context.getText(R.string.transfer_out)
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.targetText).text = String.format("%s %s", history.senderName, history.senderID)
            itemView.findViewById<AppCompatTextView>(R.id.incomeText).text = String.format("+ %s", CryptoCurrency().setSatoshi(history.transAmount).toNormal())
            itemView.findViewById<AppCompatTextView>(R.id.targetEventText).text = itemView.context.getText(R.string.transfer_in)
        }
        // Shades rows by position parity. Rows 0, 2 and 4 get page_background and rows 1 and 3 get
        // white, so the stripes follow the adapter position rather than the data.
        if (position % 2 == 0) {
            itemView.setBackgroundResource(R.color.page_background)
        } else {
            itemView.setBackgroundResource(R.color.white)
        }

        // Replaced on every bind, so a recycled row reports its newly bound record instead of the
        // one it showed before.
        itemView.setOnClickListener {
            listener.onOrderClick(history)
        }
    }

    companion object {
        const val LAYOUT_ID = R.layout.item_order
    }
}
