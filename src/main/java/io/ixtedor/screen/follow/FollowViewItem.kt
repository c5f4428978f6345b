/*
 * Describes one row: type selects the layout (1 header, 2 follow), and header or follow carries
 * that row's data, with SerializedName fixing the Gson field names.
 */
package io.ixtedor.screen.follow

import com.google.gson.annotations.SerializedName

import io.ixtedor.model.Follow

data class FollowViewItem(
        @SerializedName("type")
        val type: Int,
        @SerializedName("header")
        val header: String?,
        @SerializedName("follow")
        val follow: Follow?
) {
    companion object
}
