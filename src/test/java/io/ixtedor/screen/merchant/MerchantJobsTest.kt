package io.ixtedor.screen.merchant

import android.os.Looper
import backend.MerchantEvent
import io.ixtedor.R
import io.ixtedor.screen.WalletScreens
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 14 (pay a merchant order) and 15 (bind a merchant), from a code scanned on the home tab. */
class MerchantJobsTest : WalletScreens() {

    @Test
    fun payAScannedMerchantOrderAndWinItsEventBonus() {
        userWithPin()
        backend.addMerchantOrder("M00001", "ORDER-1", "Tea House", 250 * UNIT, MerchantEvent("Lucky pig", "Pay at Tea House, win 5%", "PIG", 5.0))
        val main = home()
        scan(main, "ds41cm://HappyTrans?merchantId=M00001&merchantOrderId=ORDER-1")
        val pay = opened(main, SendMerchantActivity::class.java).activity

        val event = pay.dialogView("MerchantEventDialog")
        assertEquals("Lucky pig", event.text(R.id.eventTitleText))
        // The order's 250 UNIT shows as "250".
        assertEquals("250", pay.text(R.id.amountText))
        event.click(R.id.positiveButton)
        pay.enterPin()

        val done = pay.dialogView("SendCompleteBlurDialog")
        assertEquals("250", done.text(R.id.title))
        assertEquals("Tea House", done.text(R.id.targetText))
        done.click(R.id.positiveButton)
        val pig = pay.dialogView("PigDialog")
        // 5% of 250 is 12.5.
        assertEquals("12.5", pig.text(R.id.amountText))
        pig.click(R.id.confirmButton)
        // Tapped at once, before the dialog's delayed reveal: the reveal must not need the closed dialog.
        afterTheReveal()
        assertTrue(pay.isFinishing)
        // Paid from the reward wallet first; the bonus went back into it.
        assertEquals(10_000.0 to 762.5, wallet())
    }

    @Test
    fun aWrongPinIsRefusedABaoBonusShowsAndAnOrderBeyondTheWalletIsStopped() {
        userWithPin()
        val context = app
        backend.addMerchantOrder("M00002", "ORDER-2", "Noodle Bar", 100 * UNIT, MerchantEvent("Lucky bao", "Win 10%", "BAO", 10.0))
        val pay = launch(SendMerchantActivity::class.java, SendMerchantActivity.getStartIntentForResult(context, "M00002", "ORDER-2"))
        pay.dialogView("MerchantEventDialog").click(R.id.positiveButton)
        pay.enterPin("000000")
        alert("The PIN is incorrect.").confirm()

        // The refused PIN leaves the order open; sending again asks for the PIN anew.
        pay.click(R.id.sendButton)
        pay.enterPin()
        pay.dialogView("SendCompleteBlurDialog").click(R.id.positiveButton)
        val bao = pay.dialogView("BaoDialog")
        // 10% of 100, shown padded and with three decimals.
        assertEquals(" 10.000 ", bao.text(R.id.amountText))
        bao.click(R.id.confirmButton)
        afterTheReveal()
        assertTrue(pay.isFinishing)

        // 20,000 is more than 10,000 plus the 910 reward, so the screen stops before any PIN is
        // asked.
        backend.addMerchantOrder("M00002", "ORDER-3", "Noodle Bar", 20_000 * UNIT)
        val tooMuch = launch(SendMerchantActivity::class.java, SendMerchantActivity.getStartIntentForResult(context, "M00002", "ORDER-3"))
        alert(context.getString(R.string.balance_not_enough)).confirm()
        assertTrue(tooMuch.isFinishing)
        // 1,000 - 100 + 10 = 910; the wrong PIN and the stopped order took nothing.
        assertEquals(10_000.0 to 910.0, wallet())
    }

    /**
     * One second of looper time covers the dialogs' delayed reveal.
     */
    private fun afterTheReveal() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun bindAMerchantFromAScannedCode() {
        userWithPin()
        val main = home()
        // Query values are URL-encoded, so merchantName reads "Tea House".
        scan(main, "ds41cm://HappyBind?merchantId=M00001&merchantUserId=tea-user-7&merchantName=Tea%20House&callBackUrl=https%3A%2F%2Fshop.example%2Fbound")
        val bind = main.dialogView("BindMerchantBlurDialog")
        assertEquals("Tea House", bind.text(R.id.merchantNameTitle))
        bind.click(R.id.positiveButton)
        waitFor("bound") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.bind_merchant_success) }
        assertEquals("tea-user-7", backend.merchantAccount("ann@example.com", "M00001"))
    }
}
