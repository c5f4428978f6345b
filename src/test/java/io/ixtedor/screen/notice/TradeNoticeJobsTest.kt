package io.ixtedor.screen.notice

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.screen.flow.TradeHarness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 30: the notices tab of the start lists what happened to the user's trades and opens one. */
class TradeNoticeJobsTest : TradeHarness() {

    /**
     * Throws unless the row at that position is laid out.
     */
    private fun RecyclerView.row(position: Int, id: Int) =
        layoutManager!!.findViewByPosition(position)!!.findViewById<TextView>(id).text.toString()

    @Test
    fun theSellerSeesTheBookingAndThePaymentAndOpensTheTrade() {
        val tradeId = bookedTrade()
        notifyPaid(tradeId)
        logInAs(SAM)

        val main = mainWithTab(R.id.tabNotice)
        val list = main.supportFragmentManager.fragments.first { it is TradeNoticeFragment }.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 must be laid out as well, because row() reads only laid-out views.
        waitFor("notices") { list.adapter?.itemCount == 2 && list.layoutManager?.findViewByPosition(1) != null }
        // Newest first: the payment, then the booking.
        assertEquals("The buyer has paid", list.row(0, R.id.noticeTitle))
        assertEquals("The buyer booked your offer", list.row(1, R.id.noticeTitle))
        assert(list.row(0, R.id.noticeContent).startsWith("Buyer：Bea #"))

        // The start opened the trade in progress by itself; the tap opens it again.
        shadowOf(main).clearNextStartedActivities()
        list.layoutManager!!.findViewByPosition(0)!!.performClick()
        val flow = opened(main, TradeFlowActivity::class.java).activity
        waitFor("the seller's flow") { "The buyer has paid" in flow.titles() }
        assertEquals(tradeId, flow.text(R.id.tradeIdText))
    }
}
