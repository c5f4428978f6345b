/*
 * Binds the member's own image row: the creation date and the posted picture, fetched by Glide
 * with the board's context as image id, and no avatar. A tap on the row passes the board to the
 * listener.
 */
package io.ixtedor.screen.board

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.ixtedor.R
import io.ixtedor.model.Board
import io.ixtedor.provider.api.apiUrl
import io.ixtedor.util.Rule

class BoardImageRightHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    interface OnImageClickListener {
        fun onImageClickListener(board: Board)
    }

    private val context = itemView.context

    fun onBind(board: Board, listener: OnImageClickListener) {
        itemView.findViewById<TextView>(R.id.dateText).text = Rule.formatDateTime(board.createDate)
        Glide
            .with(context)
            .load(apiUrl("https://mobile.imagehost.example/ImageService/N2ISC/image.aspx?id=${board.context}"))
            .into(itemView.findViewById<AppCompatImageView>(R.id.image))
        // Set again on each bind, so recycled views report the current board.
        itemView.setOnClickListener { listener.onImageClickListener(board) }
    }

    companion object

}
