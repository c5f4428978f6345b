/*
 * showDivider adds a vertical divider from a fixed drawable, and each call adds one more
 * decoration; setupAdapter returns the adapter it sets so that calls can be chained.
 */
package io.ixtedor.extension

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R

fun RecyclerView.showDivider() {
    val decoration = DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL)
    decoration.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.divider_horizontal_list_padded)!!)
    addItemDecoration(decoration)
}

fun <T : RecyclerView.Adapter<VH>, VH : RecyclerView.ViewHolder> RecyclerView.setupAdapter(adapter: T): T {
    this.adapter = adapter
    return adapter
}
