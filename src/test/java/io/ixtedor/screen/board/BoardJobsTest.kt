package io.ixtedor.screen.board

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sangcomz.fishbun.PickerActivity
import com.sangcomz.fishbun.define.Define
import io.ixtedor.R
import io.ixtedor.model.Board
import io.ixtedor.screen.flow.TradeHarness
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.FileOutputStream

/** Job 28: a trade's chat (text, image, objection), opened from the trade's flow. */
class BoardJobsTest : TradeHarness() {

    @get:Rule
    val folder = TemporaryFolder()

    /** The gallery: an image's Uri carries its file's path, which the MediaStore DATA column answers. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(uri.path)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private fun BoardActivity.messages(): List<Board> =
        (findViewById<RecyclerView>(R.id.recyclerView).adapter as BoardAdapter?)?.currentList.orEmpty()

    private fun BoardActivity.toolbar() = findViewById<Toolbar>(R.id.toolbar)

    /** The chat of the trade, opened from its flow. */
    private fun chatFromTheFlow(tradeId: String): BoardActivity {
        val flow = openFlow(tradeId)
        flow.click(R.id.chatButton)
        val board = opened(flow, BoardActivity::class.java).activity
        waitFor("chat") { board.toolbar().title == "Sam" && board.messages().isNotEmpty() }
        return board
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

        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val photo = folder.newFile("receipt.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        board.click(R.id.addImage)
        val picker = shadowOf(board).nextStartedActivityForResult
        assertEquals(PickerActivity::class.java.name, picker.intent.component?.className)
        val picked = Intent().putParcelableArrayListExtra(Define.INTENT_PATH, arrayListOf(Uri.parse("content://gallery" + photo.path)))
        shadowOf(board).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        waitFor("photo sent") { board.messages().any { it.contextType == 1 } }
        val bea = board.messages().first { it.context == "Paying by Alipay now" }.userId
        assertEquals(bea, board.messages().first { it.contextType == 1 }.userId)

        // Opened again, the chat shows what it kept and what is new, each message once.
        board.finish()
        val again = chatFromTheFlow(tradeId)
        settle()
        assertEquals(listOf(1, 1, 3), again.messages().map { it.characterType })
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
}
