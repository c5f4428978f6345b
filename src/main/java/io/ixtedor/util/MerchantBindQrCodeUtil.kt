/*
 * Recognizes and reads merchant-binding QR codes written as a custom-scheme URI. isMerchantQrCode
 * compares scheme and authority case-insensitively with the constants and requires all four query
 * parameters. parsContent copies those parameters into MerchantBindQrCodeData without checking
 * them, so a missing one arrives as null.
 */
package io.ixtedor.util

import android.net.Uri
import io.ixtedor.model.MerchantBindQrCodeData

object MerchantBindQrCodeUtil {
    // 商户绑定二维码 scheme
    private const val SCHEME_MERCHANT_BIND_QRCODE = "ds41cm"

    // 商户绑定二维码 host首字母大写
    private const val HOST_MERCHANT_BIND_QRCODE = "HappyBind"

    fun isMerchantQrCode(content: String): Boolean {
        val uri = Uri.parse(content)
        try {
            // Any exception while reading the URI, such as a non-hierarchical one rejecting query
            // lookups, falls through to false below.
            return (uri.scheme?.toLowerCase() == SCHEME_MERCHANT_BIND_QRCODE.toLowerCase()
                    && uri.authority?.toLowerCase() == HOST_MERCHANT_BIND_QRCODE.toLowerCase()
                    && uri.getQueryParameter("merchantId") != null
                    && uri.getQueryParameter("merchantUserId") != null
                    && uri.getQueryParameter("merchantName") != null
                    && uri.getQueryParameter("callBackUrl") != null)
        } catch (e: Exception) {

        }
        return false
    }

    fun parsContent(content: String): MerchantBindQrCodeData {
        val uri = Uri.parse(content)
        val bindQrCodeData = MerchantBindQrCodeData(
            uri.getQueryParameter("merchantId"),
            uri.getQueryParameter("merchantUserId"),
            uri.getQueryParameter("merchantName"),
            uri.getQueryParameter("callBackUrl")
        )
        return bindQrCodeData
    }

}
