/*
 * Gson model carrying the VerifyId returned by the register verify-id request.
 */
package io.ixtedor.provider.api.response

import com.google.gson.annotations.SerializedName

data class Verify(
        @SerializedName("VerifyId")
        val id: String
)
