/*
 * Gson model that pairs a rate name with its Float rate.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

data class Currency(
    @SerializedName("RateName") val rateName: String,
    @SerializedName("Rate") val rate: Float
)
