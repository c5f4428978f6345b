/*
 * Binds a diffed list of exchange records to withdrawal rows. Each row's view holder is inflated
 * from WithdrawViewHolder.LAYOUT_ID, and binding passes the holder its record along with the
 * status provider and click listener given at construction.
 */
package io.ixtedor.screen.withdraw

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.provider.WithdrawStatusProvider
import io.ixtedor.screen.exchange.ExchangeDiffItemCallback
import io.ixtedor.widget.DiffAdapter

internal class WithdrawAdapter(context: Context,
                      private val withdrawStatusProvider: WithdrawStatusProvider,
                      private val listener: WithdrawViewHolder.OnWithdrawClickListener) : DiffAdapter<ExchangeRecord, WithdrawViewHolder>(
    ExchangeDiffItemCallback()
) {

    private val layoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawViewHolder {
        // Passing false leaves the RecyclerView to attach the row to parent itself.
        return WithdrawViewHolder(layoutInflater.inflate(WithdrawViewHolder.LAYOUT_ID, parent, false))
    }

    override fun onBindViewHolder(holder: WithdrawViewHolder, position: Int) {
        holder.bindTo(getItem(position), withdrawStatusProvider, listener)
    }
}
