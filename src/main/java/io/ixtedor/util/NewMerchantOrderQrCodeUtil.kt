/*
 * https-form counterpart of the merchant order QR code check and parser.
 */
package io.ixtedor.util

import android.net.Uri
import io.ixtedor.model.MerchantOrderQrCodeData

object NewMerchantOrderQrCodeUtil {

    fun isMerchantQrCode(content: String): Boolean {
        val uri = Uri.parse(content)
        try {
            // merchantName must be present to match, though parsContent keeps only merchantId and
            // merchantOrderId.
            return (uri.scheme?.toLowerCase() == "https".toLowerCase()
                    && uri.host?.toLowerCase() == "m.payhost.example".toLowerCase()
                    && uri.path?.toLowerCase() == "/HappyTrans.html".toLowerCase()
                    && uri.getQueryParameter("merchantId") != null
                    && uri.getQueryParameter("merchantOrderId") != null
                    && uri.getQueryParameter("merchantName") != null)
        } catch (e: Exception) {

        }
        return false
    }

    fun parsContent(content: String): MerchantOrderQrCodeData {
        val uri = Uri.parse(content)
        val qrCodeData = MerchantOrderQrCodeData(
            uri.getQueryParameter("merchantId"),
            uri.getQueryParameter("merchantOrderId")
        )
        return qrCodeData
    }
}
