package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One step a trade went through, as the notices tab and the trade flow list it.
 */
data class TradeNotice(
    @SerializedName("Id")
    val id: String,
    @SerializedName("TradeId")
    val tradeId: String,
    @SerializedName("TradeStatus")
    val tradeStatus: Int,
    @SerializedName("TradeType")
    val tradeType: Int,
    @SerializedName("CreateDate")
    val createDate: String,
    @SerializedName("SellerAccount")
    val sellerAccount: String,
    @SerializedName("SellerNickName")
    val sellerNickName: String?,
    @SerializedName("SellerID")
    val sellerID: String,
    @SerializedName("BuyerNickName")
    val buyerNickName: String?,
    @SerializedName("BuyerID")
    val buyerID: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Ten fields in a fixed order. Adding or moving a field needs the same change in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(tradeId)
        dest.writeInt(tradeStatus)
        dest.writeInt(tradeType)
        dest.writeString(createDate)
        dest.writeString(sellerAccount)
        dest.writeString(sellerNickName)
        dest.writeString(sellerID)
        dest.writeString(buyerNickName)
        dest.writeString(buyerID)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TradeNotice> = object : Parcelable.Creator<TradeNotice> {
            // Reads in writeToParcel's order. Only the two nicknames and buyerID may be null; the
            // other strings are asserted non-null.
            override fun createFromParcel(source: Parcel): TradeNotice = TradeNotice(
                source.readString()!!, source.readString()!!, source.readInt(), source.readInt(),
                source.readString()!!, source.readString()!!, source.readString(), source.readString()!!,
                source.readString(), source.readString()
            )

            override fun newArray(size: Int): Array<TradeNotice?> = arrayOfNulls(size)
        }
    }
}
