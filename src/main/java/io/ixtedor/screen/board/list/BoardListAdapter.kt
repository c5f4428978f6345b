package io.ixtedor.screen.board.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import io.ixtedor.R
import io.ixtedor.model.BoardItem
import io.ixtedor.provider.BoardTimeProvider

import java.util.ArrayList

/**
 * Lists board items followed by one paging footer row.
 */
class BoardListAdapter(
  context: Context,
  private val boardTimeProvider: BoardTimeProvider,
  private val listener: BoardItemViewHolder.OnBoardItemClickListener
) :
  ListAdapter<BoardItem, BoardItemViewHolder>(BoardItemDiffItemCallback()) {

  private val layoutInflater = LayoutInflater.from(context)
  var list: ArrayList<BoardItem>? = null
    private set

  // The last row is the paging footer
  override fun getItemViewType(position: Int): Int {
    return when {
      // Every row before the last is a message row (type 0); the last is the footer (type 1).
      position < itemCount - 1 -> 0
      else -> 1
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardItemViewHolder {
    return when (viewType) {
      0 -> {
        val view = layoutInflater.inflate(R.layout.item_message, parent, false)
        BoardItemViewHolder(view)
      }
      else -> {
        // The footer reuses BoardItemViewHolder but is never bound.
        val view = layoutInflater.inflate(R.layout.item_paging, parent, false)
        BoardItemViewHolder(view)
      }
    }
  }

  override fun onBindViewHolder(holder: BoardItemViewHolder, position: Int) {
    // Binding skips the footer, which has no matching item.
    if (position < itemCount - 1) {
      (getItem(position)).also {
        holder.onBind(it, boardTimeProvider, listener)
      }
    }
  }

  fun item(position: Int) = getItem(position)

  // One extra row for the footer when the list is not empty
  override fun getItemCount(): Int {
    // The count comes from the differ's current list. With 3 items it returns 4; empty or
    // null gives 0, so no footer is shown.
    val count = super.getItemCount()
    return if (count == 0) 0 else count + 1
  }

  override fun submitList(list: List<BoardItem>?) {
    // A fresh copy is kept so the count matches what was submitted. A null list here gives an
    // exception, as ArrayList cannot copy null.
    this.list = ArrayList(list)
    super.submitList(this.list)
  }

  companion object {
  }
}
