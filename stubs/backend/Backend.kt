// A stand-in for the app's backend, which can't be had: a plain in-memory HTTP server that answers
// only what the app calls. This file holds the server itself, the request/response plumbing and the
// small helpers (ids, dates, codes) the other files share.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Backend {
    private val store = Store()
    private val routes = HashMap<String, Handler>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    init {
        clockOffset = 0L
        val add: (String, Handler) -> Unit = { path, handler -> routes[path] = handler }
        store.accountRoutes(add)
        store.walletRoutes(add)
        store.c2cRoutes(add)
    }

    /** Binds 127.0.0.1 on a free port and returns the base URL the app's requests are rewritten to. */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val pool = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "backend-stand-in").apply { isDaemon = true }
        }
        http.executor = pool
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        executor = pool
        store.address = "http://127.0.0.1:${http.address.port}"
        return store.address
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /**
     * Sets the stand-in's clock this many milliseconds off real time (0 = real time), so that what is
     * done meanwhile (a booking, say) reads as done that long ago.
     */
    fun setClockOffset(millis: Long) {
        clockOffset = millis
    }

    /** The last verification / pass code issued for a VerifyId, a phone "+<country><number>" or an email. */
    fun issuedCode(key: String): String? = synchronized(store) { store.codes[key] }

    /** A merchant's order that a user can pay by QR (amount in 1e-8 units); paying an order with an event wins its bonus. */
    fun addMerchantOrder(merchantId: String, merchantOrderId: String, merchantName: String, amount: Double, event: MerchantEvent? = null) {
        synchronized(store) { store.addMerchantOrder(merchantId, merchantOrderId, merchantName, amount, event) }
    }

    /** The merchant's user id that the user with this email is bound to at that merchant, if any. */
    fun merchantAccount(email: String, merchantId: String): String? =
        synchronized(store) { store.userByEmail(email)?.merchantAccounts?.get(merchantId) }

    private fun handle(exchange: HttpExchange) {
        try {
            val handler = routes[exchange.requestURI.path]
            val reply: Any = if (handler == null) {
                Reply(404, errorBody(404, "No such endpoint: ${exchange.requestURI.path}"))
            } else {
                val req = Req(
                    exchange.requestURI.rawQuery,
                    exchange.requestHeaders.getFirst("Token") ?: "",
                    exchange.requestHeaders.getFirst("Content-Type") ?: "",
                    exchange.requestBody.readBytes()
                )
                try {
                    synchronized(store) { handler(req) }
                } catch (e: ApiError) {
                    Reply(e.status, errorBody(e.code, e.message ?: "The request failed."))
                } catch (e: RuntimeException) {
                    // Malformed input the handlers did not foresee; never a 500, which closes the app.
                    Reply(400, errorBody(Err.BAD_REQUEST, "The request could not be understood (${e.message})."))
                }
            }
            when (reply) {
                is Raw -> send(exchange, 200, reply.contentType, reply.bytes)
                is Reply -> send(exchange, reply.status, JSON_TYPE, gson.toJson(reply.body).toByteArray())
                else -> send(exchange, 200, JSON_TYPE, gson.toJson(reply).toByteArray())
            }
        } catch (e: Exception) {
            System.err.println("[backend stand-in] failed to answer ${exchange.requestURI}: $e")
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    private fun errorBody(code: Int, message: String) = mapOf("ErrorCode" to code, "ErrorMessage" to message)

    private companion object {
        const val JSON_TYPE = "application/json; charset=utf-8"
        val gson: Gson = GsonBuilder().serializeNulls().create()
    }
}

internal typealias Handler = (Req) -> Any

/** Error codes of the 400 answers (a user's mistake); 41 is the one the app branches on. */
internal object Err {
    const val BAD_REQUEST = 1
    const val MISSING_FIELD = 2
    const val ACCOUNT = 10
    const val DUPLICATE = 11
    const val WRONG_CODE = 12
    const val UNKNOWN_VERIFY_ID = 13
    const val NOT_VERIFIED = 14
    const val WRONG_PIN = 20
    const val NO_PIN = 21
    const val BALANCE = 30
    const val AMOUNT = 31
    const val ADDRESS = 32
    const val NOT_FOUND = 40
    const val NOT_WAITING_FOR_PAYMENT = 41
    const val TRADE_STATE = 42
    const val PAY_WAY = 43
    const val CHAT_CLOSED = 44
    const val CRYPTO = 50
    const val WISH = 60
    const val MERCHANT = 70
}

internal class ApiError(val status: Int, val code: Int, message: String) : RuntimeException(message)

/** A user's mistake: HTTP 400 with {"ErrorCode", "ErrorMessage"}. */
internal fun bad(code: Int, message: String): Nothing = throw ApiError(400, code, message)

/** A JSON answer with a status other than 200. */
internal class Reply(val status: Int, val body: Any)

/** A non-JSON answer (served images). */
internal class Raw(val bytes: ByteArray, val contentType: String)

/** Reply body of the endpoints the app reads no body from. */
internal fun ok(): Map<String, Any?> = emptyMap()

internal class Req(rawQuery: String?, val token: String, private val contentType: String, private val body: ByteArray) {
    val query: Map<String, String> = parseForm(rawQuery ?: "")

    private val form: Map<String, String> by lazy {
        if (contentType.contains("x-www-form-urlencoded")) parseForm(String(body, Charsets.UTF_8)) else emptyMap()
    }

    val json: JsonObject by lazy {
        val element = JsonParser.parseString(String(body, Charsets.UTF_8))
        if (element.isJsonObject) element.asJsonObject else bad(Err.BAD_REQUEST, "Expected a JSON object.")
    }

    fun str(name: String): String = form[name] ?: ""
    fun need(name: String): String = str(name).takeIf { it.isNotBlank() } ?: bad(Err.MISSING_FIELD, "$name is required.")
    fun dbl(name: String): Double = need(name).trim().toDoubleOrNull() ?: bad(Err.BAD_REQUEST, "$name must be a number.")
    fun int(name: String): Int = need(name).trim().toIntOrNull() ?: bad(Err.BAD_REQUEST, "$name must be a whole number.")
    fun bool(name: String): Boolean = str(name).trim().equals("true", ignoreCase = true)
    fun perPage(name: String = "PerPage"): Int = str(name).trim().toIntOrNull()?.takeIf { it > 0 } ?: 20

    /** An amount in 1e-8 units; Doubles arrive in Java's Double.toString form ("1.0E10"). */
    fun amount(name: String = "Amount"): Double {
        val value = dbl(name)
        if (!(value > 0) || value.isInfinite()) bad(Err.AMOUNT, "The amount must be greater than zero.")
        return value
    }

    /** The bytes of the multipart part with the given name. */
    fun part(name: String): ByteArray? {
        val boundary = contentType.substringAfter("boundary=", "").substringBefore(';').trim().trim('"')
        if (boundary.isEmpty()) return null
        val delimiter = "\r\n--$boundary".toByteArray()
        var start = indexOf(body, "--$boundary".toByteArray(), 0)
        while (start >= 0) {
            val headStart = start + boundary.length + 4 // "--" + boundary + CRLF
            val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), headStart)
            if (headEnd < 0) return null
            val head = String(body, headStart, headEnd - headStart, Charsets.UTF_8)
            val end = indexOf(body, delimiter, headEnd + 4)
            if (end < 0) return null
            if (head.contains("name=\"$name\"")) return body.copyOfRange(headEnd + 4, end)
            start = end + 2
        }
        return null
    }
}

