/*
 * Binds a Board row showing its context text, its creation time formatted by Rule and a circular
 * avatar loaded with Glide, either from the image service or from the bundled default drawable.
 */
package io.ixtedor.screen.board

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import io.ixtedor.R
import io.ixtedor.model.Board
import io.ixtedor.provider.api.apiUrl
import io.ixtedor.util.Rule

class BoardTextLeftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  private val context: Context = itemView.context

  fun onBind(board: Board) {
    itemView.findViewById<AppCompatTextView>(R.id.text).text = board.context
    itemView.findViewById<AppCompatTextView>(R.id.dateText).text = Rule.formatDateTime(board.createDate)

    // Without an avatar the default one is loaded, so a recycled row does not keep the image it
    // showed before.
    val avatar = itemView.findViewById<CircleImageView>(R.id.avatar)
    // hasAvatar picks the source; when it is true, board.icon becomes the id query parameter of
    // the image URL, which is passed through apiUrl before loading.
    if (board.hasAvatar()) {
      Glide.with(context)
          .load(apiUrl("https://mobile.wallet.example/ImageService/N2ISC/image.aspx?id=${board.icon}"))
          .into(avatar)
    } else {
      Glide.with(context).load(R.drawable.avatar).into(avatar)
    }
  }

  companion object {
  }
}
