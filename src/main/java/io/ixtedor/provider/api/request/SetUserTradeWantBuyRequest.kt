package io.ixtedor.provider.api.request

import com.google.gson.annotations.SerializedName

data class SetUserTradeWantBuyRequest(
        @SerializedName("TradeWays")
        private val tradeWays: List<Int>,
        @SerializedName("amount")
        private val amount: Double
)
