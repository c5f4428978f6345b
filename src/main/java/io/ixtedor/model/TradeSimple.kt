/*
 * Holds one trade record that Gson fills from the JSON keys named in @SerializedName, and that
 * Android can pass between components as a Parcelable. writeToParcel flattens every field,
 * including the nested PayWay and TradeStep, into a Parcel. The private Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TradeSimple(
    @SerializedName("Id") val id: String,
    @SerializedName("UserId") val userId: String,
    @SerializedName("BookUserId") private val bookUserId: String?,
    @SerializedName("Amount") val amount: Double,
    @SerializedName("Rate") private val rate: Double,
    @SerializedName("Remark") private val remark: String?,
    @SerializedName("CreateDate") val createDate: String,
    @SerializedName("BookDate") val bookDate: String?,
    @SerializedName("TradeStatus") val tradeStatus: Int,
    @SerializedName("SellerTradeWay") private val sellerPayWay: PayWay,
    @SerializedName("TradeType") val tradeType: Int,
    @SerializedName("SellerAccount") private val sellerAccount: String,
    @SerializedName("SellerNickName") val sellerNickName: String,
    @SerializedName("BuyerAccount") private val buyerAccount: String?,
    @SerializedName("Rating") val rating: Float,
    @SerializedName("TotalRatingCount") val totalRatingCount: Int,
    @SerializedName("BuyerTradeWay") val buyerTradeWay: Int,
    @SerializedName("BuyerNickName") val buyerNickName: String,
    @SerializedName("TradeStep") private val tradeStep: TradeStep
) : Parcelable {
    /**
     * Each read must match the type and position of its write in writeToParcel. A Parcel carries
     * no field names, so one misplaced read shifts every value after it.
     */
    private constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readDouble(),
        source.readDouble(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        PayWay.CREATOR.createFromParcel(source) as PayWay,
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readFloat(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        TradeStep.CREATOR.createFromParcel(source)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(userId)
        dest.writeString(bookUserId)
        dest.writeDouble(amount)
        dest.writeDouble(rate)
        dest.writeString(remark)
        dest.writeString(createDate)
        dest.writeString(bookDate)
        dest.writeInt(tradeStatus)
        // The nested objects write themselves inline into the same Parcel, so the constructor
        // reads them back with their own CREATORs at these same positions.
        sellerPayWay.writeToParcel(dest, 0)
        dest.writeInt(tradeType)
        dest.writeString(sellerAccount)
        dest.writeString(sellerNickName)
        dest.writeString(buyerAccount)
        dest.writeFloat(rating)
        dest.writeInt(totalRatingCount)
        dest.writeInt(buyerTradeWay)
        dest.writeString(buyerNickName)
        tradeStep.writeToParcel(dest, 0)
    }

    /**
     * Takes the first six characters of userId, so "a1b2c3d4" gives "#a1b2c3". An id shorter than
     * six characters makes substring throw, and the tag is then empty.
     */
    val sellerId: String
        get() = try {
            "#${userId.substring(0, 6)}"
        } catch (e: Exception) {
            ""
        }

    /**
     * Same tag built from bookUserId. When bookUserId is null, the !! throws inside the try, so a
     * trade with no booking user yields an empty string.
     */
    val buyerId: String
        get() = try {
            "#${bookUserId!!.substring(0, 6)}"
        } catch (e: Exception) {
            ""
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TradeSimple> = object : Parcelable.Creator<TradeSimple> {
            override fun createFromParcel(source: Parcel): TradeSimple = TradeSimple(source)
            override fun newArray(size: Int): Array<TradeSimple?> = arrayOfNulls(size)
        }
    }
}
