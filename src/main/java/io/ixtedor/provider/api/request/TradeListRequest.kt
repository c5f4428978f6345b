package io.ixtedor.provider.api.request

import com.google.gson.annotations.SerializedName

data class TradeListRequest(
        @SerializedName("TradeId")
        private val tradeId: String,
        @SerializedName("PerPage")
        private val perPage: Int,
        @SerializedName("PayWay")
        private val payWay: List<Int>,
        @SerializedName("MinAmount")
        private val minAmount: Double,
        @SerializedName("MaxAmount")
        private val maxAmount: Double
)
