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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 39: the lucky broadcasts of merchant bonuses, on the home ticker and as toasts. */
class LuckyJobsTest : AppHarness() {

    @Test
    fun aMerchantBonusIsBroadcastOnTheHomeTickerAndAsAToast() {
        userWithPin()
        backend.addMerchantOrder("M00001", "ORDER-1", "Corner Cafe", 200 * 1e8, MerchantEvent("Lucky week", "5% back", "BAO", 5.0))
        val order = koin<MerchantUseCase>().getMerchantOrderDetail("M00001", "ORDER-1").blockingGet()
        koin<MerchantUseCase>().sendCoinToMerchant("M00001", order.orderId!!, order.eventId!!, PIN, "").blockingGet()

        val main = launch(MainActivity::class.java)
        waitFor("home ticker") { main.findViewById<TextView>(R.id.luckyText)?.text.toString() == "Congratulations！Ann won a bonus of 5％ CGP" }

        // The system runs the service that the start asks for.
        val service = shadowOf(main).nextStartedService
        assertEquals(LuckyService::class.java.name, service.component!!.className)
        Robolectric.buildService(LuckyService::class.java, service).create()
        // The first toast comes after ApiDelayShow seconds, shown after a delay of its own under 3 seconds.
        val end = System.currentTimeMillis() + 15_000
        while (ShadowToast.shownToastCount() == 0) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the lucky toast" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertEquals("Ann won a 5% bonus at Corner Cafe!", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.luckyText).text.toString())
    }
}
