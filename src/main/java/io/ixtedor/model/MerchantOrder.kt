/*
 * Holds an order parsed from JSON by Gson, with 23 fields keyed by @SerializedName names, most in
 * Pascal case and the exchange rates with underscores. Six of them, orderId, merchantName, amount
 * and the three event values, have public getters and private setters. The rest are private and
 * show only through equals, hashCode and toString. equals and hashCode walk the fields in the same
 * order, so a new field must join all three methods to keep equal objects hashing alike.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

class MerchantOrder {
    @SerializedName("MerchantId")
    private var merchantId: String? = null
    @SerializedName("OrderId")
    var orderId: String? = null
        /**
         * Callers can read this value but not set it; Gson writes the backing field by reflection,
         * not through the setter.
         */
        private set
    @SerializedName("MerchantOrderId")
    private var merchantOrderId: String? = null
    @SerializedName("MerchantName")
    var merchantName: String? = null
        private set
    @SerializedName("OrderDescription")
    private var orderDescription: String? = null
    @SerializedName("Attach")
    private var attach: String? = null
    @SerializedName("Currency")
    private var currency: String? = null
    @SerializedName("Amount")
    var amount: Double = 0.0
        private set
    @SerializedName("OrderBuildTimeSpan")
    private var orderBuildTimeSpan: Long = 0
    @SerializedName("OrderExpireTimeSpan")
    private var orderExpireTimeSpan: Long = 0
    @SerializedName("CreateDate")
    private var createDate: String? = null
    @SerializedName("ExpireDate")
    private var expireDate: String? = null
    /**
     * orderStatus stays a raw Int, and this class maps it to no named states.
     */
    @SerializedName("OrderStatus")
    private var orderStatus: Int = 0
    @SerializedName("IsPush")
    private var isPush: Boolean = false
    @SerializedName("Symbol")
    private var symbol: String? = null
    @SerializedName("ReferUrl")
    private var referUrl: String? = null
    /**
     * The three rates are Int, so Gson rejects a fractional JSON number such as 1.5 for them with
     * a NumberFormatException rather than rounding it.
     */
    @SerializedName("CNY_ExchangeRate")
    private var cNYExchangeRate: Int = 0
    @SerializedName("TWD_ExchangeRate")
    private var tWDExchangeRate: Int = 0
    @SerializedName("CGP_ExchangeRate")
    private var cGPExchangeRate: Int = 0
    @SerializedName("PaymentId")
    private var paymentId: String? = null
    @SerializedName("EventId")
    var eventId: String? = null
        private set
    @SerializedName("EventTitle")
    var eventTitle: String? = null
        private set
    @SerializedName("EventContext")
    var eventContext: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MerchantOrder) return false

        if (merchantId != other.merchantId) return false
        if (orderId != other.orderId) return false
        if (merchantOrderId != other.merchantOrderId) return false
        if (merchantName != other.merchantName) return false
        if (orderDescription != other.orderDescription) return false
        if (attach != other.attach) return false
        if (currency != other.currency) return false
        // amount is compared with compareTo so NaN matches NaN and 0.0 differs from -0.0, agreeing
        // with Double.hashCode below.
        if (amount.compareTo(other.amount) != 0) return false
        if (orderBuildTimeSpan != other.orderBuildTimeSpan) return false
        if (orderExpireTimeSpan != other.orderExpireTimeSpan) return false
        if (createDate != other.createDate) return false
        if (expireDate != other.expireDate) return false
        if (orderStatus != other.orderStatus) return false
        if (isPush != other.isPush) return false
        if (symbol != other.symbol) return false
        if (referUrl != other.referUrl) return false
        if (cNYExchangeRate != other.cNYExchangeRate) return false
        if (tWDExchangeRate != other.tWDExchangeRate) return false
        if (cGPExchangeRate != other.cGPExchangeRate) return false
        if (paymentId != other.paymentId) return false
        if (eventId != other.eventId) return false
        if (eventTitle != other.eventTitle) return false
        if (eventContext != other.eventContext) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, with null fields adding 0.
        // Int overflow simply wraps, so the result can be negative.
        var result = merchantId?.hashCode() ?: 0
        result = 31 * result + (orderId?.hashCode() ?: 0)
        result = 31 * result + (merchantOrderId?.hashCode() ?: 0)
        result = 31 * result + (merchantName?.hashCode() ?: 0)
        result = 31 * result + (orderDescription?.hashCode() ?: 0)
        result = 31 * result + (attach?.hashCode() ?: 0)
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + amount.hashCode()
        // Long.hashCode XORs the high and low 32 bits, so two spans that differ only above bit 31
        // can still hash alike.
        result = 31 * result + orderBuildTimeSpan.hashCode()
        result = 31 * result + orderExpireTimeSpan.hashCode()
        result = 31 * result + (createDate?.hashCode() ?: 0)
        result = 31 * result + (expireDate?.hashCode() ?: 0)
        result = 31 * result + orderStatus.hashCode()
        // Booleans add 1 for true and 0 for false.
        result = 31 * result + (if (isPush) 1 else 0)
        result = 31 * result + (symbol?.hashCode() ?: 0)
        result = 31 * result + (referUrl?.hashCode() ?: 0)
        result = 31 * result + cNYExchangeRate.hashCode()
        result = 31 * result + tWDExchangeRate.hashCode()
        result = 31 * result + cGPExchangeRate.hashCode()
        result = 31 * result + (paymentId?.hashCode() ?: 0)
        result = 31 * result + (eventId?.hashCode() ?: 0)
        result = 31 * result + (eventTitle?.hashCode() ?: 0)
        result = 31 * result + (eventContext?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Includes every field, private ones too, so the string shows the full order including
        // paymentId and referUrl.
        return "MerchantOrder(merchantId=$merchantId, orderId=$orderId, merchantOrderId=$merchantOrderId, merchantName=$merchantName, orderDescription=$orderDescription, attach=$attach, currency=$currency, amount=$amount, orderBuildTimeSpan=$orderBuildTimeSpan, orderExpireTimeSpan=$orderExpireTimeSpan, createDate=$createDate, expireDate=$expireDate, orderStatus=$orderStatus, isPush=$isPush, symbol=$symbol, referUrl=$referUrl, cNYExchangeRate=$cNYExchangeRate, tWDExchangeRate=$tWDExchangeRate, cGPExchangeRate=$cGPExchangeRate, paymentId=$paymentId, eventId=$eventId, eventTitle=$eventTitle, eventContext=$eventContext)"
    }
}
