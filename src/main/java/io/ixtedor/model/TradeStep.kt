/*
 * Carries one trade's step state: its status, the list of possible next steps, display text for
 * buyer and seller, and flags for what each side may do. Gson fills it from the named JSON keys,
 * and it is parcelled so TradeSimple can embed it. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TradeStep(
    @SerializedName("TradeStatus") private val tradeStatus: Int,
    @SerializedName("NextSteps") private val nextSteps: List<Int>,
    @SerializedName("BuyerDisplayStatus") private val buyerDisplayStatus: String,
    @SerializedName("SellerDisplayStatus") private val sellerDisplayStatus: String,
    @SerializedName("CanBuyerCancel") private val canBuyerCancel: Boolean,
    @SerializedName("CanSellerCancel") private val canSellerCancel: Boolean,
    @SerializedName("CanBuyerVote") private val canBuyerVote: Boolean,
    @SerializedName("CanSellerVote") private val canSellerVote: Boolean,
    @SerializedName("CanBuyerPay") private val canBuyerPay: Boolean,
    @SerializedName("CanSellerPay") private val canSellerPay: Boolean
) : Parcelable {
    /**
     * createIntArray reads a length and then that many ints. This matches the count-then-values
     * layout that writeToParcel uses for nextSteps.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        source.createIntArray().toList(),
        source.readString(),
        source.readString(),
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt() != 0
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(tradeStatus)
            // The count goes first so the reader knows how many ints follow. An empty list writes
            // just 0.
            writeInt(nextSteps.count())
            nextSteps.forEach { writeInt(it) }
            writeString(buyerDisplayStatus)
            writeString(sellerDisplayStatus)
            writeInt((if (canBuyerCancel) 1 else 0))
            writeInt((if (canSellerCancel) 1 else 0))
            writeInt((if (canBuyerVote) 1 else 0))
            writeInt((if (canSellerVote) 1 else 0))
            writeInt((if (canBuyerPay) 1 else 0))
            writeInt((if (canSellerPay) 1 else 0))
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TradeStep> = object : Parcelable.Creator<TradeStep> {
            override fun createFromParcel(source: Parcel): TradeStep {
                return TradeStep(source)
            }

            override fun newArray(size: Int): Array<TradeStep?> {
                return arrayOfNulls(size)
            }
        }
    }
}
