/*
 * Holds a want-list divider row that needs no binding, with LAYOUT_ID naming the layout an adapter
 * inflates for it.
 */
package io.ixtedor.screen.wish

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R

class WishDividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        const val LAYOUT_ID = R.layout.item_wish_divider
    }

}
