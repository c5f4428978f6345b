/*
 * Picks the title string for a trade step from a numeric trade type and whether the trade is
 * crypto. Codes 2 to 15 are handled and any other code, including 0, 1 and negatives, yields an
 * empty string. Most codes choose between a crypto and a non-crypto resource, so callers must pass
 * both values consistently.
 */
package io.ixtedor.provider

import io.ixtedor.R
import io.ixtedor.provider.resource.AppResource

class TradeFlowTitleProvider(private val resource: AppResource) {

    companion object

    fun getTitle(tradeType: Int, isCrypto: Boolean): String {
        return when (tradeType) {
            2 -> {
                if (isCrypto) {
                    resource.getString(R.string.report_pe)
                } else {
                    resource.getString(R.string.othe9)
                }
            }
            3 -> {
                if (isCrypto) {
                    resource.getString(R.string.trade_buyer_pay)
                } else {
                    resource.getString(R.string.othe7)
                }
            }
            // Codes 4 and 5 resolve to the same pair of strings, so changing one without the other
            // makes their titles differ.
            4 -> {
                if (isCrypto) {
                    resource.getString(R.string.othe5)
                } else {
                    resource.getString(R.string.othe8)
                }
            }
            5 -> {
                if (isCrypto) {
                    resource.getString(R.string.othe5)
                } else {
                    resource.getString(R.string.othe8)
                }
            }
            6 -> {
                if (isCrypto) {
                    resource.getString(R.string.otthe1)
                } else {
                    resource.getString(R.string.otthe4)
                }
            }
            7 -> {
                if (isCrypto) {
                    resource.getString(R.string.otthe0)
                } else {
                    resource.getString(R.string.othe1)
                }
            }
            // Codes 8, 10 and 14 all map to the ranreport_pe / othe6 pair.
            8 -> {
                if (isCrypto) {
                    resource.getString(R.string.ranreport_pe)
                } else {
                    resource.getString(R.string.othe6)
                }
            }
            9 -> {
                if (isCrypto) {
                    resource.getString(R.string.rethe9)
                } else {
                    resource.getString(R.string.trade_seller_cancel_pay)
                }
            }
            10 -> {
                if (isCrypto) {
                    resource.getString(R.string.ranreport_pe)
                } else {
                    resource.getString(R.string.othe6)
                }
            }
            11 -> {
                if (isCrypto) {
                    resource.getString(R.string.me87)
                } else {
                    resource.getString(R.string.othe2)
                }
            }
            12 -> {
                if (isCrypto) {
                    resource.getString(R.string.authe1)
                } else {
                    resource.getString(R.string.authe2)
                }
            }
            13 -> {
                if (isCrypto) {
                    resource.getString(R.string.xfthe0)
                } else {
                    resource.getString(R.string.xfthe)
                }
            }
            14 -> {
                if (isCrypto) {
                    resource.getString(R.string.ranreport_pe)
                } else {
                    resource.getString(R.string.othe6)
                }
            }
            // Code 15 ignores isCrypto and always returns island_text.
            15 -> {
                resource.getString(R.string.island_text)
            }
            else -> ""
        }
    }
}
