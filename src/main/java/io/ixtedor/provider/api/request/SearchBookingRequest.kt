package io.ixtedor.provider.api.request

import com.google.gson.annotations.SerializedName

data class SearchBookingRequest(
        @SerializedName("TradeWay")
        private var tradeWay: List<Int>,
        @SerializedName("Min")
        private var min: Double,
        @SerializedName("Max")
        private var max: Double,
        @SerializedName("SDateTime")
        private var sDateTime: String,
        @SerializedName("EDateTime")
        private var eDateTime: String,
        @SerializedName("OrderDateTime")
        private var orderDateTime: String,
        @SerializedName("PerPage")
        private var perPage: Int
)
