package io.ixtedor.provider.api.response

import com.google.gson.annotations.SerializedName

/**
 * Login and register reply; token is nullable, so a 2xx body may still carry no token.
 */
data class AuthToken(
        @SerializedName("Token")
        val token: String?
)
