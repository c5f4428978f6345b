/*
 * Supplies the strings of tokenArray to a spinner, one row per entry, inflated from
 * custom_token_spinner. getView reuses a recycled row when one is passed in. It keeps the row's
 * TextView in a ViewHolder stored as the view's tag, so the lookup happens only once per inflated
 * row.
 */
package io.ixtedor.screen.post.sell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import io.ixtedor.R

class TokenSpinnerAdapter(context: Context, private val tokenArray: Array<String>) : BaseAdapter() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        lateinit var holder: ViewHolder
        val view = if (convertView == null) {
            val view = layoutInflater.inflate(R.layout.custom_token_spinner, null)
            holder = ViewHolder()
            holder.text = view.findViewById<View>(R.id.text) as TextView
            view.tag = holder
            view
        } else {
            holder = convertView.tag as ViewHolder
            convertView
        }

        // The text is set on every call because a recycled row still shows its previous entry.
        holder.text?.text = tokenArray[position]
        return view
    }

    override fun getItem(position: Int): Any {
        return tokenArray[position]
    }

    override fun getCount(): Int {
        return tokenArray.size
    }

    /**
     * Every row reports id 0, so ids cannot tell entries apart; use the position instead.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    class ViewHolder {
        var text: TextView? = null
    }
}
