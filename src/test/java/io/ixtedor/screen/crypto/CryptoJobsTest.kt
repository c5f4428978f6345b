package io.ixtedor.screen.crypto

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.afollestad.materialdialogs.list.getRecyclerView
import io.ixtedor.R
import io.ixtedor.model.Crypto
import io.ixtedor.screen.WalletScreens
import io.ixtedor.usecase.AccountUseCase
import io.ixtedor.usecase.CryptoUseCase
import io.ixtedor.widget.CgpCheckTextView
import io.ixtedor.widget.DiffAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Job 19: buy tokens with other crypto; report the transfer's TXID or cancel; see the record. */
class CryptoJobsTest : WalletScreens() {

    private val txid = "0x" + "5e".repeat(32)

    private fun CryptoActivity.pickCoin(index: Int) {
        waitFor("rates") { text(R.id.cryptoTypeText) == "ETH" }
        click(R.id.cryptoTypeText)
        val coins = latestDialog()
        coins.getRecyclerView().row(index).performClick()
        coins.confirm()
    }

    @Test
    fun buyWithBitcoinReportTheTxidAndSeeTheRecord() {
        userWithPin()
        val crypto = fromHome(R.id.cryptoExchangeButton, CryptoActivity::class.java)
        crypto.pickCoin(1)
        crypto.type(R.id.cgpTokenEdit, "0.01")
        assertEquals("0.01 BTC ${crypto.getString(R.string.crypto_apply_process)} 4,000 CGP", crypto.text(R.id.changeCalculateText))
        crypto.click(R.id.sendButton)
        alert(crypto.getString(R.string.dialog_notice_to_obtain_cgp)).confirm()

        val countdown = opened(crypto, CryptoCountdownActivity::class.java)
        waitFor("amount") { countdown.activity.text(R.id.cryptoAmount) == "0.01 BTC" }
        (countdown.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("TXID", txid))
        countdown.activity.click(R.id.txIdText)
        alert(countdown.activity.getString(R.string.crypto_countdown_dialog_message)).confirm()
        countdown.activity.click(R.id.sendButton)
        alert(countdown.activity.getString(R.string.crypto_countdown_send_confirm)).confirm()
        assertTrue(countdown.activity.isFinishing)

        // Back on the list, which reloads as the screen resumes.
        returnResult(crypto, countdown)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(crypto)
        val list = crypto.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("reported in the list") { ((list.adapter as DiffAdapter<*, *>).lastItem as Crypto?)?.tXID == txid }
        list.row(0).performClick()
        val detail = crypto.dialogView("CryptoDetailDialog")
        waitFor("TXID") { detail.findViewById<TextView>(R.id.txIdContent).let { it.visibility == View.VISIBLE && it.text.toString() == txid } }
        assertEquals("0.01 BTC", detail.text(R.id.cryptoAmountContent))
    }

    /** Another user's open application holds 0.01 BTC, so asking for that amount offers nearby ones. */
    private fun nearbyAmountsOffered(): ActivityController<CryptoActivity> {
        registerUser("bo@example.com", "987654321")
        koin<CryptoUseCase>().addExchangeCGPApplyData(1, 0.01 * UNIT).blockingGet()
        koin<AccountUseCase>().logout()
        userWithPin()
        val controller = Robolectric.buildActivity(CryptoActivity::class.java).setup().also { settle() }
        val crypto = controller.get()
        crypto.pickCoin(1)
        crypto.type(R.id.cgpTokenEdit, "0.01")
        crypto.click(R.id.sendButton)
        alert(crypto.getString(R.string.dialog_notice_to_obtain_cgp)).confirm()
        waitFor("other amounts") { crypto.findViewById<View>(R.id.otherHeader).visibility == View.VISIBLE }
        return controller
    }

    @Test
    fun anAmountAnotherApplicationHoldsIsOfferedNearbyAmounts() {
        val crypto = nearbyAmountsOffered().get()
        assertEquals("0.0101 BTC （≈ 4,040 CGP） ", crypto.findViewById<View>(R.id.otherAmount1).text(R.id.text))
        crypto.click(R.id.sendOtherButton)
        alert(crypto.getString(R.string.dialog_notice_to_obtain_cgp)).confirm()
        val countdown = opened(crypto, CryptoCountdownActivity::class.java).activity
        waitFor("amount") { countdown.text(R.id.cryptoAmount) == "0.0101 BTC" }
    }

    @Test
    fun anOpenApplicationReopensItsCountdownAndCanBeCancelled() {
        userWithPin()
        koin<CryptoUseCase>().addExchangeCGPApplyData(0, 0.5 * UNIT).blockingGet()
        val crypto = launch(CryptoActivity::class.java)
        val countdown = opened(crypto, CryptoCountdownActivity::class.java).activity
        waitFor("amount") { countdown.text(R.id.cryptoAmount) == "0.5 ETH" }
        countdown.click(R.id.cancelButton)
        alert(countdown.getString(R.string.crypto_countdown_cancel_alert_3)).confirm()
        alert(countdown.getString(R.string.crypto_countdown_cancel_alert_4)).confirm()
        assertTrue(countdown.isFinishing)
        assertEquals(Crypto.State.CANCEL, koin<CryptoUseCase>().getExchangeCGPApplyList("", 20).blockingGet().single().cryptoStatus)
    }

    @Test
    fun thePickedNearbyAmountStaysPickedAcrossARotationAndARestart() {
        val controller = nearbyAmountsOffered()
        controller.get().click(R.id.otherAmount2)
        fun CryptoActivity.picked(id: Int) = findViewById<CgpCheckTextView>(id).let { it.isCheck() to (it.findViewById<View>(R.id.checkIcon).visibility == View.VISIBLE) }

        controller.recreate()
        settle()
        assertEquals(listOf(false to false, true to true), listOf(controller.get().picked(R.id.otherAmount1), controller.get().picked(R.id.otherAmount2)))

        // After the system stopped the app, the screen comes back from its state as a parcel.
        val saved = Bundle().also { controller.saveInstanceState(it) }
        val parcel = Parcel.obtain().apply { writeBundle(saved); setDataPosition(0) }
        val restored = Robolectric.buildActivity(CryptoActivity::class.java).setup(parcel.readBundle(javaClass.classLoader)).get()
        assertEquals(true to true, restored.picked(R.id.otherAmount2))
    }
}
