/*
 * Pairs a merchant id with a merchant order id, read from JSON under lower-camel keys and passed
 * between Android components as a Parcelable. writeToParcel writes the two strings in a fixed
 * order, and the CREATOR reads them back in that same order.
 */
package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MerchantOrderQrCodeData(
        @SerializedName("merchantId")
        val merchantId: String,
        @SerializedName("merchantOrderId")
        val merchantOrderId: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.run {
            writeString(merchantId)
            // Written second, so createFromParcel must read it second.
            writeString(merchantOrderId)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MerchantOrderQrCodeData) return false

        if (merchantId != other.merchantId) return false
        if (merchantOrderId != other.merchantOrderId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = merchantId.hashCode()
        // Example: merchantId "a" (hash 97) and merchantOrderId "b" (hash 98) give 31 * 97 + 98 =
        // 3105.
        result = 31 * result + merchantOrderId.hashCode()
        return result
    }

    override fun toString(): String {
        return "MerchantOrderQrCodeData(merchantId=$merchantId, merchantOrderId=$merchantOrderId)"
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MerchantOrderQrCodeData> = object : Parcelable.Creator<MerchantOrderQrCodeData> {
            override fun createFromParcel(parcel: Parcel): MerchantOrderQrCodeData {
                return MerchantOrderQrCodeData(
                        merchantId = parcel.readString(),
                        merchantOrderId = parcel.readString())
            }

            override fun newArray(i: Int): Array<MerchantOrderQrCodeData?> {
                // Array of i nulls, filled in by the framework.
                return arrayOfNulls(i)
            }
        }
    }
}
