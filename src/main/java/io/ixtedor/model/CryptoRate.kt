/*
 * Gson model for one coin type's rate entry, holding a rate, a minimum and an enabled flag. Its
 * timestamp and id are private and nullable.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

data class CryptoRate(
    @SerializedName("CoinType") val coinType: Int,
    @SerializedName("CreatedDateTime") private val createdDateTime: String?,
    @SerializedName("Id") private val id: String?,
    @SerializedName("Rate") val rate: Double,
    @SerializedName("RateName") val rateName: String?,
    @SerializedName("Min") val min: Double,
    @SerializedName("IsEnable") val isEnable: Boolean
)
