/*
 * DiffUtil treats two records as the same row when their ids match and as unchanged when their
 * statuses match, so only a status change rebinds a row.
 */
package io.ixtedor.screen.exchange

import androidx.recyclerview.widget.DiffUtil

import io.ixtedor.model.ExchangeRecord

class ExchangeDiffItemCallback : DiffUtil.ItemCallback<ExchangeRecord>() {

    override fun areItemsTheSame(oldItem: ExchangeRecord, newItem: ExchangeRecord): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ExchangeRecord, newItem: ExchangeRecord): Boolean {
        return oldItem.status == newItem.status
    }
}
