/*
 * Binds the title row of the want list by putting a fixed string resource into its one text view;
 * onBind takes no data, so every title row shows the same text.
 */
package io.ixtedor.screen.want

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R

class WantTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val context = itemView.context

    fun onBind() {
        val title = itemView.findViewById<AppCompatTextView>(R.id.wantTitle)

        title.text = context.getString(R.string.is_fast_sell_title)
    }

    companion object
}
