/*
 * Adapts an array of pay-way labels into one text row per item, for a spinner or list. Each row's
 * TextView is cached in a ViewHolder kept in the view's tag, so recycled rows skip findViewById.
 */
package io.ixtedor.screen.payway

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import me.zhanghai.android.materialprogressbar.R

class PayWaySpinnerAdapter(context: Context, private val payWayArray: Array<String>) : BaseAdapter() {

    private val layoutInflater: LayoutInflater

    init {
        layoutInflater = LayoutInflater.from(context)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var viewHolder: ViewHolder

        var convertViewValue = convertView

        // A new row is inflated and its holder stored in the tag; a recycled row reuses the holder
        // already in its tag.
        if (convertViewValue == null) {
            convertViewValue = layoutInflater.inflate(io.ixtedor.R.layout.list_item_layout, null)
            viewHolder = ViewHolder()
            // The view id comes from the imported materialprogressbar R class, while the layout
            // comes from the app's own R.
            viewHolder.text = convertViewValue.findViewById<View>(R.id.text) as TextView
            convertViewValue.tag = viewHolder

        } else
            viewHolder = convertViewValue.tag as ViewHolder

        viewHolder.text?.text = payWayArray[position]
        return convertViewValue!!
    }

    override fun getItem(position: Int): Any = payWayArray[position]

    /**
     * Every item reports id 0, so ids never tell rows apart and callers must go by position.
     */
    override fun getItemId(position: Int) = 0L

    override fun getCount() = payWayArray.size

    class ViewHolder {
        var text: TextView? = null
    }

}
