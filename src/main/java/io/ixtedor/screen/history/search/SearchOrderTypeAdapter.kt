/*
 * Supplies the order-type strings to the search dialog's spinner, one row per array entry, each
 * showing the string at its position. The first time a row is inflated, a ViewHolder is stored in
 * its tag. Recycled rows reuse it and skip the view lookup.
 */
package io.ixtedor.screen.history.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import io.ixtedor.R

class SearchOrderTypeAdapter(context: Context, private val orderTypeArray: Array<String>) : BaseAdapter() {

    private val layoutInflater: LayoutInflater

    init {
        layoutInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return orderTypeArray.size
    }

    override fun getItem(position: Int): Any {
        return orderTypeArray.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids do not tell items apart; only position identifies a row.
        return 0L
    }

    class ViewHolder {
        var type: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val viewHolder: ViewHolder?
        val view: View
        if (convertView == null) {
            // A null convertView means there is no row to reuse, so a new one is inflated and its
            // TextView is cached.
            view = layoutInflater.inflate(R.layout.item_spinner_order_type, null)
            viewHolder = ViewHolder()
            viewHolder.type = view.findViewById<View>(R.id.type) as TextView
            view.tag = viewHolder
        } else {
            view = convertView
            // Recycled rows come from the branch above, which always sets a ViewHolder as the tag.
            viewHolder = view.tag as ViewHolder
        }
        viewHolder.type?.text = orderTypeArray.get(position)
        return view
    }
}
