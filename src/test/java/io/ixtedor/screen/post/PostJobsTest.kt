package io.ixtedor.screen.post

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import io.ixtedor.MarketHarness
import io.ixtedor.R
import io.ixtedor.repository.MemberRepository
import io.ixtedor.screen.MainActivity
import io.ixtedor.screen.payway.AddPayWayActivity
import io.ixtedor.screen.post.list.PostListActivity
import io.ixtedor.screen.post.list.PostListFragment
import io.ixtedor.screen.post.sell.SellActivity
import io.ixtedor.usecase.PayWayUseCase
import io.ixtedor.usecase.PostUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 24 and 25: posting a sell offer, and the seller's own posts. */
class PostJobsTest : MarketHarness() {

    private fun myPosts(): PostListActivity {
        val main = launch(MainActivity::class.java)
        main.click(R.id.myPostButton)
        return opened(main, PostListActivity::class.java).activity
    }

    /** The sell form with its own amount typed in. */
    private fun SellActivity.enterAmount(tokens: String) {
        waitFor("balance") { text(R.id.availableBalanceText) == "10,000" }
        val amounts = findViewById<Spinner>(R.id.sellTokenSpinner)
        // The last spinner entry is the one that takes a typed amount.
        amounts.setSelection(amounts.count - 1)
        // The spinner's selection takes effect only after a layout pass.
        findViewById<View>(R.id.root).layOut()
        type(R.id.sellTokenAmountEdit, tokens)
    }

    private fun postedAmounts() = koin<PostUseCase>().getPostList().blockingGet().map { it.amount / 1e8 to it.buyerTradeWay }

    @Test
    fun postASellOfferWithItsFee() {
        userWith(SUE, "911111111", "Sue", payWay(alipay = true))
        val posts = myPosts()
        posts.click(R.id.postButton)
        val sell = opened(posts, SellActivity::class.java)
        sell.activity.enterAmount("1500")
        sell.activity.type(R.id.memoEdit, "Quick reply")
        sell.activity.toolbarMenu()

        // 500 tokens over the free 1,000, at 10 per mille.
        waitFor("preview with the fee") { sell.activity.findViewById<TextView>(R.id.feeRateText)?.text?.toString() == "5" }
        assertEquals("1,500", sell.activity.text(R.id.sellTotalTokenText))
        assertEquals(sell.activity.getString(R.string.alipay), sell.activity.text(R.id.payWayText))
        sell.activity.toolbarMenu()
        waitFor("complete") { sell.activity.findViewById<View>(R.id.confirmButton) != null }
        sell.activity.click(R.id.confirmButton)
        assertEquals(Activity.RESULT_OK, shadowOf(sell.activity).resultCode)
        returnResult(posts, sell)

        assertEquals(listOf(1500.0 to 0), postedAmounts())
        // 10,000 - 1,500 - 5 = 8,495.
        assertEquals(10000.0 - 1500 - 5, balance(), 0.0)
    }

    @Test
    fun sellAmountsOutsideTheLimitsOrOverTheBalanceAreRefused() {
        userWith(SUE, "911111111", "Sue", payWay(alipay = true))
        val sell = launch(SellActivity::class.java)
        // The accepted range is 100 to 20,000 tokens.
        val range = sell.getString(R.string.token_range_error, 100, 20000)
        // 99, a lone dot and 20,001 fall outside the range; 10,001 is inside it but over the
        // 10,000 balance.
        for ((tokens, error) in listOf("99" to range, "." to range, "20001" to range, "10001" to sell.getString(R.string.wallet_insufficient_balance))) {
            sell.enterAmount(tokens)
            sell.toolbarMenu()
            settle()
            assertEquals(error, sell.findViewById<TextInputLayout>(R.id.sellTokenAmountInputLayout).error.toString())
            // A refused amount never reaches the preview.
            assertNull(sell.findViewById<View>(R.id.feeRateText))
        }
        assertEquals(emptyList<Pair<Double, Int>>(), postedAmounts())
    }

