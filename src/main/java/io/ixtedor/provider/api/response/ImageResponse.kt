/*
 * Gson model of an image reply; only Result can be read from outside, while Status and Message
 * stay private.
 */
package io.ixtedor.provider.api.response

import com.google.gson.annotations.SerializedName

data class ImageResponse(
        @SerializedName("Status")
        private val status: String?,
        @SerializedName("Message")
        private val message: String?,
        @SerializedName("Result")
        val result: String?
)
