/*
 * Binds a bank row: the icon, name and id come from the item's bank, and a click reports that bank
 * to the listener the adapter passes in.
 */
package io.ixtedor.screen.bank

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.Bank

class BankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun onBind(bankViewItem: BankViewItem, listener: OnBankClickListener) {

        // Items without a bank stay unbound. With a bank, bankImageRes must be non-null.
        bankViewItem.bank?.let {
            itemView.findViewById<AppCompatImageView>(R.id.bankIcon).setImageResource(bankViewItem.bankImageRes!!)
            itemView.findViewById<AppCompatTextView>(R.id.bankName).text = it.name
            itemView.findViewById<AppCompatTextView>(R.id.bankId).text = it.id

            // The click handler is reset on every bind, so a recycled row reports its current
            // bank.
            itemView.setOnClickListener { _ ->
                listener.onBankClick(it)
            }
        }
    }

    interface OnBankClickListener {
        fun onBankClick(bank: Bank)
    }

    companion object {
        // layout resource inflated for this holder
        const val LAYOUT_ID = R.layout.item_bank
    }
}
