/*
 * Adapter for the want list that picks a row layout and holder from each item's type code. Types 1
 * and 3 are headers using item_want_title, and types 2 and 4 are want rows using item_want.
 * ListAdapter diffs items with WishDiffCallback, and clicks coming up from want rows are passed on
 * to the listener given at construction.
 */
package io.ixtedor.screen.want

import io.ixtedor.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.model.Want
import io.ixtedor.screen.wish.WishDiffCallback

class WantListAdapter(context: Context, private val listener: OnWantClickListener) :
    ListAdapter<WantListItem, RecyclerView.ViewHolder>(WishDiffCallback()),
    WantItemViewHolder.OnTradeClickListener,
    WantOtherViewHolder.OnTradeClickListener {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)


    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type outside 1 to 4 throws, so every submitted item must carry one of these codes.
        return when(viewType) {
            1 -> WantTitleViewHolder(layoutInflater.inflate(R.layout.item_want_title, parent, false))
            2 -> WantItemViewHolder(layoutInflater.inflate(R.layout.item_want, parent, false))
            3 -> WantOtherTitleViewHolder(layoutInflater.inflate(R.layout.item_want_title, parent, false))
            4 -> WantOtherViewHolder(layoutInflater.inflate(R.layout.item_want, parent, false))
            else -> throw Exception("no such type in $this ")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is WantTitleViewHolder -> {
                holder.onBind()
            }
            is WantItemViewHolder -> {
                // The !! requires type 2 and 4 items to carry a want. getWantItemList always
                // builds them with one, and only headers hold null.
                holder.onBind(getItem(position).wishItem!!, this)
            }
            is WantOtherTitleViewHolder -> {
                holder.onBind()
            }
            is WantOtherViewHolder -> {
                holder.onBind(getItem(position).wishItem!!, this)
            }
        }

    }

    override fun onWantClick(want: Want) {
        listener.onWantClick(want)
    }

    interface OnWantClickListener {
        fun onWantClick(want: Want)
    }
}
