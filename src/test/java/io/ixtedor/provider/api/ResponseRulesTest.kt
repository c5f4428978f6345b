package io.ixtedor.provider.api

import io.ixtedor.provider.api.exception.ApiNotFountException
import io.ixtedor.provider.api.exception.BadRequestException
import io.ixtedor.provider.api.exception.ChangeAmountException
import io.ixtedor.provider.api.exception.DeviceNotVerificationException
import io.ixtedor.provider.api.exception.NoCryptoActionExecuteException
import io.ixtedor.provider.api.exception.OtherException
import io.ixtedor.provider.api.exception.ServerException
import io.ixtedor.provider.api.exception.ServerStopException
import io.ixtedor.provider.api.exception.TokenExpireException
import io.ixtedor.provider.api.exception.VersionException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.Response

/** How the app judges a server's answer: each failing status becomes the exception the screens handle. */
class ResponseRulesTest {

    /**
     * Only the request's URL is needed: responses are built here or by an interceptor, so nothing
     * is ever sent to this address.
     */
    private val request = Request.Builder().url("http://127.0.0.1/").build()

    /**
     * OkHttp refuses to build a response without a message, so an empty one is given.
     */
    private fun raw(code: Int) = okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("").build()

    /**
     * Retrofit's Response.error accepts only a failing raw status, so this helper serves non-2xx
     * codes only.
     */
    private fun answer(code: Int, body: String): Response<Any> =
        Response.error(ResponseBody.create(MediaType.get("application/json"), body), raw(code))

    /**
     * The ErrorCode repeats the HTTP status; the 400 case below shows that a different ErrorCode
     * can change the exception.
     */
    private fun error(code: Int, message: String) = answer(code, """{"ErrorCode":$code,"ErrorMessage":"$message"}""")

    @Test
    fun successPassesThrough() {
        val ok = Response.success<Any>("body")
        assertSame(ok, ok.isApiSuccessful())
    }

    @Test
    fun eachFailingStatusBecomesItsException() {
        // The exception's message carries the server's ErrorMessage through unchanged.
        assertEquals("Wrong code", assertThrows(BadRequestException::class.java) { error(400, "Wrong code").isApiSuccessful() }.message)
        // The status is still 400, but ErrorCode -900 turns it into ServerStopException instead of
        // BadRequestException.
        assertEquals("Down for maintenance",
            assertThrows(ServerStopException::class.java) { answer(400, """{"ErrorCode":-900,"ErrorMessage":"Down for maintenance"}""").isApiSuccessful() }.message)
        assertEquals("Log in again", assertThrows(TokenExpireException::class.java) { error(401, "Log in again").isApiSuccessful() }.message)
        // On a 302 the whole body is a plain URL, not JSON, and it becomes the message of
        // VersionException.
        assertEquals("https://update.example/app",
            assertThrows(VersionException::class.java) { answer(302, "https://update.example/app").isApiSuccessful() }.message)
        assertThrows(DeviceNotVerificationException::class.java) { error(460, "New device").isApiSuccessful() }
        // 404, 500 and an unlisted status such as 418 carry no body, so only the exception type is
        // checked.
        assertThrows(ApiNotFountException::class.java) { answer(404, "").isApiSuccessful() }
        assertThrows(ServerException::class.java) { answer(500, "").isApiSuccessful() }
        assertThrows(OtherException::class.java) { answer(418, "").isApiSuccessful() }
    }

    @Test
    fun interceptorTurns207And208IntoExceptions() {
        // The second interceptor answers instead of the network. ResponseInterceptor sees that
        // answer and throws out of execute() for 207 and 208.
        fun call(code: Int) = OkHttpClient.Builder()
            .addInterceptor(ResponseInterceptor())
            .addInterceptor { raw(code).newBuilder().body(ResponseBody.create(MediaType.get("application/json"), "{}")).build() }
            .build().newCall(request).execute()
        assertThrows(ChangeAmountException::class.java) { call(207) }
        assertThrows(NoCryptoActionExecuteException::class.java) { call(208) }
        // Any other status, 200 here, passes the interceptor unchanged.
        assertEquals(200, call(200).code())
    }
}
