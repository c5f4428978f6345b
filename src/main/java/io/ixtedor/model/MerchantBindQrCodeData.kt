/*
 * Carries four merchant strings that arrive from JSON through Gson and can pass between Android
 * components as a Parcelable. writeToParcel and the CREATOR's createFromParcel must stay in step,
 * because the strings are written and read back by position: merchantId, merchantUserId,
 * merchantName, callbackUrl. Adding, removing or reordering a field therefore means changing both
 * methods, and equality and hashing use all four strings.
 */
package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MerchantBindQrCodeData(
        @SerializedName("MerchantId")
        val merchantId: String,
        @SerializedName("MerchantUserId")
        val merchantUserId: String,
        @SerializedName("MerchantName")
        val merchantName: String,
        @SerializedName("CallbackUrl")
        val callbackUrl: String
) : Parcelable {

    override fun describeContents(): Int {
        // 0 because no file descriptors are written into the parcel.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.apply {
            writeString(merchantId)
            writeString(merchantUserId)
            writeString(merchantName)
            writeString(callbackUrl)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MerchantBindQrCodeData) return false

        if (merchantId != other.merchantId) return false
        if (merchantUserId != other.merchantUserId) return false
        if (merchantName != other.merchantName) return false
        if (callbackUrl != other.callbackUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = merchantId.hashCode()
        result = 31 * result + merchantUserId.hashCode()
        result = 31 * result + merchantName.hashCode()
        result = 31 * result + callbackUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "MerchantBindQrCodeData(merchantId=$merchantId, merchantUserId=$merchantUserId, merchantName=$merchantName, callbackUrl=$callbackUrl)"
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MerchantBindQrCodeData> = object : Parcelable.Creator<MerchantBindQrCodeData> {
            override fun createFromParcel(parcel: Parcel): MerchantBindQrCodeData {
                parcel.apply {
                    // The arguments are named, but the readString calls still run top to bottom,
                    // so their order must match writeToParcel.
                    return MerchantBindQrCodeData(
                            merchantId = readString(),
                            merchantUserId = readString(),
                            merchantName = readString(),
                            callbackUrl = readString())
                }
            }

            override fun newArray(i: Int): Array<MerchantBindQrCodeData?> {
                // Gives an array of i nulls for the framework to fill.
                return arrayOfNulls(i)
            }
        }
    }
}
