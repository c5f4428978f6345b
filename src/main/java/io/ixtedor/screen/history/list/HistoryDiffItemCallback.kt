/*
 * Matches History rows by id for the list differ, and reports contents as never equal, so each
 * matched row is rebound.
 */
package io.ixtedor.screen.history.list

import androidx.recyclerview.widget.DiffUtil

import io.ixtedor.model.History

class HistoryDiffItemCallback : DiffUtil.ItemCallback<History>() {

    override fun areItemsTheSame(oldItem: History, newItem: History): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: History, newItem: History): Boolean {
        return false
    }
}
