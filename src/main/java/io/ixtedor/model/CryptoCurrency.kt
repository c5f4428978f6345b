/*
 * Converts a satoshi count to whole coins and formats it as text, always rounding with FLOOR. Call
 * setSatoshi before formatting, or the output is the initial zero; it returns this so calls can
 * chain.
 */
package io.ixtedor.model

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class CryptoCurrency {
    private var satoshi = 0.toDouble()
    private var amount = 0.toDouble()
    private val approximationFormat = DecimalFormat("#,###").apply {
        roundingMode = RoundingMode.FLOOR
    }
    private val normalFormat = DecimalFormat("#,###.###").apply {
        roundingMode = RoundingMode.FLOOR
    }
    private val intactFormat = DecimalFormat("#,###.########").apply {
        roundingMode = RoundingMode.FLOOR
    }

    fun setSatoshi(satoshi: Double): CryptoCurrency {
        this.satoshi = satoshi
        // 1 coin = 100,000,000 satoshi
        amount = BigDecimal(satoshi).divide(BigDecimal(100000000.toDouble())).toDouble()
        return this
    }

    fun toApproximation() : String {
        return approximationFormat.format(amount)
    }

    fun toNormal() : String {
        return normalFormat.format(amount)
    }

    companion object
}
