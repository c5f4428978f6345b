/*
 * Fills a board list row from a BoardItem: nickname with user id, last message, a time from
 * BoardTimeProvider, trade type, amount formatted by Rule, and a Glide avatar. The read state
 * switches the message colour, the foreground background and the badge drawable, while a non-null
 * applyObjectionDate makes the badge visible. A tap reports the item's id through
 * OnBoardItemClickListener.
 */
package io.ixtedor.screen.board.list

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import io.ixtedor.R
import io.ixtedor.model.BoardItem
import io.ixtedor.provider.BoardTimeProvider
import io.ixtedor.provider.api.apiUrl
import io.ixtedor.util.Rule

class BoardItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  private val context: Context = itemView.context

  fun onBind(
    boardItem: BoardItem,
    boardTimeProvider: BoardTimeProvider,
    listener: OnBoardItemClickListener
  ) {
    // %s%s joins nickName and userId with no separator, so "alpha" and "7" give "alpha7".
    itemView.findViewById<AppCompatTextView>(R.id.nickNameText).text = String.format(
      "%s%s",
      boardItem.nickName,
      boardItem.userId
    )
    itemView.findViewById<AppCompatTextView>(R.id.lastMessageText).text = boardItem.lastMessage
    itemView.findViewById<AppCompatTextView>(R.id.lastMessageText).setTextColor(
      ContextCompat.getColor(
        context,
        if (boardItem.isRead) R.color.black_grey else R.color.textView
      )
    )
    itemView.findViewById<AppCompatTextView>(R.id.time).text =
      boardTimeProvider.getTime(boardItem.messageDate)
    itemView.findViewById<AppCompatTextView>(R.id.tradeTypeText).text =
      getTradeTypeText(context, boardItem.targetTradeType)
    itemView.findViewById<AppCompatTextView>(R.id.amountText).text =
      Rule.formatUnitTokenToDisplay(boardItem.amount)

    // The listener is set again on every bind, so a recycled row reports the id of the item it now
    // shows.
    itemView.setOnClickListener {
      listener.onBoardItemClicked(boardItem.id)
    }

    itemView.findViewById<View>(R.id.boardForeground).setBackgroundColor(
      ContextCompat.getColor(
        context,
        if (boardItem.isRead) R.color.grey_f0f0f0 else R.color.white
      )
    )

    // Both visibility and drawable are set on every bind, so a recycled row never keeps the
    // previous item's badge.
    itemView.findViewById<AppCompatImageView>(R.id.issueBadge).visibility =
      if (boardItem.applyObjectionDate == null) View.GONE else View.VISIBLE
    itemView.findViewById<AppCompatImageView>(R.id.issueBadge)
        .setBackgroundResource(if (boardItem.isRead) R.drawable.ic_red_alert else R.drawable.ic_not_read)

    // A null icon loads the default avatar, so a recycled row shows no previous avatar.
    boardItem.icon?.let {
      Glide.with(context)
          .load(apiUrl("https://mobile.wallet.example/ImageService/N2ISC/image.aspx?id=$it"))
          .into(itemView.findViewById<CircleImageView>(R.id.avatar))
    } ?: Glide.with(context).load(R.drawable.avatar).into(itemView.findViewById<CircleImageView>(R.id.avatar))
  }

  private fun getTradeTypeText(context: Context, tradeType: Int): String {
    // Any tradeType other than 0 shows the buy label, including unexpected values such as 2 or -1.
    return if (tradeType == 0) context.getString(R.string.sell) else context.getString(
      R.string.buy
    )
  }

  companion object {
  }

  interface OnBoardItemClickListener {
    fun onBoardItemClicked(id: String)
  }
}
