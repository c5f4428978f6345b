/*
 * Fills a follow row from the item's Follow, loading the avatar with Glide, writing the nickname,
 * account and post count, and routing taps to the listener.
 */
package io.ixtedor.screen.follow

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import io.ixtedor.R
import io.ixtedor.model.Follow
import io.ixtedor.provider.api.apiUrl

class FollowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    interface OnFollowClickListener {
        fun onFollowClick(item: Follow)
    }

    companion object

    fun onBind(followViewItem: FollowViewItem, listener: OnFollowClickListener) {
        val context = itemView.context
        // An item without a follow leaves the views as they were, which on a recycled row is the
        // previous entry's data.
        followViewItem.follow?.let { follow ->
            when (follow.icon == null) {
                true -> Glide.with(context)
                        .load(R.drawable.avatar)
                        .into(itemView.findViewById<CircleImageView>(R.id.avatar))
                else -> Glide
                        .with(context)
                        .load(apiUrl("https://mobile.app.example/ImageService/N2ISC/image.aspx?id=" + follow.icon))
                        .into(itemView.findViewById<CircleImageView>(R.id.avatar))
            }

            itemView.findViewById<TextView>(R.id.nickName).text = follow.nickName
            itemView.findViewById<TextView>(R.id.account).text = follow.userId
            // The post count is inserted as text into the post_count format string.
            itemView.findViewById<TextView>(R.id.postCount).text = String.format(
                    context.getString(R.string.post_count), follow.notBookingTradeCount.toString())

            // The listener is replaced on each bind, so a recycled row reports the Follow it
            // currently shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener.onFollowClick(follow)
                }
            })
        }
    }

}
