/*
 * Tells DiffUtil how to compare want-list rows: rows with equal type count as the same row, and an
 * unequal wishItem makes that row rebind.
 */
package io.ixtedor.screen.wish

import androidx.recyclerview.widget.DiffUtil
import io.ixtedor.screen.want.WantListItem

class WishDiffCallback : DiffUtil.ItemCallback<WantListItem>() {

    override fun areItemsTheSame(oldItem: WantListItem, newItem: WantListItem): Boolean {
        return oldItem.type == newItem.type
    }

    override fun areContentsTheSame(oldItem: WantListItem, newItem: WantListItem): Boolean {
        return oldItem.wishItem == newItem.wishItem
    }

}
