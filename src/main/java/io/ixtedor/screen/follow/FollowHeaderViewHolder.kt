/*
 * Binds a header row by putting the item's header text into its header TextView.
 */
package io.ixtedor.screen.follow

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R

class FollowHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object

    fun onBind(followViewItem: FollowViewItem) {
        itemView.findViewById<TextView>(R.id.header).text = followViewItem.header
    }

}
