/*
 * Binds History entries to OrderViewHolder rows for the history list, with DiffAdapter and
 * HistoryDiffItemCallback matching submitted lists by id. Each bind passes the item, its position,
 * the member id given at construction and the shared click listener.
 */
package io.ixtedor.screen.history.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import io.ixtedor.model.History
import io.ixtedor.screen.history.OrderViewHolder
import io.ixtedor.widget.DiffAdapter

class HistoryListAdapter(context: Context, private val memberId: String, private val orderClickListener: OrderViewHolder.OnOrderClickListener) :
        DiffAdapter<History, OrderViewHolder>(HistoryDiffItemCallback()) {

    private val layoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        return OrderViewHolder(layoutInflater.inflate(OrderViewHolder.LAYOUT_ID, parent, false))
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bindTo(getItem(position), position, memberId, orderClickListener)
    }
}
