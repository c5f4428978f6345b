package io.ixtedor.util

import java.util.regex.Pattern

/**
 * What the app's input fields must look like.
 */
object Patterns {

    /**
     * This is Android's pattern: digits with an optional leading plus, brackets, and spaces, dots
     * or dashes between them.
     */
    val PHONE: Pattern = android.util.Patterns.PHONE

    /**
     * This is Android's pattern for a local part, an @ and a dot-separated domain.
     */
    val EMAIL_ADDRESS: Pattern = android.util.Patterns.EMAIL_ADDRESS

    /** Letters and digits, at least one of each. */
    val LOGIN_PASSWORD: Pattern = Pattern.compile("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+")

    /** Six digits. */
    val PIN: Pattern = Pattern.compile("\\d{6}")

    /** A transaction hash: 64 hexadecimal digits, with or without 0x. */
    val CRYPTO_TXID: Pattern = Pattern.compile("(0x)?[0-9a-fA-F]{64}")

    /** An Ethereum address: 0x and 40 hexadecimal digits. */
    val CRYPTO_ADDRESS_ETH: Pattern = Pattern.compile("0x[0-9a-fA-F]{40}")
}
