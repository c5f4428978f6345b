/*
 * Tells the adapter's background diff which rows match, so a newly submitted list animates only
 * the header or bank rows that changed.
 */
package io.ixtedor.screen.bank

import androidx.recyclerview.widget.DiffUtil

class BankDiffItemCallback : DiffUtil.ItemCallback<BankViewItem>() {

    override fun areItemsTheSame(oldItem: BankViewItem, newItem: BankViewItem): Boolean {
        return oldItem.type == newItem.type
    }

    // type 1 is a header item, type 2 is a bank item
    override fun areContentsTheSame(oldItem: BankViewItem, newItem: BankViewItem): Boolean {
        // Header rows compare by header text and bank rows by bank id, so type 2 items must carry
        // a non-null bank.
        return oldItem.type == newItem.type && ((oldItem.type == 1
            && oldItem.header == newItem.header) || (oldItem.type == 2
            && oldItem.bank!!.id == newItem.bank!!.id))
    }
}
