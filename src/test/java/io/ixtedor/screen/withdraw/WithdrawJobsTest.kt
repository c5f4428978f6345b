package io.ixtedor.screen.withdraw

import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R
import io.ixtedor.screen.WalletScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 17: withdraw to an outside address, and cancel a withdrawal still in process. */
class WithdrawJobsTest : WalletScreens() {

    private val address = "0x" + "ab12".repeat(10)

    @Test
    fun withdrawThenCancelItFromTheList() {
        userWithPin()
        val withdraw = fromHome(R.id.withdrawButton, WithdrawActivity::class.java)
        // The form is filled only once the 10,000 balance shows.
        waitFor("balance") { withdraw.text(R.id.totalAmountTitle).contains("10,000") }
        withdraw.type(R.id.addressEdit, address)
        withdraw.type(R.id.cgpTokenEdit, "200")
        withdraw.click(R.id.sendButton)
        // The confirmation title carries the amount, with 200.0 formatted in.
        alert(withdraw.getString(R.string.confirm_apply_withdraw_title).format(200.0)).confirm()
        withdraw.enterPin()

        val applied = withdraw.dialogView("WithdrawDetailDialog")
        assertEquals(withdraw.getString(R.string.process), applied.text(R.id.withdrawTitle))
        // The applied withdrawal totals 195 for the 200 asked, 5 less.
        assertEquals("195", applied.text(R.id.totalContent))
        applied.click(R.id.confirmButton)
        // The 200 leaves the wallet as soon as it is applied: 10,000 − 200 = 9,800.
        assertEquals(9_800.0, wallet().first, 0.0)

        // Row 0 is the withdrawal just made.
        withdraw.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        val detail = withdraw.dialogView("WithdrawDetailDialog")
        assertEquals(address, detail.text(R.id.addressContent))
        detail.click(R.id.cancelWithdrawButton)
        withdraw.enterPin()
        waitFor("cancelled") { detail.text(R.id.withdrawTitle) == withdraw.getString(R.string.cancel) }
        // Cancelling returns the 200, bringing the wallet back to 10,000.
        assertEquals(10_000.0, wallet().first, 0.0)
    }

    @Test
    fun onlyAnAmountFromTheMinimumToTheBalanceToAnEthAddressWithTheRightPinGoes() {
        userWithPin()
        val withdraw = launch(WithdrawActivity::class.java)
        waitFor("balance") { withdraw.text(R.id.totalAmountTitle).contains("10,000") }
        val send = withdraw.findViewById<android.view.View>(R.id.sendButton)
        withdraw.type(R.id.addressEdit, address)
        // 99 is under the minimum, 10001 is over the 10,000 balance, and "." is no number. Each of
        // these keeps the button off.
        withdraw.type(R.id.cgpTokenEdit, "99")
        assertFalse(send.isEnabled)
        withdraw.type(R.id.cgpTokenEdit, "10001")
        assertFalse(send.isEnabled)
        withdraw.type(R.id.cgpTokenEdit, ".")
        assertFalse(send.isEnabled)
        withdraw.type(R.id.cgpTokenEdit, "100")
        // A valid amount with an address not in the 0x form keeps the button off too.
        withdraw.type(R.id.addressEdit, "1BoatSLRHtKNngkdXEeobR76b53LETtpyT")
        assertFalse(send.isEnabled)
        withdraw.type(R.id.addressEdit, address)
        assertTrue(send.isEnabled)

        send.performClick()
        alert(withdraw.getString(R.string.confirm_apply_withdraw_title).format(100.0)).confirm()
        // A wrong PIN is refused after the confirmation, and no coin leaves the wallet.
        withdraw.enterPin("000000")
        alert("The PIN is incorrect.")
        assertEquals(10_000.0, wallet().first, 0.0)
    }
}
