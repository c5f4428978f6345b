package io.ixtedor.screen.wish

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds no state; the row is whatever view is passed in.
 */
class WishDividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {

    }

}
