package io.ixtedor.screen.scan

import android.graphics.Bitmap
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** Job 12: a QR picked from the gallery (the camera is a device) goes back to the start, which dispatches it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanJobsTest : WalletHarness() {

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun picker() = galleryAndCamera()

    /**
     * A null content gives a blank 300×300 image with no code in it.
     */
    private fun image(content: String?): File = folder.newFile().also { file ->
        val bitmap = content?.let { QRCodeEncoder.syncEncodeQRCode(it, 300) } ?: Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // PNG is lossless, so the quality argument is ignored and the code survives the file
        // intact.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Opens the gallery from the scanner and picks [file]. */
    private fun QrScanActivity.pick(file: File) {
        click(R.id.imageButton)
        pickImage(this, file)
    }

    @Test
    fun aWalletQrFromTheGalleryOpensItsPayment() {
        registerUser(ANN, "912345678")
        val address = "0x" + "5ab3".repeat(10)
        val main = launch(MainActivity::class.java)
        main.click(R.id.qrCodeButton)
        val scan = opened(main, QrScanActivity::class.java)
        // 2.5E9 in 1e-8 units is 25, the amount the payment screen must show.
        scan.activity.pick(image("CGP://$address?amount=2.5E9"))
        // The scanner closes as soon as it reads a code. The start screen, once given the result,
        // opens the payment.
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
        // An image with no code only raises a toast, and the scanner stays open for another pick.
        scan.pick(image(null))
        assertFalse(scan.isFinishing)
        assertEquals(scan.getString(R.string.scanning_error_can_not_scan), ShadowToast.getTextOfLatestToast())
    }
}
