package io.ixtedor.provider.api.black

import io.ixtedor.provider.api.AuthInterceptor
import io.ixtedor.provider.preferences.AppSharedPreferences
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy
import java.math.BigInteger
import java.security.MessageDigest

/** The Code header: the time's low nibble picks the separator and order, the next nibble the key; the Time header is that time. */
class BlackBoxTest {

    private fun md5(text: String) = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

    @Test
    fun evenNibbleSignsBodyFirst() {
        val time = 0x1A2L
        val md5 = md5("Amount=5#KEY_PLACEHOLDER_10${time}tok")
        assertEquals("2" + md5.substring(0, 2) + "a" + md5.substring(2), BlackBox().getCode("Amount=5", time, "tok"))
    }

    @Test
    fun oddNibbleSignsKeyFirst() {
        val time = 0x35L
        val md5 = md5("KEY_PLACEHOLDER_03^Amount=5${time}tok")
        assertEquals("5" + md5.substring(0, 5) + "3" + md5.substring(5), BlackBox().getCode("Amount=5", time, "tok"))
    }

    @Test
    fun aRequestCarriesTheTimeThatItsCodeSigns() {
        val preferences = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppSharedPreferences::class.java)) { _, method, _ ->
            if (method.name == "authToken") "tok" else null
        } as AppSharedPreferences
        var sent: Request? = null
        OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(preferences, BlackBox()))
            .addInterceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("")
                    .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build()
            }
            .build()
            .newCall(Request.Builder().url("http://127.0.0.1/").post(FormBody.Builder().add("Amount", "5").build()).build())
            .execute()
        val time = sent!!.header("Time")!!
        assertEquals(BlackBox().getCode("Amount=5", time.toLong(), "tok"), sent!!.header("Code"))
        assertEquals("tok", sent!!.header("Token"))
    }
}
