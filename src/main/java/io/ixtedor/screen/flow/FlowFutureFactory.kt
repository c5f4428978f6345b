/*
 * Appends grey placeholder rows for trade steps not yet reached, picking a fixed sequence of
 * string resources from the trade's current tradeStatus and the viewer's role. genFutureFlow
 * chooses the sequence. setupFutureFlowItem inflates the same item_flow_title layout used for past
 * notices and restyles it with time and date hidden. In every sequence only the last row is built
 * without a bottom line.
 */
package io.ixtedor.screen.flow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import io.ixtedor.R
import io.ixtedor.model.Trade
import io.ixtedor.widget.DotView

class FlowFutureFactory(private val context: Context) {

    /**
     * Only statuses 2, 3 and 9 add rows, and any other status adds nothing. Status 2 adds three
     * rows, while 3 and 9 add the same two; e.g. a buyer at status 9 gets the buyer-pay notice,
     * then the trade-complete notice.
     */
    fun genFutureFlow(container: ViewGroup, trade: Trade, isBuyer: Boolean) {
        when (trade.tradeStatus) {
            2 -> if (isBuyer) {
                setupFutureFlowItem(container, R.string.notice_wait_seller_confirm, true)
                setupFutureFlowItem(container, R.string.notice_buyer_fix_pay, true)
                setupFutureFlowItem(container, R.string.notice_wait_complete_trade, false)
            } else if (!isBuyer) {
                setupFutureFlowItem(container, R.string.trade_waiting_for_seller_pay, true)
                setupFutureFlowItem(container, R.string.notice_waiting_buy_pay, true)
                setupFutureFlowItem(container, R.string.notice_wait_complete_trade, false)
            }
            3 -> if (isBuyer) {
                setupFutureFlowItem(container, R.string.notice_buyer_fix_pay, true)
                setupFutureFlowItem(container, R.string.notice_wait_complete_trade, false)
            } else if (!isBuyer) {
                setupFutureFlowItem(container, R.string.notice_waiting_buy_pay, true)
                setupFutureFlowItem(container, R.string.notice_wait_complete_trade, false)
            }
            9 -> if (isBuyer) {
                setupFutureFlowItem(container, R.string.notice_buyer_fix_pay, true)
                setupFutureFlowItem(container, R.string.notice_wait_complete_trade, false)
            } else if (!isBuyer) {
                setupFutureFlowItem(container, R.string.notice_waiting_buy_pay, true)
                setupFutureFlowItem(container, R.string.notice_wait_complete_trade, false)
            }
        }
    }

    /**
     * hasBottomLine goes straight to the DotView, which is how callers end the line at their final
     * row.
     */
    private fun setupFutureFlowItem(container: ViewGroup, @StringRes stringRes: Int, hasBottomLine: Boolean) {
        val title = context.getString(stringRes)
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_flow_title, container, false)
        val dotView = itemView.findViewById<DotView>(R.id.dotView)
        dotView.setLight(true)
                .setDotColor(ContextCompat.getColor(context, R.color.silver))
                .setLineColor(ContextCompat.getColor(context, R.color.silver))
                .setHasBottomLine(hasBottomLine)
        val flowTitle = itemView.findViewById<TextView>(R.id.flowTitle)
        flowTitle.setTextColor(ContextCompat.getColor(context, R.color.middle_gray))
        flowTitle.text = title
        val flowContent = itemView.findViewById<TextView>(R.id.flowContent)
        // Content is GONE and drops out of layout, while time and date below are INVISIBLE so they
        // still keep their space.
        flowContent.visibility = View.GONE

        val flowTime = itemView.findViewById<TextView>(R.id.flowTime)
        flowTime.visibility = View.INVISIBLE
        val flowDate = itemView.findViewById<TextView>(R.id.flowDate)
        flowDate.visibility = View.INVISIBLE

        container.addView(itemView)
    }
}
