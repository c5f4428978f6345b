/*
 * Base ListAdapter that adds safe access to the last item of the current list.
 */
package io.ixtedor.widget

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class DiffAdapter<T : Any, VH : RecyclerView.ViewHolder>(callback: DiffUtil.ItemCallback<T>) : ListAdapter<T, VH>(callback) {

    /**
     * With an empty list getItem(-1) throws, and the catch turns that into null.
     */
    val lastItem: T?
        get() {
            return try {
                getItem(itemCount - 1)
            } catch (e: Exception) {
                null
            }
        }

}
