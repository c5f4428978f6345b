/*
 * Fills one exchange list row from an ExchangeRecord. It shows the creation date, the withdrawn
 * amount and the target address. The status picks the colour and wording of the status line and
 * what the second detail line holds: nothing for 0, a transaction id for 1, a reason for 2. The
 * holder keeps its own date formatters and reuses them on every bind. bindTo must run on each bind
 * because it also replaces the row's click listener.
 */
package io.ixtedor.screen.exchange

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.provider.system.ExchangeStatusProvider
import io.ixtedor.util.Rule

import java.text.SimpleDateFormat
import java.util.Locale

class ExchangeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * Row layout for this holder, kept as a constant so code that creates holders can inflate
         * the matching layout.
         */
        const val LAYOUT_ID = R.layout.item_exchange
    }

    /**
     * Reads createDate in a fixed year-month-day 'T' hour-minute-second pattern; the two
     * formatters below then render the parsed value in the default locale.
     */
    private val dateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    private val dateFormatYear = SimpleDateFormat("yyyy", Locale.getDefault()) // for display
    private val dateTimeFormat = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()) // for display

    /**
     * Writes every text field in the row and sets the click handler; `function` may be null, and
     * then a click does nothing.
     */
    internal fun bindTo(
            exchangeRecord: ExchangeRecord,
            exchangeStatusProvider: ExchangeStatusProvider,
            function: ((ExchangeRecord) -> Unit)?
    ) {
        val context = itemView.context

        itemView.findViewById<AppCompatTextView>(R.id.dateText).apply {
            // The same createDate string is parsed once here and again for the year; a value not
            // matching dateParser's pattern makes parse throw ParseException.
            text = dateTimeFormat.format(dateParser.parse(exchangeRecord.createDate))
        }

        itemView.findViewById<AppCompatTextView>(R.id.yearText).apply {
            text = dateFormatYear.format(dateParser.parse(exchangeRecord.createDate))
        }

        itemView.findViewById<AppCompatTextView>(R.id.title).apply {
            // The amount passes through Rule.formatUnitTokenToDisplay and is then suffixed with "
            // CGP".
            text = String.format("%s CGP", Rule.formatUnitTokenToDisplay(exchangeRecord.withdrawAmount))
        }

        // check status
        exchangeRecord.status.also {status ->
            if (status == 0) {
                // Status 0 shows only the provider's status label and hides the txid pair; each
                // branch sets visibility itself because a reused holder may still show the
                // previous record's values.
                itemView.findViewById<AppCompatTextView>(R.id.actionDateText).apply {
                    text = exchangeStatusProvider.getString(status)
                    setTextColor(ContextCompat.getColor(context, R.color.main_txt))
                }

                itemView.findViewById<AppCompatTextView>(R.id.txIdTitle).apply {
                    visibility = View.GONE
                }

                itemView.findViewById<AppCompatTextView>(R.id.txIdText).apply {
                    visibility = View.GONE
                }
            } else if (status == 1) {

                itemView.findViewById<AppCompatTextView>(R.id.actionDateText).apply {
                    // Status 1 prefixes the label with approvedDate via Rule.formatDateTime and
                    // fills the detail line with the transaction id.
                    text = String.format("%s %s", Rule.formatDateTime(exchangeRecord.approvedDate), exchangeStatusProvider.getString(status))
                    setTextColor(ContextCompat.getColor(context, R.color.maintxt_sky))
                }

                itemView.findViewById<AppCompatTextView>(R.id.txIdTitle).apply {
                    text = context.getString(R.string.txid)
                    visibility = View.VISIBLE
                }

                itemView.findViewById<AppCompatTextView>(R.id.txIdText).apply {
                    text = exchangeRecord.tXID
                    visibility = View.VISIBLE
                }
            } else if (status == 2) {
                itemView.findViewById<AppCompatTextView>(R.id.actionDateText).apply {
                    // Status 2 formats approvedDate with Rule.formatDateYear instead and fills the
                    // detail line with the record's context text, under a reason title.
                    text = String.format("%s %s", Rule.formatDateYear(exchangeRecord.approvedDate), exchangeStatusProvider.getString(status))
                    setTextColor(ContextCompat.getColor(context, R.color.red))
                }

                itemView.findViewById<AppCompatTextView>(R.id.txIdTitle).apply {
                    text = context.getString(R.string.reason)
                    visibility = View.VISIBLE
                }

                itemView.findViewById<AppCompatTextView>(R.id.txIdText).apply {
                    text = exchangeRecord.context
                    visibility = View.VISIBLE
                }
            }
        }

        itemView.findViewById<AppCompatTextView>(R.id.addressText).apply {
            text = exchangeRecord.targetAddress
        }

        // Replaces any listener from an earlier bind so a click always reports the record bound
        // last.
        itemView.setOnClickListener {
            function?.invoke(exchangeRecord)
        }
    }

}
