package io.ixtedor.push

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.baidu.android.pushservice.PushMessageReceiver
import io.ixtedor.AppHarness
import io.ixtedor.R
import io.ixtedor.screen.MainActivity
import io.ixtedor.screen.ad.AdActivity
import io.ixtedor.screen.board.BoardActivity
import io.ixtedor.screen.buy.BuyListActivity
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.screen.history.detail.HistoryDetailActivity
import io.ixtedor.screen.history.list.HistoryListActivity
import io.ixtedor.usecase.RewardUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 38: pushes, as the push service delivers them to the app's receiver. */
class PushJobsTest : AppHarness() {

    /**
     * The package is set so that only this app's receiver gets the broadcast.
     */
    private fun push(action: String, type: Int, targetId: String) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName)
            .putExtra(PushMessageReceiver.EXTRA_TITLE, "IxteDor")
            .putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "Something happened")
            .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, """{"type":$type,"targetid":"$targetId"}"""))
        // Handling is asynchronous, so the broadcast is settled before any started screen is
        // checked.
        settle()
    }

    @Test
    fun aTappedPushOpensTheScreenOfItsType() {
        // Type 4 is left out here: whether it starts anything depends on the running processes,
        // tested below.
        val screens = listOf(
            0 to TradeFlowActivity::class.java, 1 to HistoryDetailActivity::class.java, 2 to HistoryListActivity::class.java,
            3 to BoardActivity::class.java, 5 to AdActivity::class.java, 6 to BuyListActivity::class.java
        )
        // nextStartedActivity removes the intent it returns. Each push therefore reads only the
        // screen it started itself.
        val opened = screens.associate { (type, _) ->
            push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, type, "target$type")
            type to shadowOf(app).nextStartedActivity
        }
        assertEquals(screens.toMap().mapValues { it.value.name }, opened.mapValues { it.value.component!!.className })
        // Each screen receives targetid under its own extra key.
        assertEquals("target0", opened.getValue(0).getStringExtra("PARAM_TRADE"))
        assertEquals("target1", opened.getValue(1).getStringExtra("EXTRA_HISTORY_ID"))
        // The board screen gets exactly one extra, and that extra is the target id.
        assertEquals(listOf("target3"), opened.getValue(3).extras!!.keySet().map { opened.getValue(3).extras!!.get(it) })

        // The ad push shows the news page of the mobile config.
        val ad = launch(AdActivity::class.java, opened.getValue(5))
        waitFor("news page") { shadowOf(ad.findViewById<WebView>(R.id.webView)).lastLoadedUrl == "https://mobile.example/webview/news.aspx" }

        // Type 4 opens the start only when the app is not running.
        push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, 4, "")
        // With the default process list, the app counts as running, so type 4 starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        // Its own process in the background, where the receiver runs, is not a running app.
        val activityManager = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        activityManager.setProcesses(listOf(ActivityManager.RunningAppProcessInfo(app.packageName, 1, null)
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        // A cached process alone does not count as running, so the start screen is opened.
        push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, 4, "")
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        activityManager.setProcesses(emptyList())
        // No process listed at all is also treated as not running.
        push(PushMessageReceiver.ACTION_NOTIFICATION_CLICKED, 4, "")
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun anArrivingPushRefreshesTheHomeBalance() {
        userWithPin()
        val main = launch(MainActivity::class.java)
        // userWithPin starts the user at a balance of 10,000.
        waitFor("balance") { main.findViewById<TextView>(R.id.balanceText)?.text.toString() == "10,000" }

        // 100 tokens, written as 100 * 1e8 base units, move from the reward to the balance. A
        // refresh should therefore show 10,100.
        koin<RewardUseCase>().changeRewardToBalance(100 * 1e8, PIN).blockingAwait()
        // The app serves the balance from its cache for 3 seconds.
        Thread.sleep(3_100)
        // An arrived push, unlike a clicked one, only refreshes the balance and opens no screen.
        push(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, 0, "some-trade")
        waitFor("refreshed balance") { main.text(R.id.balanceText) == "10,100" }
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
