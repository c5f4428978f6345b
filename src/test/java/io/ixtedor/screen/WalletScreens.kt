package io.ixtedor.screen

import android.app.Activity
import android.content.Intent
import io.ixtedor.AppHarness
import io.ixtedor.R
import io.ixtedor.screen.scan.QrScanActivity
import io.ixtedor.repository.MemberRepository
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** What the wallet jobs share: the home tab's buttons and scanner, and the wallet as the stand-in keeps it. */
abstract class WalletScreens : AppHarness() {

    /** The screen a home-tab button opens. */
    protected fun <A : Activity> fromHome(button: Int, cls: Class<A>): A {
        val main = home()
        main.click(button)
        return opened(main, cls).activity
    }

    /** Scans [content] from the home tab's QR button, handing it back as QrScanActivity does. */
    protected fun scan(main: MainActivity, content: String) {
        main.click(R.id.qrCodeButton)
        val shadow = shadowOf(main)
        val request = shadow.nextStartedActivityForResult
        // The scanner start is also queued as a plain start. It is drained here so that later
        // checks of started screens do not find it.
        shadow.nextStartedActivity
        assertEquals(QrScanActivity::class.java.name, request.intent.component?.className)
        // QrScanActivity hands its scan back under "RESULT_DATA".
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("RESULT_DATA", content))
        settle()
    }

    /** The wallet as the stand-in keeps it, in tokens: balance to reward balance. */
    protected fun wallet(): Pair<Double, Double> =
        koin<MemberRepository>().getCoin().blockingGet().let { it.balance / UNIT to it.rewardBalance / UNIT }

    companion object {
        /**
         * Amounts are kept in base units, 1e8 per token: 100 tokens are 100 * 1e8.
         */
        const val UNIT = 1e8
    }
}
