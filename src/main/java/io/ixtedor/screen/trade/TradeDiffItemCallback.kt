package io.ixtedor.screen.trade

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import io.ixtedor.model.TradeSimple

/**
 * Rows of trades match by trade id and are redrawn when anything in the trade changed.
 */
class TradeDiffItemCallback : DiffUtil.ItemCallback<TradeSimple>() {

    override fun areItemsTheSame(oldItem: TradeSimple, newItem: TradeSimple): Boolean =
        oldItem.id == newItem.id

    /**
     * This suppresses lint's check on == in areContentsTheSame. A row is redrawn whenever the two
     * trades are not equal.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: TradeSimple, newItem: TradeSimple): Boolean =
        oldItem == newItem
}
