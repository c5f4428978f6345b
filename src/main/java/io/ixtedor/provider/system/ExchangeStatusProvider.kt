/*
 * Turns a numeric exchange status into a localized label.
 */
package io.ixtedor.provider.system

import io.ixtedor.R
import io.ixtedor.provider.resource.AppResource

/**
 * 交易狀態Provider
 */
internal class ExchangeStatusProvider(
    private val resource: AppResource
) {

    fun getString(code: Int): String {
        // For example, code 1 gives the complete string, while codes outside 0 to 2, such as 3 or
        // -1, give "".
        return when (code) {
            0 -> resource.getString(R.string.process)
            1 -> resource.getString(R.string.complete)
            2 -> resource.getString(R.string.cancel)
            else -> ""
        }
    }
}