    @Test
    fun aPayWayAddedFromTheSellFormCanBeOffered() {
        registerUser(SUE, "911111111", nickName = "Sue")
        val sell = launch(SellActivity::class.java)
        waitFor("no pay way yet") { sell.findViewById<View>(R.id.addPayWayButton).visibility == View.VISIBLE }
        sell.click(R.id.addPayWayButton)
        val add = opened(sell, AddPayWayActivity::class.java)
        // What the pay-way screen saves and hands back.
        val saved = koin<PayWayUseCase>().setReceivePayWay(payWay(alipay = true)).blockingGet()
        // The result carries the saved pay way under the key the sell form reads.
        add.activity.setResult(Activity.RESULT_OK, Intent().putExtra("RESULT_KEY_ADD_PAY_WAY", saved))
        add.activity.finish()
        returnResult(sell, add)
        sell.findViewById<View>(R.id.root).layOut()
        assertEquals(View.VISIBLE, sell.findViewById<View>(R.id.payWaySpinner).visibility)

        sell.toolbarMenu()
        waitFor("preview") { sell.findViewById<View>(R.id.sellTotalTokenText) != null }
        // With nothing typed, the offer is 100 tokens, the lowest allowed.
        assertEquals("100", sell.text(R.id.sellTotalTokenText))
        assertEquals(sell.getString(R.string.alipay), sell.text(R.id.payWayText))
    }

    @Test
    fun myPostsByPayTypeSleepModeAndCancel() {
        userWith(SUE, "911111111", "Sue", payWay(alipay = true, bank = true))
        // Way 0 lands on the Alipay tab, and way 2 on Bank card.
        postOffer(500.0, 0)
        // The 500 uses half of the free 1,000, so this 800 pays the fee on only 300.
        postOffer(800.0, 2)
        val posts = myPosts()
        val tabs = posts.findViewById<TabLayout>(R.id.tabLayout)
        waitFor("posts") { tabs.getTabAt(1)?.text == "Alipay(1)" }
        assertEquals(listOf("Bank card(1)", "Alipay(1)", "WeChat Pay(0)"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })

        posts.click(R.id.sleepButton)
        waitFor("sleep mode") { posts.findViewById<View>(R.id.sleepLayout).visibility == View.VISIBLE }
        // Sleep mode is kept on the profile as isHiddenTrade.
        assertTrue(koin<MemberRepository>().getProfile().blockingGet().isHiddenTrade)
        posts.click(R.id.closeSleepButton)
        waitFor("awake") { posts.findViewById<View>(R.id.sleepLayout).visibility == View.GONE }
        assertFalse(koin<MemberRepository>().getProfile().blockingGet().isHiddenTrade)

        tabs.getTabAt(1)!!.select()
        // Several tab fragments can be alive at once, so pick the one list that holds the 500
        // offer.
        val alipayPosts = posts.supportFragmentManager.fragments.filterIsInstance<PostListFragment>()
            .map { it.requireView().findViewById<RecyclerView>(R.id.recyclerView) }
            .single { it.adapter?.itemCount == 1 && it.row(0).text(R.id.amountText) == "500" }
        alipayPosts.row(0).performClick()
        val detail = opened(posts, PostDetailActivity::class.java).activity
        waitFor("post") { detail.findViewById<View>(R.id.cancelPostButton).visibility == View.VISIBLE }
        assertEquals("500 CGP", detail.text(R.id.sellCountText))
        detail.click(R.id.cancelPostButton)
        alert(detail.getString(R.string.cancel_post_content)).confirm()
        waitFor("cancelled") { detail.isFinishing }

        // Cancelling leaves only the 800 bank offer, and the 500 returns to the balance.
        assertEquals(listOf(800.0 to 2), postedAmounts())
        // The 800 went 300 over the free 1,000, at 10 per mille.
        assertEquals(10000.0 - 800 - 3, balance(), 0.0)
    }
}
