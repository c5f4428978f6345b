package io.ixtedor.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The custom content of a push: type picks the screen a tap opens (see MyPushMessageReceiver) and
 * targetid the trade, record or chat it is about. Title and description come from the notification.
 */
@Parcelize
data class PushContent(
    @SerializedName("type") val type: Int,
    @SerializedName("targetid") val targetid: String,
    @SerializedName("title") var title: String?,
    @SerializedName("description") var description: String?
) : Parcelable
