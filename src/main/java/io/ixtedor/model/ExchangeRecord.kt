/*
 * Holds one withdrawal record, which Gson fills from the JSON keys named in its annotations, and
 * lets it pass between Android components as a Parcelable. writeToParcel writes the sixteen fields
 * in declaration order, and Creator reads them back in that same order. subTotal is computed from
 * the fields on each access and is never stored.
 */
package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ExchangeRecord(
    @SerializedName("Id")
    val id: String,
    @SerializedName("UserId")
    private val userId: String,
    @SerializedName("TargetAddr")
    val targetAddress: String,
    @SerializedName("WithdrawAmount")
    val withdrawAmount: Double,
    @SerializedName("FeeAmount")
    val feeAmount: Double,
    @SerializedName("CreateDate")
    val createDate: String,
    @SerializedName("ModifyDate")
    private val modifyDate: String,
    @SerializedName("Status")
    val status: Int,
    @SerializedName("Memo")
    private val memo: String,
    @SerializedName("Context")
    val context: String,
    @SerializedName("RejectContext")
    private val rejectContext: String,
    @SerializedName("TXID")
    val tXID: String?,
    @SerializedName("BTID")
    private val BTID: String,
    @SerializedName("ApprovedDate")
    val approvedDate: String,
    @SerializedName("ManagerId")
    private val managerId: String,
    @SerializedName("PaymentId")
    private val paymentId: String
) : Parcelable {

    /**
     * Net amount after the fee: a withdrawAmount of 100.0 and a feeAmount of 1.5 give 98.5. It
     * goes negative if the fee exceeds the amount.
     */
    val subTotal: Double
        get() = withdrawAmount - feeAmount

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the parcel format. Any field that is added, removed or reordered must be
     * changed in createFromParcel too, or every later read shifts into the wrong parameter.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(userId)
        dest.writeString(targetAddress)
        dest.writeDouble(withdrawAmount)
        dest.writeDouble(feeAmount)
        dest.writeString(createDate)
        dest.writeString(modifyDate)
        dest.writeInt(status)
        dest.writeString(memo)
        dest.writeString(context)
        dest.writeString(rejectContext)
        dest.writeString(tXID)
        dest.writeString(BTID)
        dest.writeString(approvedDate)
        dest.writeString(managerId)
        dest.writeString(paymentId)
    }

    class Creator : Parcelable.Creator<ExchangeRecord> {
        override fun createFromParcel(source: Parcel): ExchangeRecord {
            // The arguments are positional, so the sequence of String, Double and Int reads must
            // match both writeToParcel and the constructor's parameter order.
            return ExchangeRecord(
                source.readString(), source.readString(), source.readString(), source.readDouble(),
                source.readDouble(), source.readString(), source.readString(), source.readInt(),
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString()
            )
        }

        override fun newArray(size: Int): Array<ExchangeRecord?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExchangeRecord> = Creator()
    }
}
