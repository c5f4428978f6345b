/*
 * Describes one row of the buy list, where type decides which of the nullable fields is meant to
 * be set. The annotations map each field to a JSON key for Gson. The companion constants are the
 * view types the adapter switches on.
 */
package io.ixtedor.screen.buy

import com.google.gson.annotations.SerializedName

import io.ixtedor.model.TradeSimple
import io.ixtedor.model.Wish

data class BuyListItem(
        @SerializedName("type")
        val type: Int,
        @SerializedName("with")
        val wish: Wish?,
        @SerializedName("isWishItemEmpty")
        val isWishItemEmpty: Boolean,
        @SerializedName("wishItem")
        val wishItem: TradeSimple?,
        @SerializedName("tradeItem")
        val tradeItem: TradeSimple?
) {

    // List view types
    companion object {
        const val WISH = 1
        const val WISH_ITEM = 2
        const val TRADE_ITEM = 3
        const val DIVIDER = 4

    }
}
