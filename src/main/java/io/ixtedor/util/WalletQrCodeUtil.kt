/*
 * Builds and reads wallet QR payloads as URIs with scheme "CGP", the wallet address as authority
 * and the amount as a query parameter. genContent writes them, isQrCode checks them and
 * parsContent extracts them.
 */
package io.ixtedor.util

import android.net.Uri
import io.ixtedor.model.QrCodeData

object WalletQrCodeUtil {

    /**
     * Any exception, such as a missing or non-numeric amount, yields false; the scheme match is
     * case-sensitive.
     */
    fun isQrCode(content : String) : Boolean{
        return try{
            val uri = Uri.parse(content)
            val amount = uri.getQueryParameter("amount").toDouble()
            // amounts below one whole token (other than zero) are rejected
            if (amount < 1e8 && amount != 0.0) {
                return false
            }
            if (uri!= null && uri.scheme == "CGP"){
                true
            }else{
                false
            }
        }catch (e: Exception){
            false
        }
    }

    fun genContent(walletAddress : String, amount : Double) : String{
        return Uri.Builder()
            .scheme("CGP")
            .authority(walletAddress)
            .appendQueryParameter("amount",amount.toString())
            .build().toString()
    }

    fun parsContent(content : String) : QrCodeData {
        val uri = Uri.parse(content)
        // !! throws NullPointerException when the authority or amount is missing; the amount stays
        // a string.
        val address = uri.authority!!
        val amount = uri.getQueryParameter("amount")!!
        return QrCodeData(address,amount)
    }
}
