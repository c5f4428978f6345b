/*
 * Header row placed above the wants that cannot be fast-sold; each bind only sets its title text
 * from a string resource.
 */
package io.ixtedor.screen.want

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R

class WantOtherTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val context: Context = itemView.context

    fun onBind() {
        itemView.findViewById<AppCompatTextView>(R.id.wantTitle).text = context.getString(R.string.is_otehr_title)
    }

    companion object {
    }
}
