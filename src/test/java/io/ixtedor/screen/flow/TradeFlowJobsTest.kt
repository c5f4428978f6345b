package io.ixtedor.screen.flow

import android.view.View
import io.ixtedor.R
import io.ixtedor.screen.notify.TradeNotifyActivity
import io.ixtedor.screen.payway.AddPayWayActivity
import io.ixtedor.screen.trade.cancel.TradeCancelActivity
import io.ixtedor.usecase.CoinUseCase
import io.ixtedor.usecase.PayWayUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 26: a trade run on TradeFlowActivity by its buyer and its seller. */
class TradeFlowJobsTest : TradeHarness() {

    /** The seller confirms the release and gives the PIN. */
    private fun TradeFlowActivity.release(pin: String) {
        // The release asks for the confirmation first, then the PIN.
        click(R.id.tradeActionButton2)
        alert(getString(R.string.confir_transfer_pin_msg)).confirm()
        enterPin(pin)
    }

    @Test
    fun theBuyerNotifiesThePaymentAndTheSellerReleasesWithThePin() {
        // Way 0 is the pay way whose QR code the flow shows to the buyer.
        val tradeId = bookedTrade(way = 0)
        val flow = openFlow(tradeId)
        waitFor("the buyer's flow") { "You booked the offer, please pay" in flow.titles() }
        assertTrue(flow.text(R.id.sellerText).startsWith("Sam #"))

        // The seller's Alipay QR code, shown large.
        flow.click(R.id.qrCodeImg)
        flow.dialogView("ImageBlurDialog").findViewById<View>(R.id.materialMenuView).performClick()

        assertEquals("I've paid", flow.button(R.id.tradeActionButton2).text)
        flow.click(R.id.tradeActionButton2)
        val notify = opened(flow, TradeNotifyActivity::class.java)
        waitFor("Alipay form") { notify.activity.findViewById<View>(R.id.alipayLayout).visibility == View.VISIBLE }
        notify.activity.type(R.id.alipayPaymentCodeEdit, "20240102")
        notify.activity.click(R.id.alipayPayDateEdit)
        pickDateAndTime()
        notify.activity.click(R.id.sendButton)
        waitFor("payment notified") { notify.activity.isFinishing }
        // Hands the notify screen's result to the flow before its rows are read.
        returnResult(flow, notify)
        assertTrue("Payment sent, waiting for the coin" in flow.titles())

        // The seller sees the same trade only after logging in as Sam.
        logInAs(SAM)
        val seller = openFlow(tradeId)
        waitFor("release button") { seller.button(R.id.tradeActionButton2).text == "Payment received, release coin" }
        seller.release(PIN)
        alert("You sent 500 CGP to the buyer. The trade is complete.")
        assertTrue("Trade closed" in seller.titles())
        val coin = koin<CoinUseCase>().getCoin().blockingGet()
        assertEquals(0.0, coin.freezeBalance, 0.0)
        // Coin amounts are in 1e8 units per token: Sam's 10,000 less the 500 released, with
        // nothing left frozen.
        assertEquals(9_500 * 1e8, coin.balance, 0.0)
    }

    @Test
    fun aWrongPinReleasesNothing() {
        val tradeId = bookedTrade()
        notifyPaid(tradeId)
        logInAs(SAM)
        val flow = openFlow(tradeId)
        waitFor("release button") { flow.button(R.id.tradeActionButton2).text == "Payment received, release coin" }
        flow.release("000000")
        alert("The PIN is incorrect.")
        // All 500 tokens stay frozen, and the release button is offered again.
        assertEquals(500 * 1e8, koin<CoinUseCase>().getCoin().blockingGet().freezeBalance, 0.0)
        assertEquals("Payment received, release coin", flow.button(R.id.tradeActionButton2).text)
    }

