/*
 * Tells ListAdapter how to match trade notices between an old list and a new list.
 */
package io.ixtedor.screen.notice

import androidx.recyclerview.widget.DiffUtil

import io.ixtedor.model.TradeNotice

class TradeNoticeDiffItemCallback : DiffUtil.ItemCallback<TradeNotice>() {

    override fun areItemsTheSame(oldItem: TradeNotice, newItem: TradeNotice): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: TradeNotice, newItem: TradeNotice): Boolean {
        // Contents never count as equal, so every matched row is rebound.
        return false
    }
}
