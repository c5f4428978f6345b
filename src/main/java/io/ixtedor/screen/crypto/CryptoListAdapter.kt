package io.ixtedor.screen.crypto

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.extension.stripTrailingZeros
import io.ixtedor.model.Crypto
import io.ixtedor.model.CryptoRate
import io.ixtedor.provider.CryptoStatusProvider
import io.ixtedor.util.Rule
import io.ixtedor.widget.DiffAdapter

/**
 * Rows of the crypto apply list: date, coin amount with its rate name, and status. The rate list
 * names each row's coin type; a click hands the row's Crypto back.
 */
class CryptoListAdapter(context: Context,
                        private val rateList: List<CryptoRate>,
                        private val cryptoStatusProvider: CryptoStatusProvider,
                        private val onClick: (Crypto) -> Unit) :
    DiffAdapter<Crypto, CryptoListAdapter.CryptoViewHolder>(CryptoDiffItemCallback()) {

    private val layoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CryptoViewHolder {
        return CryptoViewHolder(layoutInflater.inflate(CryptoViewHolder.LAYOUT_ID, parent, false))
    }

    override fun onBindViewHolder(holder: CryptoViewHolder, position: Int) {
        // The rate list and the click handler are fixed when the adapter is made. A changed rate
        // list needs a new adapter.
        holder.bindTo(getItem(position), rateList, cryptoStatusProvider, onClick)
    }

    class CryptoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            const val LAYOUT_ID = R.layout.item_crypto
        }

        fun bindTo(crypto: Crypto, rateList: List<CryptoRate>, cryptoStatusProvider: CryptoStatusProvider, onClick: (Crypto) -> Unit) {
            itemView.findViewById<AppCompatTextView>(R.id.dateText).text = Rule.formatDateTime(crypto.createDate)
            // An unknown coin type leaves only the amount, as in CryptoDetailDialog.
            val rateName = rateList.firstOrNull { it.coinType == crypto.coinType }?.rateName ?: ""
            // The amount comes first with trailing zeros stripped, then the rate name, which may
            // be empty.
            itemView.findViewById<AppCompatTextView>(R.id.amountText).text = String.format(
                "%s %s", Rule.formatUnitTokenToToken(crypto.coinAmount).stripTrailingZeros(), rateName
            )
            itemView.findViewById<AppCompatTextView>(R.id.statusText).apply {
                text = cryptoStatusProvider.getString(crypto.cryptoStatus)
                setTextColor(cryptoStatusProvider.getColor(crypto.cryptoStatus))
            }
            // Replaced on every bind so a recycled row reports its current item.
            itemView.setOnClickListener { onClick(crypto) }
        }
    }

    private class CryptoDiffItemCallback : DiffUtil.ItemCallback<Crypto>() {

        /**
         * The same id means the same record, so an update animates as a change rather than a
         * removal and an insert.
         */
        override fun areItemsTheSame(oldItem: Crypto, newItem: Crypto): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Data class equality, so a change in any field rebinds the row.
         */
        override fun areContentsTheSame(oldItem: Crypto, newItem: Crypto): Boolean {
            return oldItem == newItem
        }
    }
}
