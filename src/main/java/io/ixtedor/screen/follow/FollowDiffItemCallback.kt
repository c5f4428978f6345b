/*
 * Tells ListAdapter how to match and compare rows when a new list replaces the old one.
 */
package io.ixtedor.screen.follow

import androidx.recyclerview.widget.DiffUtil

class FollowDiffItemCallback : DiffUtil.ItemCallback<FollowViewItem>() {
    override fun areItemsTheSame(oldItem: FollowViewItem, newItem: FollowViewItem): Boolean {
        // Only the type is compared, so any two rows of the same type count as the same item, and
        // areContentsTheSame decides whether that row is redrawn.
        return oldItem.type == newItem.type
    }

    override fun areContentsTheSame(oldItem: FollowViewItem, newItem: FollowViewItem): Boolean {
        if (oldItem.type != newItem.type) {
            return false
        }
        if (oldItem.type == 1) {
            return oldItem.header == newItem.header
        }
        if (oldItem.type == 2) {
            // Follow rows compare by id and post count only, so a change to the nickname or icon
            // alone is not seen as a change.
            return oldItem.follow!!.id == newItem.follow!!.id && oldItem.follow!!.notBookingTradeCount == newItem.follow!!.notBookingTradeCount
        }
        // Any type other than 1 or 2 always counts as changed.
        return false
    }
}
