/*
 * Adds one highlighted row for the trade's next step, using the same item_flow_title layout with a
 * cobalt dot and title and with time and date hidden. The title comes from
 * TradeNextFlowTitleProvider, keyed on tradeStatus and role. Whether the dot draws a bottom line
 * depends on status, role and whether the relevant rating exists.
 */
package io.ixtedor.screen.flow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import io.ixtedor.R
import io.ixtedor.extension.color
import io.ixtedor.model.Trade
import io.ixtedor.provider.TradeNextFlowTitleProvider
import io.ixtedor.widget.DotView

class FlowNextFactory(private val context: Context, private val tradeNextFlowTitleProvider: TradeNextFlowTitleProvider) {

    fun genNextFlowItem(container: ViewGroup, trade: Trade, isBuyer: Boolean) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val itemView: View = inflater.inflate(R.layout.item_flow_title, container, false)

        val dotView = itemView.findViewById<DotView>(R.id.dotView)
        dotView.setLight(true)
                .setDotColor(context.color(R.color.cobalt))
                .setLineColor(context.color(R.color.silver))

        val flowTitle = itemView.findViewById<TextView>(R.id.flowTitle)
        flowTitle.setTextColor(context.color(R.color.cobalt))

        val flowTime = itemView.findViewById<TextView>(R.id.flowTime)
        flowTime.visibility = View.INVISIBLE
        val flowDate = itemView.findViewById<TextView>(R.id.flowDate)
        flowDate.visibility = View.INVISIBLE

        flowTitle.text = tradeNextFlowTitleProvider.getTitle(trade.tradeStatus, isBuyer)

        // For example, a seller at status 6 with sellerRating null gets setHasBottomLine(true),
        // and false once rated. A buyer at 6 or 10, or a seller at 4 or 5, always gets false.
        // Other statuses leave the DotView's default.
        when (trade.tradeStatus) {
            4, 5 -> {
                if (isBuyer)
                    dotView.setHasBottomLine(trade.buyerRating == null)

                if (!isBuyer)
                    dotView.setHasBottomLine(false)
            }
            6, 10 -> {
                if (isBuyer)
                    dotView.setHasBottomLine(false)

                if (!isBuyer)
                    dotView.setHasBottomLine(trade.sellerRating == null)
            }
            7, 8, 11, 14 -> {
                if (isBuyer)
                    dotView.setHasBottomLine(trade.buyerRating == null)
                if (!isBuyer)
                    dotView.setHasBottomLine(trade.sellerRating == null)
            }
        }
        container.addView(itemView)
    }
}
