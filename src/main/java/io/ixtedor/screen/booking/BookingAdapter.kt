/*
 * Shows trades as booking rows followed by a single footer row, diffed through
 * TradeDiffItemCallback. getItemCount adds the footer and getItemViewType flags it.
 * onCreateViewHolder picks a layout from that type. onBindViewHolder fills only the non-footer
 * rows with the trade, the user id, the enabled flag, the title provider and the listener.
 */
package io.ixtedor.screen.booking

import io.ixtedor.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import io.ixtedor.model.TradeSimple
import io.ixtedor.provider.TradeNextFlowTitleProvider
import io.ixtedor.screen.trade.TradeDiffItemCallback

class BookingAdapter(
    context: Context,
    private val myId: String,
    private val isEnable: Boolean,
    private val tradeNextFlowTitleProvider: TradeNextFlowTitleProvider,
    private val bookingListener: BookingViewHolder.OnBookingClickListener
) : ListAdapter<TradeSimple, BookingViewHolder>(TradeDiffItemCallback()) {

    private val layoutInflater = LayoutInflater.from(context)

    // The last position is the footer row, every other position is a booking item.
    override fun getItemViewType(position: Int): Int =
        if (position < itemCount - 1) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingViewHolder =

        if (viewType == 0)
            /**
             * Both branches build the same holder type; only the inflated layout differs.
             */
            BookingViewHolder(
                layoutInflater.inflate(
                    R.layout.item_booking,
                    parent,
                    false
                )
            )
        else
            BookingViewHolder(
                layoutInflater.inflate(
                    R.layout.item_booking_last,
                    parent,
                    false
                )
            )

    override fun onBindViewHolder(holder: BookingViewHolder, position: Int) {
        // With 3 trades itemCount is 4, so positions 0 to 2 are bound and position 3, the footer,
        // keeps its inflated layout unchanged.
        if (position < itemCount - 1)
            holder.onBind(
                currentList[position],
                myId,
                isEnable,
                tradeNextFlowTitleProvider,
                bookingListener
            )
    }

    // One extra row for the footer, shown only when there are items.
    override fun getItemCount(): Int {
        return if (currentList.isEmpty()) 0 else currentList.size + 1
    }

    override fun submitList(newlist: List<TradeSimple>?) {
        // Copying makes each call pass a new list instance, since ListAdapter ignores a submission
        // of the same list object it already holds.
        super.submitList(ArrayList(newlist))
    }
}
