package io.ixtedor.util

import java.security.MessageDigest

/**
 * Each of the 16 bytes gives two digits, and byte -1 prints as ff.
 */
object MD5Util {

    /**
     * Lower-case hex of the MD5 of the text's UTF-8 bytes, always 32 characters.
     */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it) }
}
