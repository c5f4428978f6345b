/*
 * Fills one item_rating row from a Rating. It shows the star value, the nickname, the message and
 * a date formatted through TradeTimeProvider, and it forwards row clicks to an
 * OnRatingClickListener.
 */
package io.ixtedor.screen.rating

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R
import io.ixtedor.model.Rating
import io.ixtedor.provider.TradeTimeProvider

class RatingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        const val LAYOUT_ID = R.layout.item_rating
    }

    fun onBind(rating: Rating, tradeTimeProvider: TradeTimeProvider, listener: OnRatingClickListener) {
        itemView.run {
            findViewById<AppCompatTextView>(R.id.rating).text = rating.star.toString()
            findViewById<AppCompatTextView>(R.id.userAccount).text = rating.userNickName
            // The message view is hidden when context is null or empty and shown otherwise.
            findViewById<AppCompatTextView>(R.id.ratingMessage).visibility =
                if (rating.context.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<AppCompatTextView>(R.id.ratingMessage).text = rating.context
            // The raw create value is turned into display text by TradeTimeProvider.getTime.
            findViewById<AppCompatTextView>(R.id.ratingDate).text = tradeTimeProvider.getTime(rating.create)
            // Each bind replaces the row's click listener, so a recycled row reports the rating it
            // currently shows.
            setOnClickListener { listener.onRatingClick(rating) }
        }

    }

    interface OnRatingClickListener {
        fun onRatingClick(rating: Rating)
    }

}
