/*
 * Formats doubles from their toString text; for example, 100.0 becomes "100" through
 * toPlainString.
 */
package io.ixtedor.extension

import java.math.BigDecimal

fun Double.stripTrailingZeros(): String = BigDecimal(toString()).stripTrailingZeros().toPlainString()

fun Double.lengthOfFloat(): Int = toString().split(".")[1].length
