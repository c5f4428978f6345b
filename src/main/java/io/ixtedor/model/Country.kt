/*
 * Gson maps a country JSON object onto nullable string fields, and name stays private with no
 * accessor here.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("name") private val name: String?,
    @SerializedName("native") val native: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("flag") val flag: String?
)
