/*
 * Recognizes merchant-binding QR codes in https form. Scheme, host and path are compared
 * case-insensitively with fixed values, and all four binding parameters must be present.
 * parsContent then builds the same MerchantBindQrCodeData as the custom-scheme variant.
 */
package io.ixtedor.util

import android.net.Uri
import io.ixtedor.model.MerchantBindQrCodeData

object NewMerchantBindQrCodeUtil {
    fun isMerchantQrCode(content: String): Boolean {
        val uri = Uri.parse(content)
        try {
            // host excludes any port, so a port does not affect the match, while the path must
            // equal the page name exactly.
            return (uri.scheme?.toLowerCase() == "https".toLowerCase()
                    && uri.host?.toLowerCase() == "m.payhost.example".toLowerCase()
                    && uri.path?.toLowerCase() == "/HappyBind.html".toLowerCase()
                    && uri.getQueryParameter("merchantId") != null
                    && uri.getQueryParameter("merchantUserId") != null
                    && uri.getQueryParameter("merchantName") != null
                    && uri.getQueryParameter("callBackUrl") != null)
        } catch (e: Exception) {

        }
        return false
    }

    /**
     * Reads parameters without checking them.
     */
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
