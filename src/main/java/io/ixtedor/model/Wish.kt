/*
 * Carries a buyer's trade intent, filled from JSON by Gson and passed across Android components as
 * a Parcelable. It uses the same size-prefixed list layout as Want, without the fast-sell flag.
 * The field order in writeToParcel must match createFromParcel exactly.
 */
package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

// 买方交易意向数据
data class Wish(
    // 买方交易意向id
    @SerializedName("Id") val id: String,
    // 买方交易意向包含的卖方交易方法
    @SerializedName("TradeWays") val tradeWays: List<Int>,
    // 买方交易意向尚需金额
    @SerializedName("Amount") val amount: Double,
    @SerializedName("Create") val create: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeInt(tradeWays.size)
            tradeWays.forEach { writeInt(it) }
            writeDouble(amount)
            writeString(create)
        }
    }

    companion object CREATOR : Parcelable.Creator<Wish> {
        /**
         * If id or create is read back as null, the !! throws, so both must be non-null when
         * written.
         */
        override fun createFromParcel(parcel: Parcel) = Wish(
            parcel.readString()!!,
            (0 until parcel.readInt()).map { parcel.readInt() },
            parcel.readDouble(),
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<Wish>(size)
    }
}
