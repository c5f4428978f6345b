/*
 * Describes one transfer between a sender and a receiver, filled by Gson from the JSON keys in its
 * annotations. Unlike the two models above, it is not Parcelable. It derives short display ids for
 * both parties.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

data class History(
    @SerializedName("Id")
    val id: String,
    @SerializedName("SenderId")
    val senderId: String,
    @SerializedName("ReceiveId")
    val receiveId: String,
    @SerializedName("SenderWallet_Addr")
    val senderWalletAddress: String,
    @SerializedName("ReceiveWallet_Addr")
    val receiveWalletAddress: String,
    @SerializedName("TransAmount")
    val transAmount: Double,
    @SerializedName("TransType")
    val transType: String,
    @SerializedName("PaymentFeeId")
    val paymentFeeId: String?,
    @SerializedName("Memo")
    val memo: String?,
    @SerializedName("CreateDate")
    val createDate: String,
    @SerializedName("ModifyDate")
    val modifyDate: String,
    @SerializedName("Status")
    val status: Int,
    @SerializedName("BitoTXID")
    val bitoTXID: String?,
    @SerializedName("FeeAmount")
    val feeAmount: Double,
    @SerializedName("SenderName")
    val senderName: String,
    @SerializedName("ReceiveName")
    val receiveName: String,
    @SerializedName("SenderType")
    val senderType: String,
    @SerializedName("ReceiveType")
    val receiveType: String,
    @SerializedName("UserMerchantAccount")
    val userMerchantAccount: String
) {

    // Short display ids: "#" plus the first six characters, empty when the id is shorter
    val senderID: String
        get() = try {
            // For a senderId of "9f3ab71c" this yields "#9f3ab7". An id with fewer than six
            // characters makes substring throw, and the catch returns "" instead.
            String.format("#%s", senderId.substring(0, 6))
        } catch (e: Exception) {
            ""
        }

    val receiveID: String
        get() = try {
            // This applies the same rule as senderID to receiveId, so both parties are shown with
            // identical formatting and the same empty fallback.
            String.format("#%s", receiveId.substring(0, 6))
        } catch (e: Exception) {
            ""
        }
}
