/*
 * Binds TradeSimple items to PostViewHolder rows, letting ListAdapter diff submitted lists with
 * TradeDiffItemCallback and passing the time provider and the nullable click listener into each
 * bind.
 */
package io.ixtedor.screen.post.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import io.ixtedor.model.TradeSimple
import io.ixtedor.provider.TradeTimeProvider
import io.ixtedor.screen.trade.TradeDiffItemCallback

class PostAdapter(context: Context,
                  private val tradeTimeProvider: TradeTimeProvider,
                  private val listener: PostViewHolder.OnPostClickListener?
                   ): ListAdapter<TradeSimple, PostViewHolder>(TradeDiffItemCallback()) {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)


    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; the parent is still
     * passed so the row's layout params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder =
        PostViewHolder(layoutInflater.inflate(PostViewHolder.LAYOUT_ID, parent, false))
    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        holder.onBind(getItem(position), tradeTimeProvider, listener)
    }
}
