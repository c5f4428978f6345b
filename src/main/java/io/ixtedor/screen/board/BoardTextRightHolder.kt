/*
 * Binds a Board row with its context text and its creation time formatted by Rule, showing no
 * avatar, unlike BoardTextLeftHolder.
 */
package io.ixtedor.screen.board

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.Board
import io.ixtedor.util.Rule

class BoardTextRightHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  fun onBind(board: Board) {
    itemView.findViewById<AppCompatTextView>(R.id.text).text = board.context
    itemView.findViewById<AppCompatTextView>(R.id.dateText).text = Rule.formatDateTime(board.createDate)
  }

  companion object {
  }
}
