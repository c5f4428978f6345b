package io.ixtedor.screen.rating

import androidx.recyclerview.widget.DiffUtil

import io.ixtedor.model.Rating

class RatingDiffCallback : DiffUtil.ItemCallback<Rating>() {

    /**
     * Rows match by rating id, and a row is redrawn whenever the old and new ratings are not
     * equal.
     */
    override fun areItemsTheSame(oldItem: Rating, newItem: Rating): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Rating, newItem: Rating): Boolean {
        return oldItem == newItem
    }
}
