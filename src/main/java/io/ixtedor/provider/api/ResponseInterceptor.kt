/*
 * Runs after the auth interceptor and rejects two 2xx statuses before Retrofit sees them, turning
 * a normal-looking response into an exception.
 */
package io.ixtedor.provider.api

import io.ixtedor.provider.api.exception.ChangeAmountException
import io.ixtedor.provider.api.exception.NoCryptoActionExecuteException
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ResponseInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        request = request.newBuilder().build()

        val response = chain.proceed(request)

        checkHttpStatus(response)

        return response
    }

    private fun checkHttpStatus(response: Response){
        // 207 and 208 fall inside Retrofit's 200–299 success range, so without this check they
        // would reach callers as successes; all other codes pass through.
        when(response.code()){
            207 -> throw ChangeAmountException("Change Crypto Amount")
            208 -> throw NoCryptoActionExecuteException("NoCryptoActionExecuteException")
        }
    }
}
