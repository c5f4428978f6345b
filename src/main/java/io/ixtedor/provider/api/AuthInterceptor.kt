/*
 * Stamps every outgoing request with auth and client headers before passing it down the OkHttp
 * chain. The Code header comes from BlackBox, fed the serialized body, the current time and the
 * stored token.
 */
package io.ixtedor.provider.api

import io.ixtedor.provider.api.black.BlackBox
import io.ixtedor.provider.preferences.AppSharedPreferences
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class AuthInterceptor(private val appSharedPreferences: AppSharedPreferences, private val blackBox: BlackBox) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Read on every call, so a token newly saved to preferences takes effect on the next
        // request.
        val authToken = appSharedPreferences.authToken()
        val timeMillis = System.currentTimeMillis()
        // Signature over the request body, timestamp and token
        val code = blackBox.getCode(bodyToString(request.body()), timeMillis, authToken)

        // addHeader appends rather than replaces, so a request already carrying one of these names
        // ends up with two values.
        val newRequestBuilder = request.newBuilder()
        newRequestBuilder.addHeader("Token", authToken)
        newRequestBuilder.addHeader("OS", "Android")
        newRequestBuilder.addHeader("Version", "2.14.0")
        newRequestBuilder.addHeader("Code", code)
        // The same timestamp that the Code signature was made with, as a bare number.
        newRequestBuilder.addHeader("Time", timeMillis.toString())
        newRequestBuilder.addHeader("Debug", "")
        newRequestBuilder.addHeader("Lang", "en")

        return chain.proceed(
                newRequestBuilder.build()
        )
    }

    /**
     * Serializes the body to UTF-8 text for signing; a body-less request, such as a GET, is signed
     * over an empty string.
     */
    private fun bodyToString(body: RequestBody?): String {
        val buffer = Buffer()
        return if (body != null) {
            body.writeTo(buffer)
            buffer.readUtf8()
        } else {
            ""
        }
    }

    companion object
}
