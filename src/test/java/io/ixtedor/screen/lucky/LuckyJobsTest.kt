package io.ixtedor.screen.lucky

import android.os.Looper
import android.widget.TextView
import backend.MerchantEvent
import io.ixtedor.AppHarness
import io.ixtedor.R
import io.ixtedor.screen.MainActivity
import io.ixtedor.usecase.MerchantUseCase
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 39: the lucky broadcasts of merchant bonuses, on the home ticker and as toasts. */
class LuckyJobsTest : AppHarness() {

    private fun payWithBonus(merchantId: String, merchantName: String, percent: Double) {
        backend.addMerchantOrder(merchantId, "ORDER-1", merchantName, 200 * 1e8, MerchantEvent("Lucky week", "$percent% back", "BAO", percent))
        val order = koin<MerchantUseCase>().getMerchantOrderDetail(merchantId, "ORDER-1").blockingGet()
        koin<MerchantUseCase>().sendCoinToMerchant(merchantId, order.orderId!!, order.eventId!!, PIN, "").blockingGet()
    }

    @Test
    fun twoMerchantBonusesAreBothBroadcastOnTheHomeTickerAndAsToasts() {
        userWithPin()
        payWithBonus("M00001", "Corner Cafe", 8.0)
        payWithBonus("M00002", "Book Nook", 12.0)

        val main = launch(MainActivity::class.java)
        // The system runs the service that the start asks for.
        val service = shadowOf(main).nextStartedService
        assertEquals(LuckyService::class.java.name, service.component!!.className)
        Robolectric.buildService(LuckyService::class.java, service).create()

        // The ticker and the toasts each pace the bonuses out some seconds apart; toasts show after a delay of their own.
        val tickerTexts = setOf("Congratulations！Ann won a bonus of 8％ CGP", "Congratulations！Ann won a bonus of 12％ CGP")
        val toastTexts = setOf("Ann won a 8% bonus at Corner Cafe!", "Ann won a 12% bonus at Book Nook!")
        val ticker = mutableSetOf<String>()
        val toasts = mutableSetOf<String>()
        val end = System.currentTimeMillis() + 25_000
        while (!ticker.containsAll(tickerTexts) || !toasts.containsAll(toastTexts)) {
            check(System.currentTimeMillis() < end) { "timed out with ticker $ticker and toasts $toasts" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ticker.add(main.findViewById<TextView>(R.id.luckyText).text.toString())
            ShadowToast.getLatestToast()?.let { toasts.add(it.view!!.findViewById<TextView>(R.id.luckyText).text.toString()) }
            Thread.sleep(10)
        }
    }

    @Test
    fun aBonusIsToastedOnceARound() {
        userWithPin()
        payWithBonus("M00001", "Corner Cafe", 8.0)
        val main = launch(MainActivity::class.java)
        Robolectric.buildService(LuckyService::class.java, shadowOf(main).nextStartedService).create()

        // A round toasts at its first tick (4 s) and fetches again at its second (8 s); the next round toasts at 12 s.
        val end = System.currentTimeMillis() + 11_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        val toasts = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        assertEquals(listOf("Ann won a 8% bonus at Corner Cafe!"), toasts.map { it.view!!.findViewById<TextView>(R.id.luckyText).text.toString() })
    }
}
