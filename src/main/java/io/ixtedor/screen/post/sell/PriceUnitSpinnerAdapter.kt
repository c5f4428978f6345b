/*
 * Backs a spinner with one text row per string in the given array, row n showing element n. Rows
 * are recycled: a new row is inflated only when no convertView is passed. Its TextView is then
 * cached in a ViewHolder stored as the view's tag, so reused rows skip the lookup.
 */
package io.ixtedor.screen.post.sell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import me.zhanghai.android.materialprogressbar.R

class PriceUnitSpinnerAdapter(context: Context, private val tokenArray: Array<String>) : BaseAdapter() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder

        if (convertView == null) {
            holder = ViewHolder()
            view = layoutInflater.inflate(R.layout.simple_spinner_item, null)
            holder.text = view.findViewById<View>(R.id.text) as TextView
            view.tag = holder
        } else {
            // Recycled views are cast straight to ViewHolder, which holds because every row this
            // adapter creates gets that tag.
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        holder.text?.text = tokenArray[position]

        return view
    }

    override fun getItem(position: Int): Any {
        return tokenArray[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return tokenArray.size
    }

    class ViewHolder {
        var text: TextView? = null
    }
}
