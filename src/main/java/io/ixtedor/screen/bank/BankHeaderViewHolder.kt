/*
 * Holds a section header row and copies the item's header text into it on each bind.
 */
package io.ixtedor.screen.bank

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R

class BankHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun onBind(bankViewItem: BankViewItem) {
        itemView.findViewById<AppCompatTextView>(R.id.header).text = bankViewItem.header
    }

    /**
     * The adapter inflates this layout for items of type 1.
     */
    companion object {
        // layout resource inflated for this holder
        const val LAYOUT_ID = R.layout.item_bank_header
    }
}
