package io.ixtedor.screen.want

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import io.ixtedor.MarketHarness
import io.ixtedor.R
import io.ixtedor.repository.C2cRepository
import io.ixtedor.screen.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 23: selling at once to another user's buy wish, which is a Want to the seller. */
class WantJobsTest : MarketHarness() {

    /** Bob wishes to buy 300 tokens paid by [way]; then Sue, who receives by Alipay, opens the wants from the home tab. */
    private fun sueSeesBobsWish(way: Int): WantListActivity {
        userWith(BOB, "922222222", "Bob", payWay(alipay = true, wechat = true))
        koin<C2cRepository>().setUserTradeWantBuy(listOf(way), 300e8).blockingGet()
        userWith(SUE, "911111111", "Sue", payWay(alipay = true))
        val main = launch(MainActivity::class.java)
        main.click(R.id.sellHomeButton)
        return opened(main, WantListActivity::class.java).activity
    }

    private fun WantListActivity.openTheWant(): WantDetailActivity {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("wants") { list.adapter?.itemCount == 2 }
        val row = list.row(1)
        assertEquals("300", row.text(R.id.tradeAmountText))
        row.performClick()
        return opened(this, WantDetailActivity::class.java).activity
    }

    @Test
    fun fastSellToAWish() {
        val detail = sueSeesBobsWish(0).openTheWant()
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.fastContent).visibility)
        assertEquals(detail.getString(R.string.alipay), detail.text(R.id.wantPayWayText))
        detail.click(R.id.fastPostButton)
        waitFor("my offer for the wish") { detail.findViewById<View>(R.id.listContent).visibility == View.VISIBLE }
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(9700.0, balance(), 0.0)
    }

    @Test
    fun aWishPaidByAWayTheSellerCannotReceiveOffersNoFastSell() {
        val detail = sueSeesBobsWish(1).openTheWant()
        waitFor("no offers yet") { detail.findViewById<View>(R.id.nonContent).visibility == View.VISIBLE }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.fastContent).visibility)
    }

    @Test
    fun aWishWithdrawnMeanwhileLeavesTheListEmptyOnReturn() {
        val wants = sueSeesBobsWish(0)
        val list = wants.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("wants") { list.adapter?.itemCount == 2 }
        val loaded = System.currentTimeMillis()
        logInAs(BOB)
        koin<C2cRepository>().deleteUserTradeWantBuy().blockingAwait()
        logInAs(SUE)

        // Back on the list, which reloads as the screen resumes, at most once in five seconds.
        Thread.sleep(maxOf(0, loaded + 5_100 - System.currentTimeMillis()))
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(wants)
        waitFor("no wants") { list.adapter?.itemCount == 0 }
        assertEquals(View.VISIBLE, wants.findViewById<View>(R.id.emptyView).visibility)
    }
}