internal fun JsonObject.text(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
internal fun JsonObject.number(name: String): Double? = get(name)?.takeIf { !it.isJsonNull }?.asDouble
internal fun JsonObject.ints(name: String): List<Int> =
    get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt } ?: emptyList()

private fun parseForm(text: String): Map<String, String> =
    text.split('&').filter { it.isNotEmpty() }.associate { pair ->
        val key = pair.substringBefore('=')
        val value = if (pair.contains('=')) pair.substringAfter('=') else ""
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
    var i = maxOf(from, 0)
    while (i <= data.size - pattern.size) {
        var j = 0
        while (j < pattern.size && data[i + j] == pattern[j]) j++
        if (j == pattern.size) return i
        i++
    }
    return -1
}

private val random = SecureRandom()

@Volatile
private var clockOffset = 0L

internal fun now(): Long = System.currentTimeMillis() + clockOffset

/** Ids: 32 hex characters (the app shows "#" + the first 6). */
internal fun newId(): String = UUID.randomUUID().toString().replace("-", "")

internal fun randomHex(length: Int): String {
    val digits = "0123456789abcdef"
    return String(CharArray(length) { digits[random.nextInt(16)] })
}

/** A random 6-digit verification / pass code. */
internal fun randomCode(): String = "%06d".format(random.nextInt(1_000_000))

private val dateFormat: DateTimeFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneId.systemDefault())

/** Dates as the app parses them: "yyyy-MM-dd'T'HH:mm:ss" in local time. */
internal fun fmt(millis: Long): String = dateFormat.format(Instant.ofEpochMilli(millis))
internal fun fmtOrNull(millis: Long?): String? = millis?.let { fmt(it) }

/** Parses the dates the app sends: local "yyyy-MM-dd'T'HH:mm:ss", or ISO-8601 with a zone (search dates). */
internal fun parseTime(text: String): Long? {
    val s = text.trim()
    if (s.isEmpty()) return null
    return try {
        OffsetDateTime.parse(s).toInstant().toEpochMilli()
    } catch (e: DateTimeParseException) {
        try {
            LocalDateTime.parse(s.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        } catch (e: DateTimeParseException) {
            bad(Err.BAD_REQUEST, "\"$s\" is not a date.")
        }
    }
}

/** Cursor paging of a newest-first list: rows strictly older (to the second) than the cursor date. */
internal fun <T> page(items: List<T>, time: (T) -> Long, cursor: String, perPage: Int): List<T> {
    val before = parseTime(cursor)
    return items.filter { before == null || time(it) / 1000 < before / 1000 }.take(perPage)
}
