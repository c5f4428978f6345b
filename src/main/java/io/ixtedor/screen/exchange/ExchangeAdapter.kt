/*
 * Inflates one ExchangeHolder row per ExchangeRecord and binds it with the status provider and the
 * current click callback, while list changes are diffed with ExchangeDiffItemCallback.
 */
package io.ixtedor.screen.exchange

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import io.ixtedor.model.ExchangeRecord
import io.ixtedor.provider.system.ExchangeStatusProvider
import io.ixtedor.widget.DiffAdapter

internal class ExchangeAdapter(context: Context, private val exchangeStatusProvider: ExchangeStatusProvider) :
    DiffAdapter<ExchangeRecord, ExchangeHolder>(ExchangeDiffItemCallback()) {

    private val layoutInflater = LayoutInflater.from(context)

    private var onClick: ((ExchangeRecord) -> (Unit))? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExchangeHolder {
        val view = layoutInflater.inflate(ExchangeHolder.LAYOUT_ID, parent, false)
        return ExchangeHolder(view)
    }

    override fun onBindViewHolder(holder: ExchangeHolder, position: Int) {
        holder.bindTo(getItem(position), exchangeStatusProvider, onClick)
    }

    /**
     * The callback only reaches a holder when that holder is next bound, so rows already on screen
     * keep the old callback until they rebind.
     */
    fun onItemClick(onClick: ((ExchangeRecord) -> (Unit))?) {
        this.onClick = onClick
    }
}
