/*
 * Holds buy search criteria, with an empty default for every field.
 */
package io.ixtedor.screen.buy

data class SearchData(
    var lastTradeId: String = "",
    val tradeWay: MutableList<Int> = ArrayList(),
    val amount: Double = 0.0
) {
    companion object
}
