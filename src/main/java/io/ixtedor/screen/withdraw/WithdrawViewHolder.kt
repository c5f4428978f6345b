/*
 * Renders one exchange record as a withdrawal list row. It parses the record's creation timestamp
 * into a month/day time label and a year label, and shows the amount with a CGP suffix. It gets
 * the status text from the supplied provider and colours that text by status code. Row taps go to
 * the listener. The adapter must call bindTo for each record it shows.
 */
package io.ixtedor.screen.withdraw

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.ixtedor.R
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.provider.WithdrawStatusProvider
import io.ixtedor.util.Rule

import java.text.SimpleDateFormat
import java.util.Locale

class WithdrawViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        const val LAYOUT_ID = R.layout.item_withdraw
    }

    interface OnWithdrawClickListener {
        fun onWithdrawClick(exchangeRecord: ExchangeRecord)
    }

    /**
     * Only strings in exactly this pattern parse, with no zone or fraction part; any other input
     * makes parse throw ParseException. Both the parse and the two formatters use the device's
     * default time zone and locale.
     */
    private val dateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

    private val dateFormatYear = SimpleDateFormat("yyyy", Locale.getDefault())
    private val dateTimeFormat = SimpleDateFormat("MM/dd HH:mm", Locale.getDefault())

    internal fun bindTo(exchangeRecord: ExchangeRecord,
               withdrawStatusProvider: WithdrawStatusProvider,
               listener: OnWithdrawClickListener) = with(exchangeRecord) {

        val context = itemView.context

        with(itemView) {

            // The same createDate string is parsed separately for each label, so a malformed value
            // fails at the first parse, before any text is set.
            findViewById<AppCompatTextView>(R.id.dateText).text = dateTimeFormat.format(dateParser.parse(createDate))
            findViewById<AppCompatTextView>(R.id.yearText).text = dateFormatYear.format(dateParser.parse(createDate))

            findViewById<AppCompatTextView>(R.id.title).text = String.format("%s CGP", Rule.formatUnitTokenToDisplay(withdrawAmount))
            findViewById<AppCompatTextView>(R.id.actionDateText).text = withdrawStatusProvider.getString(status)
            // Status text colour: statuses 0 and 1 share one colour, 4 has its own, the rest a default
            findViewById<AppCompatTextView>(R.id.actionDateText).setTextColor(
                ContextCompat.getColor(context,
                    when (status) {
                        0, 1 -> R.color.status_blue
                        4 -> R.color.status_red
                        else -> R.color.status_grey
                    }
                )
            )

            // The click listener is replaced on every bind, so a recycled row reports only the
            // record it was bound to last.
            setOnClickListener {
                listener.onWithdrawClick(exchangeRecord)
            }

        }
    }

}
