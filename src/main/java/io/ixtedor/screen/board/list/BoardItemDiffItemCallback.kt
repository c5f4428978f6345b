package io.ixtedor.screen.board.list

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import io.ixtedor.model.BoardItem

/**
 * Chat rows match by trade id and are redrawn when anything in the row changed, such as the last
 * message or its read state.
 */
class BoardItemDiffItemCallback : DiffUtil.ItemCallback<BoardItem>() {

    override fun areItemsTheSame(oldItem: BoardItem, newItem: BoardItem): Boolean =
        oldItem.id == newItem.id

    /**
     * Data class equality compares every field, so any change redraws the row; the lint warning is
     * silenced for that.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: BoardItem, newItem: BoardItem): Boolean =
        oldItem == newItem
}
