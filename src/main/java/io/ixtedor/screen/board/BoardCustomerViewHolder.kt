/*
 * Binds a customer-type Board row: the text content, the formatted creation date, and an avatar
 * loaded with Glide from the image service when the board has one.
 */
package io.ixtedor.screen.board

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import io.ixtedor.R
import io.ixtedor.model.Board
import io.ixtedor.provider.api.apiUrl
import io.ixtedor.util.Rule

class BoardCustomerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val context = itemView.context

    fun onBind(board: Board) {
        // For this row the board's context field holds the message text.
        itemView.findViewById<AppCompatTextView>(R.id.text).text = board.context
        itemView.findViewById<TextView>(R.id.dateText).text = Rule.formatDateTime(board.createDate)
        // With no avatar, the default one loads, so a recycled avatar view does not keep the
        // previous row's image.
        if (board.hasAvatar()) {
            // icon is inserted as the image id, and the URL goes through apiUrl before loading.
            Glide.with(context)
                .load(apiUrl("https://mobile.imagehost.example/ImageService/N2ISC/image.aspx?id=${board.icon}"))
                .into(itemView.findViewById<CircleImageView>(R.id.avatar))
        } else {
            Glide.with(context).load(R.drawable.avatar).into(itemView.findViewById<CircleImageView>(R.id.avatar))
        }
    }

    companion object

}
