/*
 * Wraps the library's QR encoder and decoder, printing any exception and returning null instead of
 * propagating it.
 */
package io.ixtedor.util

import android.graphics.Bitmap
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

object QrCodeUtil {

    fun generateQrCode(content: String, size: Int): Bitmap? {
        try {
            return QRCodeEncoder.syncEncodeQRCode(content, size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null

    }

    /**
     * Returns null on any exception, as well as whenever the decoder itself yields null.
     */
    fun readQrCode(filePath: String): String? {
        try {
            return QRCodeDecoder.syncDecodeQRCode(filePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
