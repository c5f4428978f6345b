/*
 * Holds one crypto transaction record that Gson parses and that @Parcelize makes Parcelable, so it
 * can be passed between Android components. The raw Status integer stays private and is read only
 * through cryptoStatus, which maps it to a State object.
 */
package io.ixtedor.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Crypto(
    @SerializedName("ApprovedDate") private val approvedDate: String,
    @SerializedName("CancelDate") private val cancelDate: String,
    @SerializedName("CoinAmount") val coinAmount: Double,
    @SerializedName("CoinRate") private val coinRate: Double,
    @SerializedName("CreateDate") val createDate: String,
    @SerializedName("FrontContext") private val frontContext: String,
    @SerializedName("Id") val id: String,
    @SerializedName("Memo") private val memo: String,
    @SerializedName("PaymentId") private val paymentId: String,
    @SerializedName("RealCGPAmount") val realCGPAmount: Double,
    @SerializedName("RecommendAmounts") val recommendAmounts: List<Double>?,
    @SerializedName("ReplyDate") val replyDate: String?,
    @SerializedName("TXID") val tXID: String?,
    @SerializedName("TargetWallet") val targetWallet: String,
    @SerializedName("UserId") private val userId: String,
    @SerializedName("CoinType") val coinType: Int,
    @SerializedName("Status") private val status: Int
) : Parcelable {

    /**
     * Codes 0 to 5 map in order, and any other value, such as 9, falls back to START, so an
     * unknown code cannot be told apart from 0.
     */
    val cryptoStatus: State
        get() = when (status) {
            0 -> State.START
            1 -> State.REPLAY
            2 -> State.CANCEL
            3 -> State.FINISH
            4 -> State.DENY
            5 -> State.EXPIRE
            else -> State.START
        }

    sealed class State() {
        object START : State()
        object REPLAY : State()
        object CANCEL : State()
        object FINISH : State()
        object DENY : State()
        object EXPIRE : State()
    }
}

/**
 * Compares replyDate with this exact literal, and a null replyDate returns false.
 */
fun Crypto.isUnKnownDate() = this.replyDate == "0001-01-01 00:00"
