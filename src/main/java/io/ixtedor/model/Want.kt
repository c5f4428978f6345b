/*
 * Carries a seller's trade intent, filled from JSON by Gson and passed between Android components
 * as a Parcelable. writeToParcel and createFromParcel must handle the fields in the same order, so
 * a new field needs the same position in both.
 */
package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

// 卖方交易意向数据
data class Want(
    // 卖方是否设置为立即出售
    @SerializedName("CanFastSell") val canFastSell: Boolean,
    // 卖方交易意向id
    @SerializedName("Id") val id: String,
    // 卖方交易意向可支持的买方交易方法
    @SerializedName("TradeWays") val tradeWays: List<Int>,
    // 卖方交易意向冻结金额
    @SerializedName("Amount") val amount: Double,

    @SerializedName("Create") val create: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Written as 1 or 0; any nonzero value reads back as true.
            writeInt(if (canFastSell) 1 else 0)
            writeString(id)
            // The size goes first so the reader knows how many ints follow.
            writeInt(tradeWays.size)
            tradeWays.forEach { writeInt(it) }
            writeDouble(amount)
            writeString(create)
        }
    }

    companion object CREATOR : Parcelable.Creator<Want> {
        override fun createFromParcel(parcel: Parcel) = Want(
            parcel.readInt() != 0,
            parcel.readString()!!,
            (0 until parcel.readInt()).map { parcel.readInt() },
            parcel.readDouble(),
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<Want>(size)
    }
}
