/*
 * Binds an image row from another member: the date, the sender's avatar and the posted picture,
 * whose id is the board's context field, all loaded through Glide. A tap anywhere on the row hands
 * the board to the listener, which the adapter relays outward.
 */
package io.ixtedor.screen.board

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import io.ixtedor.R
import io.ixtedor.model.Board
import io.ixtedor.provider.api.apiUrl
import io.ixtedor.util.Rule

class BoardImageLeftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Implemented by BoardAdapter; it gets one callback per tap, carrying the bound board.
     */
    interface OnImageClickListener {
        fun onImageClickListener(board: Board)
    }

    private val context = itemView.context

    fun onBind(board: Board, listener: OnImageClickListener) {
        itemView.findViewById<AppCompatTextView>(R.id.dateText).text = Rule.formatDateTime(board.createDate)
        // The default avatar loads when absent, so recycled rows do not keep a stale avatar.
        if (board.hasAvatar()) {
            Glide
                .with(context)
                .load(apiUrl("https://mobile.imagehost.example/ImageService/N2ISC/image.aspx?id=${board.icon}"))
                .into(itemView.findViewById<CircleImageView>(R.id.avatar))
        } else {
            Glide.with(context).load(R.drawable.avatar).into(itemView.findViewById<CircleImageView>(R.id.avatar))
        }
        // For image rows, context is an image id rather than text, and it builds the URL the same
        // way icon does for the avatar.
        Glide
            .with(context)
            .load(apiUrl("https://mobile.imagehost.example/ImageService/N2ISC/image.aspx?id=${board.context}"))
            .into(itemView.findViewById<AppCompatImageView>(R.id.image))
        // The listener is set again on every bind, so a recycled row reports its current board and
        // not the one it held before.
        itemView.setOnClickListener { listener.onImageClickListener(board) }
    }

    companion object

}
