/*
 * Builds the timeline rows for a trade's past notices, one inflated item_flow_title view per entry
 * in trade.tradeNotice, appended to the container in list order. genFlowItem loops over the
 * notices. setupFlowTitleAndContent fills each row's dot, time, date and title. Then, keyed on the
 * notice's own tradeStatus, it may reveal the alert and content views, with text taken from the
 * parent Trade. Titles come from the injected TradeFlowTitleProvider, keyed on status and role.
 */
package io.ixtedor.screen.flow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes

import io.ixtedor.R
import io.ixtedor.extension.color
import io.ixtedor.model.Trade
import io.ixtedor.model.TradeNotice
import io.ixtedor.provider.TradeFlowTitleProvider
import io.ixtedor.util.Rule
import io.ixtedor.widget.DotView

class FlowFactory(private val context: Context, private val tradeFlowTitleProvider: TradeFlowTitleProvider) {

    /**
     * A null tradeNotice list throws NullPointerException through !!, an empty list adds no rows,
     * and rows go after any views already in the container.
     */
    fun genFlowItem(container: ViewGroup, trade: Trade, isBuyer: Boolean) {

        for (tradeNotice in trade.tradeNotice!!) {
            setupFlowTitleAndContent(container, trade, tradeNotice, isBuyer)
        }
    }

    private fun setupFlowTitleAndContent(container: ViewGroup, trade: Trade, tradeNotice: TradeNotice, isBuyer: Boolean) {
        // Inflated unattached so the row takes the container's layout params but is added only at
        // the end, once every field is set.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_flow_title, container, false)

        val dotView = itemView.findViewById<DotView>(R.id.dotView)
        dotView.setLight(true)
                .setDotColor(context.color(R.color.cookie_green))
                .setLineColor(context.color(R.color.silver))

        val flowTime = itemView.findViewById<TextView>(R.id.flowTime)
        flowTime.text = Rule.formatTime(tradeNotice.createDate)
        val flowDate = itemView.findViewById<TextView>(R.id.flowDate)
        flowDate.text = Rule.formatDate(tradeNotice.createDate)
        val flowTitle = itemView.findViewById<TextView>(R.id.flowTitle)
        flowTitle.text = tradeFlowTitleProvider.getTitle(tradeNotice.tradeStatus, isBuyer)

        // Statuses other than 3, 4, 7, 9 and 11 leave alert and content as the layout defines
        // them; 4 and 9 share the complaint label but read bookCancelContext (buyer only) and
        // cancelContext (either role).
        when (tradeNotice.tradeStatus) {
            3 -> {
                if (isBuyer) {
                    val flowAlert = itemView.findViewById<TextView>(R.id.flowAlert)
                    flowAlert.visibility = View.VISIBLE
                }
                val flowContent = itemView.findViewById<TextView>(R.id.flowContent)
                flowContent.visibility = View.VISIBLE
                flowContent.text = trade.tradeWayInfo
            }
            4 -> if (isBuyer && !trade.bookCancelContext.isNullOrEmpty()) {
                val flowContent = itemView.findViewById<TextView>(R.id.flowContent)
                flowContent.visibility = View.VISIBLE
                flowContent.text = String.format("%s：%s", getString(R.string.complaint_content), trade.bookCancelContext)
            }
            7 ->
                if (trade.sellerRating != null) {
                    // Builds a score line and, only when the rating's context is non-empty, a
                    // second content line; e.g. a rating with an empty context yields one line
                    // only. Status 7 reads sellerRating, status 11 buyerRating, in the same
                    // format.
                    val tempContent = StringBuilder()
                    tempContent.append(String.format("%s：%s", getString(R.string.evaluate_score), trade.sellerRating!!.starString))
                    if (!trade.sellerRating!!.context.isNullOrEmpty()) tempContent.append(String.format("\n%s：%s", getString(R.string.evaluate_content), trade.sellerRating!!.context))
                    val flowContent = itemView.findViewById<TextView>(R.id.flowContent)
                    flowContent.visibility = View.VISIBLE
                    flowContent.text = tempContent
                }
            9 ->
                if (!trade.cancelContext.isNullOrEmpty()) {
                    val flowContent = itemView.findViewById<TextView>(R.id.flowContent)
                    flowContent.visibility = View.VISIBLE
                    flowContent.text = String.format("%s：%s", getString(R.string.complaint_content), trade.cancelContext)
                }
            11 ->
                if (trade.buyerRating != null) {
                    val tempContent = StringBuilder()
                    tempContent.append(String.format("%s：%s", getString(R.string.evaluate_score), trade.buyerRating!!.starString))
                    if (!trade.buyerRating!!.context.isNullOrEmpty())
                        tempContent.append(String.format("\n%s：%s", getString(R.string.evaluate_content), trade.buyerRating!!.context))

                    val flowContent = itemView.findViewById<TextView>(R.id.flowContent)
                    flowContent.visibility = View.VISIBLE
                    flowContent.text = tempContent
                }
        }
        container.addView(itemView)
    }

    private fun getString(@StringRes resId: Int): String {
        return context.getString(resId)
    }
}
