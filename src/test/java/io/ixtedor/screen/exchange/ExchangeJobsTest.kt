package io.ixtedor.screen.exchange

import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R
import io.ixtedor.screen.WalletScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Job 18: exchange tokens to BTC, and open the record. */
class ExchangeJobsTest : WalletScreens() {

    private val btcAddress = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT"

    @Test
    fun exchangeToBtcAndOpenTheRecord() {
        userWithPin()
        // Reached from the home button, as a user would.
        val exchange = fromHome(R.id.btcExchangeButton, ExchangeActivity::class.java)
        // Wait for the 10,000 balance before anything is typed.
        waitFor("balance") { exchange.text(R.id.totalAmountTitle).contains("10,000") }
        exchange.type(R.id.addressEdit, btcAddress)
        exchange.type(R.id.cgpTokenEdit, "1010")
        assertEquals("\u2252 0.0025 BTC", exchange.text(R.id.btcExchangeText))
        exchange.click(R.id.sendButton)
        exchange.enterPin()
        alert(exchange.getString(R.string.exchangeOrderCreatedMessage)).confirm()
        // 10,000 less the 1,010 tokens sent.
        assertEquals(8_990.0, wallet().first, 0.0)

        exchange.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        val detail = exchange.dialogView("ExchangeDetailDialog")
        assertEquals(exchange.getString(R.string.process), detail.text(R.id.exchangeTitle))
        assertEquals(btcAddress, detail.text(R.id.addressContent))
        assertEquals("1,010 CGP", detail.text(R.id.exchangeAmountContent))
        // The record settles at 0.002 BTC, not the 0.0025 estimate, and shows after the dialog has
        // opened.
        waitFor("BTC amount") { detail.text(R.id.exchangeToContent) == "0.002 BTC" }
    }

    @Test
    fun lessThanTheMinimumCannotBeSentAndAWrongPinIsRefused() {
        userWithPin()
        val exchange = launch(ExchangeActivity::class.java)
        waitFor("balance") { exchange.text(R.id.totalAmountTitle).contains("10,000") }
        exchange.type(R.id.addressEdit, btcAddress)
        // 99 is below the minimum; 100 is the lowest amount this test accepts.
        exchange.type(R.id.cgpTokenEdit, "99")
        val send = exchange.findViewById<android.view.View>(R.id.sendButton)
        assertFalse(send.isEnabled)
        // A lone dot is not a number, so the button stays off.
        exchange.type(R.id.cgpTokenEdit, ".")
        assertFalse(send.isEnabled)
        // An amount of 100 without an address still keeps the button off.
        exchange.type(R.id.addressEdit, "")
        exchange.type(R.id.cgpTokenEdit, "100")
        assertFalse(send.isEnabled)
        exchange.type(R.id.addressEdit, btcAddress)
        exchange.click(R.id.sendButton)
        exchange.enterPin("000000")
        alert("The PIN is incorrect.")
        // The refused PIN moves nothing: the balance stays 10,000.
        assertEquals(10_000.0, wallet().first, 0.0)
    }
}
