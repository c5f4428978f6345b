/*
 * Stand-in for BGAQRCode's decoder (cn.bingoogolapple, not served here): hands the work to zxing
 * core; null when the image holds no readable code.
 */
package cn.bingoogolapple.qrcode.zxing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.File

object QRCodeDecoder {
    // Read through a stream the JVM opens: BitmapFactory.decodeFile closes its file through
    // Android's IoBridge, which the JVM host refuses (java.io is not opened to it).
    @JvmStatic
    fun syncDecodeQRCode(picturePath: String): String? =
        File(picturePath).takeIf { it.isFile }?.inputStream()?.use { BitmapFactory.decodeStream(it) }?.let { syncDecodeQRCode(it) }

    @JvmStatic
    fun syncDecodeQRCode(bitmap: Bitmap): String? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: NotFoundException) {
            null
        }
    }
}
