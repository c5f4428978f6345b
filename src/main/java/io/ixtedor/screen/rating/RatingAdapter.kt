/*
 * Feeds a RecyclerView with Rating rows: ListAdapter diffs each submitted list through
 * RatingDiffCallback, onCreateViewHolder inflates RatingViewHolder.LAYOUT_ID and onBindViewHolder
 * passes each row its Rating plus the shared TradeTimeProvider and click listener.
 */
package io.ixtedor.screen.rating

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import io.ixtedor.model.Rating
import io.ixtedor.provider.TradeTimeProvider

class RatingAdapter (
    context: Context,
    private val tradeTimeProvider: TradeTimeProvider,
    private val listener: RatingViewHolder.OnRatingClickListener
) :
    ListAdapter<Rating, RatingViewHolder>(RatingDiffCallback()) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingViewHolder {
        return RatingViewHolder(
            layoutInflater.inflate(
                RatingViewHolder.LAYOUT_ID,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RatingViewHolder, position: Int) {
        holder.onBind(getItem(position), tradeTimeProvider, listener)
    }
}
