package io.ixtedor.screen.flow

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import io.ixtedor.AppHarness
import io.ixtedor.R
import io.ixtedor.model.PayWay
import io.ixtedor.usecase.PayWayUseCase
import io.ixtedor.usecase.PostUseCase
import io.ixtedor.usecase.TradeActionUseCase
import org.robolectric.shadows.ShadowDialog

/**
 * Trades between Sam (the seller) and Bea (the buyer), arranged with the app's own use cases, and
 * what the trade screens show.
 */
abstract class TradeHarness : AppHarness() {

    /** Registers a user with a PIN who receives by bank and by Alipay. */
    private fun registerTrader(email: String, phone: String, name: String, bankAccount: String) {
        // A fresh session, so this trader does not carry over the previous login.
        newSession()
        userWithPin(email, phone, name)
        // Both a bank account and a QR link, so trades by way 0 or way 2 both find a pay way.
        koin<PayWayUseCase>().setReceivePayWay(
            PayWay(null, "Bank of Taiwan", "Main", bankAccount, name, "", "", name, "https://qr.alipay.com/$name", null, null)
        ).blockingGet()
    }

    protected fun registerSeller() = registerTrader(SAM, "911111111", "Sam", "6222020012345678")

    protected fun registerBuyer() = registerTrader(BEA, "922222222", "Bea", "6222020087654321")

    /** The logged-in seller offers 500 tokens paid by [way] (0 Alipay, 2 bank); gives the trade's id. */
    protected fun publish(way: Int): String {
        koin<TradeActionUseCase>().submitTrade(500 * 1e8, way, "Quick release").blockingGet()
        // Takes the first post as the new one; a newly registered seller has no other posts.
        return koin<PostUseCase>().getPostList().blockingGet().first().id
    }

    /** The logged-in buyer books the trade, [minutesAgo] minutes ago by the stand-in's clock. */
    protected fun book(tradeId: String, minutesAgo: Long = 0) {
        // Back-dates the booking: 16 minutes gives an offset of -960,000 ms. The offset is reset
        // afterwards so later calls run at the present time.
        backend.setClockOffset(-minutesAgo * 60_000)
        koin<TradeActionUseCase>().bookingTrade(tradeId, "").blockingGet()
        backend.setClockOffset(0)
    }

    /** Sam offers 500 tokens paid by [way] and Bea books them; Bea ends logged in. */
    protected fun bookedTrade(way: Int = 0, minutesAgo: Long = 0): String {
        // Sam has to be logged in to publish before Bea registers and takes over the session.
        registerSeller()
        val tradeId = publish(way)
        registerBuyer()
        book(tradeId, minutesAgo)
        return tradeId
    }

    /** The logged-in buyer tells the seller the payment was made. */
    protected fun notifyPaid(tradeId: String) {
        koin<TradeActionUseCase>().notifyAlreadyPayTrade(tradeId, 0, "Paid by Alipay", "2024-01-02T10:00:00").blockingGet()
    }

    protected fun openFlow(tradeId: String): TradeFlowActivity =
        launch(TradeFlowActivity::class.java, TradeFlowActivity.startIntent(app, tradeId))

    /** The titles of the flow's rows, in order. */
    protected fun TradeFlowActivity.titles(): List<String> =
        findViewById<android.view.ViewGroup>(R.id.flowContainer).let { container ->
            (0 until container.childCount).mapNotNull { container.getChildAt(it).findViewById<TextView>(R.id.flowTitle)?.text?.toString() }
        }

    protected fun Activity.button(id: Int): Button = findViewById(id)

    /** Confirms the date picker, then the time picker, as they open. */
    protected fun pickDateAndTime() {
        // The time picker opens only once the date is confirmed, so each one is awaited in turn.
        waitFor("date picker") { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("time picker") { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    companion object {
        const val SAM = "sam@example.com"
        const val BEA = "bea@example.com"
    }
}
