/*
 * Gives the follow-up title shown after the step named by TradeFlowTitleProvider, using the same
 * trade type codes. Only codes 2, 3 and 9 depend on isCrypto. Codes 4 to 8, 10, 11 and 14 share
 * the others string, and unknown codes return an empty string.
 */
package io.ixtedor.provider

import io.ixtedor.R
import io.ixtedor.provider.resource.AppResource

class TradeNextFlowTitleProvider(private val resource: AppResource) {

    companion object

    fun getTitle(tradeType: Int, isCrypto: Boolean): String {
        return when (tradeType) {
            2 -> {
                if (isCrypto) {
                    resource.getString(R.string.report_pe1)
                } else {
                    resource.getString(R.string.me8)
                }
            }
            3 -> {
                if (isCrypto) {
                    resource.getString(R.string.me9)
                } else {
                    resource.getString(R.string.reme0)
                }
            }
            // Codes 4, 5, 6, 7, 8, 10, 11 and 14 return the same others text whatever isCrypto is.
            4 -> {
                resource.getString(R.string.others)
            }
            5 -> {
                resource.getString(R.string.others)
            }
            6 -> {
                resource.getString(R.string.others)
            }
            7 -> {
                resource.getString(R.string.others)
            }
            8 -> {
                resource.getString(R.string.others)
            }
            9 -> {
                if (isCrypto) {
                    resource.getString(R.string.reth)
                } else {
                    resource.getString(R.string.rethe0)
                }
            }
            10 -> {
                resource.getString(R.string.others)
            }
            11 -> {
                resource.getString(R.string.others)
            }
            // Both branches for codes 12 and 13 load circle, so isCrypto has no effect on them.
            12 -> {
                if (isCrypto) {
                    resource.getString(R.string.circle)
                } else {
                    resource.getString(R.string.circle)
                }
            }
            13 -> {
                if (isCrypto) {
                    resource.getString(R.string.circle)
                } else {
                    resource.getString(R.string.circle)
                }
            }
            14 -> {
                resource.getString(R.string.others)
            }
            // Code 15 returns island_text5 for both crypto and non-crypto trades.
            15 -> {
                if (isCrypto) {
                    resource.getString(R.string.island_text5)
                } else {
                    resource.getString(R.string.island_text5)
                }
            }
            else -> ""
        }
    }
}
