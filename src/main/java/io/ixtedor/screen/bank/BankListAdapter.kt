/*
 * Feeds a list of bank view items to a recycler view, using each item's type to choose between a
 * header row and a bank row. New lists are diffed by ListAdapter with BankDiffItemCallback. Bank
 * rows get the click listener passed in at construction.
 */
package io.ixtedor.screen.bank

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class BankListAdapter(context: Context, private val listener: BankViewHolder.OnBankClickListener) : ListAdapter<BankViewItem, RecyclerView.ViewHolder>(BankDiffItemCallback()) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * The item type also serves as the view type, so type 1 becomes a header holder and type 2 a
     * bank holder below.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any other type throws, so every submitted item must be of type 1 or 2.
        return when (viewType) {
            2 -> {
                val view = layoutInflater.inflate(BankViewHolder.LAYOUT_ID, parent, false)
                BankViewHolder(view)
            }
            1 -> {
                val view = layoutInflater.inflate(BankHeaderViewHolder.LAYOUT_ID, parent, false)
                BankHeaderViewHolder(view)
            }
            else -> throw Exception("no such type in $this ")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is BankHeaderViewHolder -> {
                val item = getItem(position)
                holder.onBind(item)
            }
            is BankViewHolder -> {
                val item = getItem(position)
                holder.onBind(item, listener)
            }
        }
    }
}
