package io.ixtedor.model

import com.google.gson.annotations.SerializedName

/**
 * One message of a trade chat, also kept in the Board table. characterType 3 is a system message;
 * contextType 0 is text and 1 an image id.
 */
data class Board(
    @SerializedName("Id") val id: String,
    @SerializedName("TradeId") var tradeId: String,
    @SerializedName("UserId") val userId: String,
    @SerializedName("CharacterType") val characterType: Int,
    @SerializedName("Context") val context: String,
    @SerializedName("ContextType") val contextType: Int,
    @SerializedName("CreateDate") val createDate: String,
    @SerializedName("IsRead") val isRead: Boolean,
    @SerializedName("Icon") val icon: String?,
    @SerializedName("NickName") val nickName: String?
) {

    /**
     * Compared with the logged-in member's id to tell own messages from the other side's.
     */
    fun isSelf(memberId: String) = userId == memberId

    /**
     * An empty icon counts as no avatar, the same as null.
     */
    fun hasAvatar() = !icon.isNullOrEmpty()
}
