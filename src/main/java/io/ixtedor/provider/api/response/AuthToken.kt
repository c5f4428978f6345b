package io.ixtedor.provider.api.response

import com.google.gson.annotations.SerializedName

/**
 * Login and register reply: the token that later requests carry.
 */
data class AuthToken(
        @SerializedName("Token")
        val token: String
)
