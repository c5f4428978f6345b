package io.ixtedor.screen.board

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R
import io.ixtedor.model.Board
import io.ixtedor.screen.flow.TradeHarness
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** Job 28: a trade's chat (text, image, objection), opened from the trade's flow. */
class BoardJobsTest : TradeHarness() {

    @get:Rule
    val folder = TemporaryFolder()

    private fun BoardActivity.messages(): List<Board> =
        (findViewById<RecyclerView>(R.id.recyclerView).adapter as BoardAdapter?)?.currentList.orEmpty()

    private fun BoardActivity.toolbar() = findViewById<Toolbar>(R.id.toolbar)

    /** The chat of the trade with [other], opened from its flow. */
    private fun chatFromTheFlow(tradeId: String, other: String = "Sam"): BoardActivity {
        val flow = openFlow(tradeId)
        flow.click(R.id.chatButton)
        val board = opened(flow, BoardActivity::class.java).activity
        waitFor("chat") { board.toolbar().title == other && board.messages().isNotEmpty() }
        return board
    }

    /** Waits until the chat's picture shows, loaded from the image service. */
    private fun BoardActivity.photoShows() {
        val row = findViewById<RecyclerView>(R.id.recyclerView).row(messages().indexOfFirst { it.contextType == 1 })
        waitFor("photo shows") { row.findViewById<ImageView>(R.id.image).drawable != null }
    }

    @Test
    fun theBuyerSendsTextAndAPhotoInTheTradesChat() {
        val tradeId = bookedTrade()
        val board = chatFromTheFlow(tradeId)
        assertEquals(3, board.messages().last().characterType)

        board.type(R.id.messageText, "Paying by Alipay now")
        board.click(R.id.sendButton)
        waitFor("text sent") { board.messages().any { it.context == "Paying by Alipay now" } }
        assertEquals("", board.text(R.id.messageText))

        galleryAndCamera()
        val photo = folder.newFile("receipt.png").apply { writeBytes(png(Color.MAGENTA)) }
        board.click(R.id.addImage)
        pickImage(board, photo)
        waitFor("photo sent") { board.messages().any { it.contextType == 1 } }
        val bea = board.messages().first { it.context == "Paying by Alipay now" }.userId
        assertEquals(bea, board.messages().first { it.contextType == 1 }.userId)

        // Opened again, the chat shows what it kept and what is new, each message once.
        board.finish()
        val again = chatFromTheFlow(tradeId)
        settle()
        assertEquals(listOf(1, 1, 3), again.messages().map { it.characterType })
        again.photoShows()

        logInAs(SAM)
        chatFromTheFlow(tradeId, other = "Bea").photoShows()
    }

    @Test
    fun anObjectionOnAPaymentIsTakenThirtyMinutesAfterTheBooking() {
        val tradeId = bookedTrade(minutesAgo = 31)
        notifyPaid(tradeId)
        val board = chatFromTheFlow(tradeId)
        waitFor("objection menu") { board.toolbar().menu.size() == 1 }
        board.toolbar().clickMenu()
        waitFor("objection") { board.text(R.id.tradeStatusText) == "Objection in progress" }
        assertEquals(0, board.toolbar().menu.size())
    }

    @Test
    fun anObjectionWithinThirtyMinutesOfTheBookingIsRefused() {
        val tradeId = bookedTrade()
        notifyPaid(tradeId)
        val board = chatFromTheFlow(tradeId)
        waitFor("objection menu") { board.toolbar().menu.size() == 1 }
        board.toolbar().clickMenu()
        alert(board.getString(R.string.objection_limit_content))
        assertEquals("Waiting for the seller to release the coin", board.text(R.id.tradeStatusText))
        assertEquals(View.VISIBLE, board.findViewById<View>(R.id.chatLayout).visibility)
    }

    @Test
    fun aRefreshWithinASecondOfTheLastOneLeavesTheSendButton() {
        val board = chatFromTheFlow(bookedTrade())
        val send = board.findViewById<View>(R.id.sendButton)
        // Past the second in which the chat's own first load holds back another.
        Thread.sleep(1100)
        board.onScrollTop()
        waitFor("newer messages loaded") { send.visibility == View.VISIBLE }
        // Held back, as it comes within a second of the last one.
        board.onScrollTop()
        waitFor("send button back") { send.visibility == View.VISIBLE }
    }
}
