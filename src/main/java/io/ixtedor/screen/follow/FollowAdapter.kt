/*
 * Turns submitted FollowViewItem lists into rows, using each item's type as the view type to
 * choose between the header and follow layouts. FollowDiffItemCallback decides which rows change
 * when a new list is submitted.
 */
package io.ixtedor.screen.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R

class FollowAdapter(context: Context, private val listener: FollowViewHolder.OnFollowClickListener) :
        ListAdapter<FollowViewItem, RecyclerView.ViewHolder>(FollowDiffItemCallback()) {

    private val layoutInflater = LayoutInflater.from(context)

    override fun getItemViewType(position: Int): Int {
        // The view type is 1 for a header row and 2 for a follow row.
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> FollowHeaderViewHolder(layoutInflater.inflate(R.layout.follow_header, parent, false))
            2 -> FollowViewHolder(layoutInflater.inflate(R.layout.follow_one_item, parent, false))
            else -> throw Exception("no such type in $this ")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FollowHeaderViewHolder) {
            holder.onBind(getItem(position))
        } else if (holder is FollowViewHolder) {
            // The click listener is handed over on every bind, not stored in the holder.
            holder.onBind(getItem(position), listener)
        }
    }
}
