package io.ixtedor.screen.scan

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
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.sangcomz.fishbun.PickerActivity
import com.sangcomz.fishbun.define.Define
import io.ixtedor.R
import io.ixtedor.WalletHarness
import io.ixtedor.screen.MainActivity
import io.ixtedor.screen.send.SendWithDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** Job 12: a QR picked from the gallery (the camera is a device) goes back to the start, which dispatches it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanJobsTest : WalletHarness() {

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

    @Before
    fun galleryAndCamera() {
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        // The user lets the scanner use the camera when it asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun image(content: String?): File = folder.newFile().also { file ->
        val bitmap = content?.let { QRCodeEncoder.syncEncodeQRCode(it, 300) } ?: Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Opens the gallery from the scanner and picks [file]. */
    private fun QrScanActivity.pick(file: File) {
        click(R.id.imageButton)
        val picker = shadowOf(this).nextStartedActivityForResult
        assertEquals(PickerActivity::class.java.name, picker.intent.component?.className)
        val picked = Intent().putParcelableArrayListExtra(Define.INTENT_PATH, arrayListOf(Uri.parse("content://gallery" + file.path)))
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        settle()
    }

    @Test
    fun aWalletQrFromTheGalleryOpensItsPayment() {
        registerUser(ANN, "912345678")
        val address = "0x" + "5ab3".repeat(10)
        val main = launch(MainActivity::class.java)
        main.click(R.id.qrCodeButton)
        val scan = opened(main, QrScanActivity::class.java)
        scan.activity.pick(image("CGP://$address?amount=2.5E9"))
        assertTrue(scan.activity.isFinishing)
        returnResult(main, scan)
        val pay = opened(main, SendWithDataActivity::class.java).activity
        assertEquals(address, pay.text(R.id.targetText))
        assertEquals("25", pay.text(R.id.amountText))
    }

    @Test
    fun anImageWithoutACodeKeepsTheScannerOpen() {
        registerUser(ANN, "912345678")
        val scan = launch(QrScanActivity::class.java)
        scan.pick(image(null))
        assertFalse(scan.isFinishing)
        assertEquals(scan.getString(R.string.scanning_error_can_not_scan), ShadowToast.getTextOfLatestToast())
    }
}
