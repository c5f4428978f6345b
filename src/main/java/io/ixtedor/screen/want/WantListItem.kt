/*
 * Pairs a list row type code with its want; header rows hold null.
 */
package io.ixtedor.screen.want

import com.google.gson.annotations.SerializedName

import io.ixtedor.model.Want

data class WantListItem(
    @SerializedName("type") val type: Int,
    @SerializedName("want") val wishItem: Want?
) {

    companion object {
    }
}
