package io.ixtedor.screen.home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.AppHarness
import io.ixtedor.R
import io.ixtedor.provider.api.AppService
import io.ixtedor.repository.MemberRepository
import io.ixtedor.screen.about.AppDescriptionActivity
import io.ixtedor.screen.follow.FollowActivity
import io.ixtedor.screen.profile.UserPageActivity
import io.ixtedor.usecase.AccountUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 36 and 37, from the home tab: the users one follows, and the help and news pages. */
class FollowHelpNewsJobsTest : AppHarness() {

    @Test
    fun aFollowedUserOpensTheirPage() {
        registerUser("bo@example.com", "987654321", nickName = "Bo")
        val boId = koin<MemberRepository>().getProfile().blockingGet().id
        // Logged out, so Ann registers in a new session and follows Bo from it.
        koin<AccountUseCase>().logout()
        registerUser("ann@example.com", "912345678")
        // Nothing in the app follows a user today; the follow goes through the app's own service call.
        koin<AppService>().c2cService().updateFollow(boId, false).blockingGet()

        val main = home()
        main.click(R.id.followButton)
        val follows = opened(main, FollowActivity::class.java).activity
        val list = follows.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("followed user") { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("Bo", row.findViewById<TextView>(R.id.nickName).text.toString())
        // The account column shows "#" and the first six characters of the id.
        assertEquals("#" + boId.take(6), row.findViewById<TextView>(R.id.account).text.toString())
        // Bo has posted nothing, so the count is "0".
        assertEquals(follows.getString(R.string.post_count, "0"), row.findViewById<TextView>(R.id.postCount).text.toString())

        row.performClick()
        val page = opened(follows, UserPageActivity::class.java).activity
        // The user page learns whose page to show from this extra.
        assertEquals(boId, page.intent.getStringExtra("PARAM_USER_ID"))
        // The user page is under maintenance in the app: it says so and closes.
        latestDialog().confirm()
        assertTrue(page.isFinishing)
    }

    @Test
    fun helpAndNewsPages() {
        registerUser("ann@example.com", "912345678")
        val news = Intent(Intent.ACTION_VIEW, Uri.parse(NEWS_URL))
        // The device has a browser for the news page.
        shadowOf(app.packageManager).addResolveInfoForIntent(news, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.browser"; name = "Browser" }
        })
        val main = home()
        waitFor("announcement") { main.findViewById<View>(R.id.announceButton).visibility == View.VISIBLE }
        // The banner that the config names shows, loaded from the image service.
        waitFor("banner") { main.findViewById<ImageView>(R.id.bannerImage).let { it.visibility == View.VISIBLE && it.drawable != null } }

        main.click(R.id.bannerButton)
        main.click(R.id.announceButton)
        // The banner and the announcement both open the news page, checked in click order.
        repeat(2) {
            val opened = shadowOf(main).nextStartedActivity
            assertEquals(news.action to news.data, opened.action to opened.data)
        }

        main.click(R.id.helpDocumentButton)
        val help = opened(main, AppDescriptionActivity::class.java).activity
        assertEquals("https://mobile.example/webview/index.aspx", shadowOf(help.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    companion object {
        const val NEWS_URL = "https://mobile.example/webview/news.aspx"
    }
}
