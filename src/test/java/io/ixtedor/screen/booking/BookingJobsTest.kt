package io.ixtedor.screen.booking

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import io.ixtedor.R
import io.ixtedor.screen.MainActivity
import io.ixtedor.screen.booking.search.BookingSearchActivity
import io.ixtedor.screen.booking.search.BookingSearchResultActivity
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.screen.flow.TradeHarness
import io.ixtedor.usecase.TradeActionUseCase
import io.ixtedor.widget.CgpCheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 31: the user's trades, ongoing and finished, and a search among them. */
class BookingJobsTest : TradeHarness() {

    /** The texts of the trade rows (the paging footer has none). */
    private fun RecyclerView.rows(id: Int) =
        (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun myTradesListsOngoingAndFinishedTradesAndSearchesThem() {
        registerSeller()
        val ongoing = publish(0)
        val cancelled = publish(2)
        registerBuyer()
        book(ongoing)
        book(cancelled)
        // Cancelling moves this trade from the ongoing tab to the finished one.
        koin<TradeActionUseCase>().cancelTrade(cancelled, "Changed my mind").blockingGet()

        val main = launch(MainActivity::class.java)
        // Drops earlier starts so opened() finds the trades list.
        shadowOf(main).clearNextStartedActivities()
        main.click(R.id.myTradeButton)
        val trades = opened(main, BookingListActivity::class.java).activity
        val pager = trades.findViewById<ViewPager>(R.id.viewPager)
        // The tabs are told apart by their PARAM_IS_TRADING argument, not by their order in the
        // fragment manager.
        val inProgress = trades.supportFragmentManager.fragments.first { it.arguments?.getBoolean("PARAM_IS_TRADING") == true }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("ongoing trade") { inProgress.rows(R.id.tradeTypeText).size == 1 }
        assertEquals(listOf("Buy"), inProgress.rows(R.id.tradeTypeText))
        assertEquals(listOf("Pay the seller, then notify"), inProgress.rows(R.id.tradeNextActionText))

        // Turning the pager lets the finished tab build its view; settle waits for its rows to lay
        // out.
        pager.currentItem = 1
        settle()
        val finished = trades.supportFragmentManager.fragments.first { it.arguments?.getBoolean("PARAM_IS_TRADING") == false }
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("finished trade") { finished.rows(R.id.tradeNextActionText).size == 1 }
        assertEquals(listOf("Trade finished"), finished.rows(R.id.tradeNextActionText))

        // A search among the trades paid by bank card only.
        trades.toolbarMenu()
        val search = opened(trades, BookingSearchActivity::class.java).activity
        // Each box toggles through its label view; with Alipay and WeChat unticked, bank card is
        // the one pay type left.
        search.findViewById<CgpCheckBox>(R.id.alipayButton).findViewById<View>(R.id.text).performClick()
        search.findViewById<CgpCheckBox>(R.id.wechatButton).findViewById<View>(R.id.text).performClick()
        search.click(R.id.searchButton)
        val result = opened(search, BookingSearchResultActivity::class.java).activity
        val found = result.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("search result") { found.rows(R.id.buyerNameText).size == 1 }
        // The buyer's name is followed by " #" and more text, so only the prefix is compared.
        assertTrue(found.rows(R.id.buyerNameText).single().startsWith("Sam #"))
        found.getChildAt(0).performClick()
        val flow = opened(result, TradeFlowActivity::class.java).activity
        // Only the cancelled trade was paid by bank card, and its flow opens.
        waitFor("the trade found") { flow.text(R.id.tradeIdText) == cancelled }
    }
}
