/*
 * Lets board list rows be swiped left, with no drag directions, and reports each swipe through the
 * swipe lambda with the holder, direction and adapter position. Selection, drawing and clearing
 * all go through ItemTouchHelper's default UI util on the boardForeground view, so only that layer
 * slides while the rest of the row stays in place. Rows without that view get no swipe directions.
 */
package io.ixtedor.screen.board.list

import android.graphics.Canvas
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R

class BoardItemTouchCallback(
  private val swipe: (RecyclerView.ViewHolder, direction: Int, position: Int) -> Unit
) :
  ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
  override fun getSwipeDirs(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder
  ): Int {
    // Rows without a boardForeground layer, such as the paging footer, are not board items.
    if (viewHolder.itemView.findViewById<View>(R.id.boardForeground) == null) return 0
    return super.getSwipeDirs(recyclerView, viewHolder)
  }

  override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row left the adapter before this
    // callback; the lambda receives that value unchanged.
    swipe(viewHolder, direction, viewHolder.adapterPosition)
  }

  override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
    holder?.let {
      val itemViewForeground = holder.itemView.findViewById<View>(R.id.boardForeground)
      getDefaultUIUtil().onSelected(itemViewForeground)
    }
  }

  override fun onChildDrawOver(
    c: Canvas,
    recyclerView: RecyclerView,
    holder: RecyclerView.ViewHolder?,
    dX: Float,
    dY: Float,
    actionState: Int,
    isCurrentlyActive: Boolean
  ) {
    holder?.let {
      val itemViewForeground = holder.itemView.findViewById<View>(R.id.boardForeground)
      getDefaultUIUtil()
        .onDrawOver(c, recyclerView, itemViewForeground, dX, dY, actionState, isCurrentlyActive)
    }
  }

  /**
   * The default UI util resets the foreground's translation here, so a recycled row does not
   * appear still shifted after a swipe or a cancel.
   */
  override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
    val itemViewForeground = viewHolder.itemView.findViewById<View>(R.id.boardForeground)
    getDefaultUIUtil().clearView(itemViewForeground)
  }

  override fun onChildDraw(
    c: Canvas,
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    dX: Float,
    dY: Float,
    actionState: Int,
    isCurrentlyActive: Boolean
  ) {
    val itemViewForeground = viewHolder.itemView.findViewById<View>(R.id.boardForeground)
    getDefaultUIUtil().onDraw(
      c,
      recyclerView,
      itemViewForeground,
      dX,
      dY,
      actionState,
      isCurrentlyActive
    )
  }

  override fun onMove(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    target: RecyclerView.ViewHolder
  ): Boolean {
    // The callback is built with zero drag directions, so no drag starts and ItemTouchHelper does
    // not reach this method during normal use.
    return true
  }
}
