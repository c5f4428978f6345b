/*
 * Binds a Board row that shows only its context text, looking the text view up again on every
 * bind.
 */
package io.ixtedor.screen.board

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.Board

class BoardSystemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  fun onBind(board: Board) {
    itemView.findViewById<AppCompatTextView>(R.id.text).text = board.context
  }

  companion object {
  }
}
