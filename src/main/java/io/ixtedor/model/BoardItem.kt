package io.ixtedor.model

import com.google.gson.annotations.SerializedName

/**
 * One trade chat in the chats tab: the trade, the other side and the last message.
 */
data class BoardItem(
    @SerializedName("Id") val id: String,
    @SerializedName("UserId") val userId: String,
    @SerializedName("NickName") val nickName: String?,
    @SerializedName("Icon") val icon: String?,
    @SerializedName("LastMessage") val lastMessage: String?,
    @SerializedName("MessageDate") val messageDate: String,
    @SerializedName("IsRead") val isRead: Boolean,
    @SerializedName("TargetTradeType") val targetTradeType: Int,
    @SerializedName("Amount") val amount: Double,
    @SerializedName("ApplyObjectionDate") val applyObjectionDate: String?
)
