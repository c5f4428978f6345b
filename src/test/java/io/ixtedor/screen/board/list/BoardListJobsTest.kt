package io.ixtedor.screen.board.list

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.list.checkItem
import io.ixtedor.R
import io.ixtedor.screen.board.BoardActivity
import io.ixtedor.screen.flow.TradeHarness
import io.ixtedor.usecase.BoardUseCase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 29: the chats tab of the start lists the trade chats, sorts them and swipes one away. */
class BoardListJobsTest : TradeHarness() {

    /**
     * The adapter's list may be null before the first load; that reads as no chats.
     */
    private fun RecyclerView.lastMessages() = (adapter as BoardListAdapter).list.orEmpty().map { it.lastMessage }

    /** A finger drags the row at [position] to the left edge and lets go. */
    private fun RecyclerView.swipeLeft(position: Int) {
        // Throws unless the row at this position is laid out on screen.
        val row = layoutManager!!.findViewByPosition(position)!!
        val y = row.top + row.height / 2f
        // The drag starts 10 px inside the right edge so it lands on the row, and ends 10 px
        // inside the left edge.
        val start = width - 10f
        val downTime = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, after: Long) =
            MotionEvent.obtain(downTime, downTime + after, action, x, y, 0).also { dispatchTouchEvent(it) }.recycle()
        touch(MotionEvent.ACTION_DOWN, start, 0)
        // Ten moves 16 ms apart, each (width - 20) / 10 further left; with width 1000 that is 98
        // px a step, from 990 to 10.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, start - step * (width - 20f) / 10, step * 16L)
        // Released 16 ms after the last move, which came at 160 ms.
        touch(MotionEvent.ACTION_UP, 10f, 176)
        // The row slides away before the swipe is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theChatsTabSortsTheChatsAndSwipesOneAway() {
        registerSeller()
        val first = publish(0)
        val second = publish(2)
        registerBuyer()
        book(first)
        book(second)
        logInAs(SAM)
        koin<BoardUseCase>().sendBoard(first, "", "Did you pay?", 0).blockingGet()
        logInAs(BEA)
        koin<BoardUseCase>().sendBoard(second, "", "Paying now", 0).blockingGet()

        val main = mainWithTab(R.id.tabChat)
        val tab = main.supportFragmentManager.fragments.first { it is BoardListFragment }.requireView()
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
        // By default the newest last message comes first.
        waitFor("chats") { list.lastMessages() == listOf("Paying now", "Did you pay?") }

        // Unread first: Sam's question has not been read yet.
        tab.findViewById<Toolbar>(R.id.toolbar).clickMenu()
        val sort = latestDialog()
        // Item 1 of the sort dialog is unread first.
        sort.checkItem(1)
        sort.confirm()
        waitFor("unread first") { list.lastMessages() == listOf("Did you pay?", "Paying now") }

        // Row 1 is the chat ending in "Paying now".
        list.swipeLeft(1)
        alert(main.getString(R.string.cgtrade_noti_delete_post_message)).confirm()
        waitFor("chat removed") { list.lastMessages() == listOf("Did you pay?") }

        // Earlier starts are dropped so opened() sees only the chat this click starts.
        shadowOf(main).clearNextStartedActivities()
        list.layoutManager!!.findViewByPosition(0)!!.performClick()
        val board = opened(main, BoardActivity::class.java)
        // The remaining row opens the first trade's chat.
        assertEquals(first, board.activity.intent.getStringExtra("PARAM_TRADE_ID"))
    }
}