    @Test
    fun notifyingWithoutAPayWayOfTheTradesKindAsksForOneThenGoesOn() {
        // Way 2 is bank; with the bank account cleared below, Bea has no pay way of that kind.
        val tradeId = bookedTrade(way = 2)
        // Bea keeps only Alipay.
        val alipayOnly = koin<PayWayUseCase>().getReceivePayWay().blockingGet().apply { bankAccount = null }
        koin<PayWayUseCase>().setReceivePayWay(alipayOnly).blockingGet()
        val flow = openFlow(tradeId)
        waitFor("notify button") { flow.button(R.id.tradeActionButton2).text == "I've paid" }
        flow.click(R.id.tradeActionButton2)
        alert(flow.getString(R.string.pay_way_none_msg)).confirm()
        val add = opened(flow, AddPayWayActivity::class.java)
        waitFor("bank form") { add.activity.findViewById<View>(R.id.bankLayout).visibility == View.VISIBLE }
        add.activity.type(R.id.bankAccountEdit, "6222020087654321")
        add.activity.toolbarMenu()
        alert(flow.getString(R.string.pay_way_save_success)).confirm()
        waitFor("pay way added") { add.activity.isFinishing }
        returnResult(flow, add)
        // With the bank account saved, the notify screen opens without asking again.
        opened(flow, TradeNotifyActivity::class.java)
    }

    @Test
    fun theBuyerCancelsTheBookingWithAReason() {
        val tradeId = bookedTrade()
        val flow = openFlow(tradeId)
        waitFor("cancel button") { flow.button(R.id.tradeActionButton1).visibility == View.VISIBLE }
        flow.click(R.id.tradeActionButton1)
        val cancel = opened(flow, TradeCancelActivity::class.java)
        cancel.activity.type(R.id.reasonEdit, "Changed my mind")
        cancel.activity.click(R.id.cancelButton)
        waitFor("cancelled") { cancel.activity.isFinishing }
        returnResult(flow, cancel)
        assertTrue("Your booking was cancelled" in flow.titles())

        logInAs(SAM)
        val coin = koin<CoinUseCase>().getCoin().blockingGet()
        assertEquals(0.0, coin.freezeBalance, 0.0)
        // The cancelled booking returns the frozen 500 to Sam's 10,000.
        assertEquals(10_000 * 1e8, coin.balance, 0.0)
    }

    @Test
    fun theSellerCannotCancelWithinFifteenMinutesOfTheBooking() {
        // Booked just now, so well inside the fifteen-minute lock.
        val tradeId = bookedTrade()
        logInAs(SAM)
        val flow = openFlow(tradeId)
        waitFor("countdown") { flow.button(R.id.tradeActionButton2).text.endsWith("until you can cancel") }
        assertFalse(flow.button(R.id.tradeActionButton2).isEnabled)
    }

    @Test
    fun theSellerCancelsAfterTheLockAndTheBuyerConfirms() {
        // Sixteen minutes back puts the booking just past the fifteen-minute lock.
        val tradeId = bookedTrade(minutesAgo = 16)
        logInAs(SAM)
        val flow = openFlow(tradeId)
        waitFor("cancel allowed") { flow.button(R.id.tradeActionButton2).isEnabled }
        flow.click(R.id.tradeActionButton2)
        val cancel = opened(flow, TradeCancelActivity::class.java)
        cancel.activity.type(R.id.reasonEdit, "No payment arrived")
        cancel.activity.click(R.id.cancelButton)
        waitFor("cancel asked") { cancel.activity.isFinishing }
        returnResult(flow, cancel)
        // A seller's cancel only asks; the trade stays open until the buyer confirms.
        assertTrue("You asked to cancel" in flow.titles())

        logInAs(BEA)
        val buyer = openFlow(tradeId)
        waitFor("confirm button") { buyer.button(R.id.tradeActionButton2).text == "Confirm cancel" }
        buyer.click(R.id.tradeActionButton2)
        alert("The seller asked to cancel this trade. Agree to cancel it?").confirm()
        waitFor("cancel confirmed") { "Trade closed" in buyer.titles() }
        // Even when the trade closes by cancel, the buyer can still rate the seller.
        assertEquals("Rate the seller", buyer.button(R.id.tradeActionButton2).text)
    }
}
