package io.ixtedor.screen.buy

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.MarketHarness
import io.ixtedor.R
import io.ixtedor.screen.MainActivity
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.screen.notify.CheckPaymentActivity
import io.ixtedor.usecase.TradeActionUseCase
import io.ixtedor.usecase.TradeUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 21 and 22: buying an offer from the market, and a buy wish. */
class BuyJobsTest : MarketHarness() {

    private fun BuyListActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * The notice form is used only after the countdown shows, which marks the screen as loaded.
     */
    private fun fillThePaymentNotice(check: CheckPaymentActivity) {
        waitFor("countdown") { check.findViewById<TextView>(R.id.countdownText)?.text?.isNotEmpty() == true }
        check.click(R.id.notifyButton)
        waitFor("payment form") { check.findViewById<View>(R.id.alipayLayout)?.visibility == View.VISIBLE }
        check.type(R.id.alipayPaymentCodeEdit, "20240101")
        check.type(R.id.alipayPayDateEdit, "2024-01-01 10:00")
        check.click(R.id.sendButton)
    }

    @Test
    fun buyTheOfferFoundByAmountAndPayTypeThenNotifyThePayment() {
        // Of the three offers, only one matches both 500 and the Alipay filter.
        userWith(SUE, "911111111", "Sue", payWay(alipay = true, wechat = true))
        postOffer(500.0, 0)
        postOffer(500.0, 1)
        postOffer(800.0, 0)
        userWith(BOB, "922222222", "Bob", payWay(alipay = true))

        val main = launch(MainActivity::class.java)
        main.click(R.id.buyButton)
        val market = opened(main, BuyListActivity::class.java).activity
        waitFor("market") { market.list().adapter?.itemCount == 3 }
        // Set directly rather than clicked; the search reads the box's state.
        market.findViewById<CheckBox>(R.id.alipayButton).isChecked = true
        market.type(R.id.tokenEdit, "500")
        market.click(R.id.searchButton)
        waitFor("search result") { market.list().adapter?.itemCount == 1 }
        val row = market.list().row(0)
        assertEquals("500", row.text(R.id.tradeAmountText))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.alipayIcon).visibility)
        row.performClick()

        val detail = opened(market, BuyDetailActivity::class.java).activity
        waitFor("offer") { detail.findViewById<View>(R.id.buyButton).visibility == View.VISIBLE }
        assertEquals("Sue", detail.text(R.id.sellerNickNameText))
        val tradeId = detail.text(R.id.tradeIdText)
        detail.click(R.id.buyButton)
        detail.dialogView("BuyConfirmBlurDialog").findViewById<View>(R.id.confirmButton).performClick()
        // The booking counts as done once the detail screen starts its next screen for a result.
        waitFor("booking") { shadowOf(detail).peekNextStartedActivityForResult() != null }
        // As these tests read it, the status is 1 for an open offer, 2 once booked and 3 once the
        // payment is noticed.
        assertEquals(2, koin<TradeUseCase>().getTradeDetail(tradeId).blockingGet().tradeStatus)

        val check = opened(detail, CheckPaymentActivity::class.java).activity
        fillThePaymentNotice(check)
        // The payment screen finishes and starts the trade flow with the same trade id.
        waitFor("payment noticed") { check.isFinishing }
        val flow = shadowOf(check).nextStartedActivity
        assertEquals(TradeFlowActivity::class.java.name, flow.component!!.className)
        assertEquals(tradeId, flow.getStringExtra("PARAM_TRADE"))
        assertEquals(3, koin<TradeUseCase>().getTradeDetail(tradeId).blockingGet().tradeStatus)
    }

    @Test
    fun buyingNeedsAnotherSellerAndAPayWayOfTheOfferedKind() {
        userWith(SUE, "911111111", "Sue", payWay(alipay = true))
        postOffer(500.0, 0)
        // single() fails unless Sue's offer is the only one listed.
        val tradeId = koin<TradeUseCase>().getTradeList("", listOf(), 0.0, 0.0, 10).blockingGet().single().id

        // Sue, still logged in, tries to buy her own offer.
        val own = launch(BuyDetailActivity::class.java, BuyDetailActivity.startIntent(app, tradeId))
        waitFor("offer") { own.findViewById<View>(R.id.buyButton).visibility == View.VISIBLE }
        own.click(R.id.buyButton)
        alert(own.getString(R.string.buy_self_error))

        // Bob pays only by WeChat, a pay type Sue's offer does not take.
        userWith(BOB, "922222222", "Bob", payWay(wechat = true))
        val detail = launch(BuyDetailActivity::class.java, BuyDetailActivity.startIntent(app, tradeId))
        waitFor("offer") { detail.findViewById<View>(R.id.buyButton).visibility == View.VISIBLE }
        detail.click(R.id.buyButton)
        alert(detail.getString(R.string.PayWay_0_5))
        // No confirm dialog opens and the offer stays unbooked.
        assertNull(detail.dialog("BuyConfirmBlurDialog"))
        assertEquals(1, koin<TradeUseCase>().getTradeDetail(tradeId).blockingGet().tradeStatus)
    }

    @Test
    fun aPaymentNoticeForATradeTheSellerCancelledClosesThePaymentScreen() {
        userWith(SUE, "911111111", "Sue", payWay(alipay = true))
        postOffer(500.0, 0)
        userWith(BOB, "922222222", "Bob", payWay(alipay = true))
        val tradeId = koin<TradeUseCase>().getTradeList("", listOf(), 0.0, 0.0, 10).blockingGet().single().id
        // Booked by Bob, then cancelled by Sue before Bob notifies his payment.
        val booked = koin<TradeActionUseCase>().bookingTrade(tradeId, "").blockingGet()
        logInAs(SUE)
        koin<TradeActionUseCase>().cancelTrade(tradeId, "Sold elsewhere").blockingGet()
        logInAs(BOB)

        val check = launch(CheckPaymentActivity::class.java, CheckPaymentActivity.startIntent(app, booked, "RESULT_KEY_TRADE"))
        fillThePaymentNotice(check)
        alert("This trade is no longer waiting for your payment.").confirm()
        assertTrue(check.isFinishing)
        // No flow screen starts after the refused notice.
        assertNull(shadowOf(check).nextStartedActivity)
    }

    /** Searches the market for [tokens] paid by WeChat; finding nothing, the app offers the wish dialog. */
    private fun BuyListActivity.searchFindingNothing(tokens: String): View {
        // No offer is 300 by WeChat, so the search comes back empty and the wish dialog opens.
        findViewById<CheckBox>(R.id.wechatButton).isChecked = true
        type(R.id.tokenEdit, tokens)
        click(R.id.searchButton)
        return dialogView("BuyWishDialog")
    }

    @Test
    fun wishForAnAmountAndPayTypeThenDeleteIt() {
        userWith(SUE, "911111111", "Sue", payWay(wechat = true))
        postOffer(500.0, 1)
        userWith(BOB, "922222222", "Bob", payWay(wechat = true))

        val main = launch(MainActivity::class.java)
        main.click(R.id.buyButton)
        val market = opened(main, BuyListActivity::class.java).activity
        waitFor("market") { market.list().adapter?.itemCount == 1 }
        val wishDialog = market.searchFindingNothing("300")
        // The dialog is prefilled with the pay type and amount just searched.
        assertTrue(wishDialog.findViewById<CheckBox>(R.id.wechatButton).isChecked)
        assertEquals("300", wishDialog.text(R.id.tokenEdit))
        wishDialog.findViewById<View>(R.id.wishConfirmButton).performClick()

        // The wish heads the market, searched again over the whole range.
        waitFor("wish") { market.list().adapter?.itemCount == 2 }
        assertTrue(market.list().row(0).text(R.id.wishTitle1).startsWith("300 " + market.getString(R.string.wechat)))
        assertEquals("500", market.list().row(1).text(R.id.tradeAmountText))
        val wish = wishOnServer()!!
        assertEquals(listOf(1), wish.tradeWays)
        // The server keeps amounts in units of 1e8 per token: 300 is stored as 300e8.
        assertEquals(300e8, wish.amount, 0.0)

        market.list().row(0).findViewById<View>(R.id.wishCloseButton).performClick()
        alert(market.getString(R.string.buy_wish_delete_message)).confirm()
        waitFor("wish deleted") { market.list().adapter?.itemCount == 1 }
        assertNull(wishOnServer())
    }

    @Test
    fun amountsOutsideOneHundredToTwentyThousandAreRefused() {
        userWith(BOB, "922222222", "Bob", payWay(alipay = true))
        val market = launch(BuyListActivity::class.java)
        // Accepted amounts run from 100 to 20000.
        val rangeError = market.getString(R.string.token_range_error, 100.0, 20000.0)

        market.type(R.id.tokenEdit, "50")
        market.click(R.id.searchButton)
        assertEquals(rangeError, ShadowToast.getTextOfLatestToast())
        // An out-of-range amount is cleared from the box.
        assertEquals("", market.text(R.id.tokenEdit))

        val wishDialog = market.searchFindingNothing("300")
        // One above the top of the range.
        wishDialog.findViewById<TextView>(R.id.tokenEdit).text = "20001"
        wishDialog.findViewById<View>(R.id.wishConfirmButton).performClick()
        settle()
        assertEquals(rangeError, ShadowToast.getTextOfLatestToast())
        assertEquals("", wishDialog.text(R.id.tokenEdit))
        // The dialog stays open after the refusal, and no wish is saved.
        assertTrue(market.dialog("BuyWishDialog")!!.isAdded)
        assertNull(wishOnServer())
    }
}
