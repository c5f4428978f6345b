package io.ixtedor.screen.send

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import io.ixtedor.R
import io.ixtedor.WalletHarness
import io.ixtedor.repository.HistoryRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.screen.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 11 (send from the home tab) and job 13 (pay a wallet QR): both end at the PIN and the done dialog. */
class SendJobsTest : WalletHarness() {

    /** The done dialog's amount and target; closing it closes the screen. */
    private fun FragmentActivity.done(): Pair<String, String> {
        // The dialog's title holds the amount sent, and its target line holds the receiver.
        val view = dialogView("SendCompleteBlurDialog")
        val shown = view.findViewById<TextView>(R.id.title).text.toString() to view.findViewById<TextView>(R.id.targetText).text.toString()
        view.findViewById<View>(R.id.negativeButton).performClick()
        assertTrue(isFinishing)
        return shown
    }

    @Test
    fun sendFromHomeReachesTheReceiverWithTheMemo() {
        val bo = annAndBo()
        val main = launch(MainActivity::class.java)
        main.click(R.id.sendCoinButton)
        val send = opened(main, SendActivity::class.java).activity
        // The target is typed only after the sender's profile has loaded into the form.
        waitFor("profile") { send.text(R.id.fromText).isNotEmpty() }
        send.type(R.id.targetText, bo)
        send.type(R.id.amountText, "100")
        send.type(R.id.memoEdit, "lunch")
        send.click(R.id.sendButton)
        send.enterPin(PIN)
        val (amount, to) = send.done()
        assertEquals("100", amount)
        assertTrue(to.startsWith("Bo#"))
        // Bo gets 100 less the 2 per mille fee.
        assertEquals(10_099.8e8, coinOf(BO).balance, 0.5)
        // The history holds exactly this one send, and it carries the memo.
        assertEquals("lunch", koin<HistoryRepository>().getHistoryList("", "", 20, "", "").blockingGet().single().memo)
    }

    @Test
    fun sendRefusesTheOwnAddressAnAmountOverTheBalanceAndAWrongPin() {
        val bo = annAndBo()
        val own = koin<MemberRepository>().getProfile().blockingGet().walletAddress!!
        val send = launch(SendActivity::class.java, SendActivity.startIntent(app, null))
        waitFor("profile") { send.text(R.id.fromText).isNotEmpty() }

        send.type(R.id.targetText, own)
        send.type(R.id.amountText, "10")
        send.click(R.id.sendButton)
        // The own address is refused at the form, before any PIN dialog opens.
        assertEquals(send.getString(R.string.errorSendAddressMe), send.findViewById<TextInputLayout>(R.id.addressInputLayout).error)
        assertNull(send.dialog("InputPinDialog"))

        send.type(R.id.targetText, bo)
        // An amount over the balance passes the form and is refused only after the PIN is entered.
        send.type(R.id.amountText, "20000")
        send.click(R.id.sendButton)
        send.enterPin(PIN)
        alert("Your balance is not enough.")

        send.type(R.id.amountText, "10")
        send.click(R.id.sendButton)
        send.enterPin("654321")
        alert("The PIN is incorrect.")
        // Neither refused send reached Bo, who still has his 10,000.
        assertEquals(10_000e8, coinOf(BO).balance, 0.5)
    }

    @Test
    fun payAWalletQrWithThePin() {
        val bo = annAndBo()
        // 25e8 in 1e-8 units shows as "25" in the amount field.
        val pay = launch(SendWithDataActivity::class.java, SendWithDataActivity.startIntent(app, bo, 25e8))
        assertEquals(bo, pay.text(R.id.targetText))
        assertEquals("25", pay.text(R.id.amountText))
        pay.type(R.id.memoEdit, "coffee")
        pay.click(R.id.sendButton)
        pay.enterPin(PIN)
        assertEquals("25", pay.done().first)
        // 25 less the 2 per mille fee is 25 − 0.05 = 24.95, so Bo goes from 10,000 to 10,024.95.
        assertEquals(10_024.95e8, coinOf(BO).balance, 0.5)
    }
}
