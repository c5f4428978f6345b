/*
 * Same pattern for merchant order QR codes: a custom-scheme URI whose authority matches the order
 * host case-insensitively and carries merchantId and merchantOrderId. parsContent copies both into
 * MerchantOrderQrCodeData.
 */
package io.ixtedor.util

import android.net.Uri
import io.ixtedor.model.MerchantOrderQrCodeData

object MerchantOrderQrCodeUtil {
    // 商户二维码 scheme
    private const val SCHEME_MERCHANT_QRCODE = "ds41cm"

    // 商户订单二维码 host首字母大写
    private const val HOST_MERCHANT_ORDER_QRCODE = "HappyTrans"

    fun isMerchantOrderQrCode(content: String): Boolean {
        val uri = Uri.parse(content)
        try {
            // The lowercased scheme is compared with the constant as written, which is already
            // lowercase.
            return (uri.scheme?.toLowerCase() == SCHEME_MERCHANT_QRCODE
                    && uri.authority?.toLowerCase() == HOST_MERCHANT_ORDER_QRCODE.toLowerCase()
                    && uri.getQueryParameter("merchantId") != null
                    && uri.getQueryParameter("merchantOrderId") != null)

        } catch (e: Exception) {

        }
        return false
    }

    /**
     * Performs no validation, so absent parameters become null.
     */
    fun parsContent(content: String): MerchantOrderQrCodeData {
        val uri = Uri.parse(content)
        val orderQrCodeData = MerchantOrderQrCodeData(
            uri.getQueryParameter("merchantId"),
            uri.getQueryParameter("merchantOrderId")
        )
        return orderQrCodeData
    }
}
