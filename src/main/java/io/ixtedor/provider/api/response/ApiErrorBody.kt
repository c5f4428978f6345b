/*
 * Gson model of an error reply: a numeric ErrorCode plus an optional ErrorMessage.
 */
package io.ixtedor.provider.api.response

import com.google.gson.annotations.SerializedName

data class ApiErrorBody(
        @SerializedName("ErrorCode")
        val errorCode:Int,
        @SerializedName("ErrorMessage")
        val errorMessage: String?
)
