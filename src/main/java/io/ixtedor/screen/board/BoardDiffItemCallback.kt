package io.ixtedor.screen.board

import androidx.recyclerview.widget.DiffUtil
import io.ixtedor.model.Board

/**
 * Identity is only contextType, so any two text rows count as the same item and DiffUtil compares
 * them by full equality.
 */
class BoardDiffItemCallback : DiffUtil.ItemCallback<Board>() {

    override fun areItemsTheSame(oldItem: Board, newItem: Board) =
        oldItem.contextType == newItem.contextType

    override fun areContentsTheSame(oldItem: Board, newItem: Board) =
        oldItem == newItem

}
