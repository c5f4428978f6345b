package io.ixtedor.provider.api.black

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigInteger
import java.security.MessageDigest

/** The Code header: the time's low nibble picks the separator and order, the next nibble the key. */
class BlackBoxTest {

    private fun md5(text: String) = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

    @Test
    fun evenNibbleSignsBodyFirst() {
        // Low nibble 2 is even: the body comes first, then '#', then the key picked by the next
        // nibble, 0xA.
        val time = 0x1A2L
        val md5 = md5("Amount=5#KEY_PLACEHOLDER_10${time}tok")
        // The code starts with the low nibble's digit, 2. The key nibble's hex digit 'a' is then
        // inserted after that many characters of the MD5.
        assertEquals("2" + md5.substring(0, 2) + "a" + md5.substring(2), BlackBox().getCode("Amount=5", time, "tok"))
    }

    @Test
    fun oddNibbleSignsKeyFirst() {
        // Low nibble 5 is odd: the key picked by nibble 3 comes first, then '^', then the body.
        val time = 0x35L
        val md5 = md5("KEY_PLACEHOLDER_03^Amount=5${time}tok")
        // The code is '5', then the MD5 with '3' inserted after its fifth character.
        assertEquals("5" + md5.substring(0, 5) + "3" + md5.substring(5), BlackBox().getCode("Amount=5", time, "tok"))
    }
}
