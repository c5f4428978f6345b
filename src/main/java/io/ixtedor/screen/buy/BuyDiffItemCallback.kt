/*
 * Tells DiffUtil how to match BuyListItem rows. Rows of different types never match, and rows of
 * the same type match by the id of the object that type carries. Contents are then compared with
 * that object's equals. DIVIDER and any unknown type fall to else, so they are never treated as
 * the same item.
 */
package io.ixtedor.screen.buy

import androidx.recyclerview.widget.DiffUtil

class BuyDiffItemCallback : DiffUtil.ItemCallback<BuyListItem>(){

    override fun areItemsTheSame(oldItem: BuyListItem, newItem: BuyListItem): Boolean {

        if (oldItem.type != newItem.type) {
            return false
        }

        val isSimilar: Boolean = when (newItem.type) {
            // The non-null assertions require every row of a type to carry that type's object. For
            // example, a WISH row whose wish is null throws here.
            BuyListItem.WISH -> oldItem.wish!!.id == newItem.wish!!.id
            BuyListItem.WISH_ITEM -> oldItem.wishItem!!.id == newItem.wishItem!!.id
            BuyListItem.TRADE_ITEM -> oldItem.tradeItem!!.id == newItem.tradeItem!!.id
            else -> false
        }

        return isSimilar

    }

    override fun areContentsTheSame(oldItem: BuyListItem, newItem: BuyListItem): Boolean {

        val isSame: Boolean = when (newItem.type) {
            BuyListItem.WISH -> oldItem.wish == newItem.wish
            BuyListItem.WISH_ITEM -> oldItem.wishItem == newItem.wishItem
            BuyListItem.TRADE_ITEM -> oldItem.tradeItem == newItem.tradeItem
            else -> false
        }

        return isSame

    }

}
