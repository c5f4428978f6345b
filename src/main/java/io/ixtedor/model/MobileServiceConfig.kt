/*
 * Holds a service configuration read by Gson from JSON keys and exposes it as read-only values.
 * Two flag strings stay private and are turned into booleans by isWithdrawOpen and isExchangeOpen.
 * equals, hashCode and toString all cover the same nine mapped fields, private flags included, so
 * two configs are equal only when every field matches.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped service configuration; setters are private, so values come only from deserialization
 * and fields missing from the JSON keep their defaults (null, "" or 0).
 */
class MobileServiceConfig {

    @SerializedName("MobileServiceVersion")
    var mobileServiceVersion: String = ""
        private set

    @SerializedName("LabelTitle")
    var labelTitle: String? = null
        private set

    @SerializedName("NewsUrl")
    var newsUrl: String? = null
        private set

    @SerializedName("ApiDelayShow")
    var apiDelayShow: Int = 0
        private set

    @SerializedName("ApiDelayEvent")
    var apiDelayEvent: Int = 0
        private set

    @SerializedName("BannerImg")
    var bannerImg: String = ""
        private set

    /**
     * The raw flag has no getter, so callers read it only through isWithdrawOpen.
     */
    @SerializedName("IsWithdraw")
    private var isWithdraw: String? = null

    @SerializedName("EtherscanUrl")
    var etherScanUrl: String? = null
        private set

    /**
     * True only for exactly "Y". A missing key (null), "N", a lowercase "y" or any other value
     * gives false.
     */
    val isWithdrawOpen: Boolean
        get() = isWithdraw == "Y"

    /**
     * Uses the same "Y"-only rule for IsExchange. Gson maps by the annotated name, so declaring
     * the field below this method does not change how it is filled.
     */
    fun isExchangeOpen(): Boolean {
        return isExchange == "Y"
    }

    @SerializedName("IsExchange") private var isExchange: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MobileServiceConfig) return false

        if (mobileServiceVersion != other.mobileServiceVersion) return false
        if (labelTitle != other.labelTitle) return false
        if (newsUrl != other.newsUrl) return false
        if (apiDelayShow != other.apiDelayShow) return false
        if (apiDelayEvent != other.apiDelayEvent) return false
        if (bannerImg != other.bannerImg) return false
        if (isWithdraw != other.isWithdraw) return false
        if (isExchange != other.isExchange) return false
        return etherScanUrl == other.etherScanUrl
    }

    /**
     * Folds the same nine fields that equals compares, multiplying by 31 at each step, so equal
     * configs always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = mobileServiceVersion?.hashCode() ?: 0
        result = 31 * result + (labelTitle?.hashCode() ?: 0)
        result = 31 * result + (newsUrl?.hashCode() ?: 0)
        result = 31 * result + apiDelayShow.hashCode()
        result = 31 * result + apiDelayEvent.hashCode()
        result = 31 * result + (bannerImg?.hashCode() ?: 0)
        result = 31 * result + (isWithdraw?.hashCode() ?: 0)
        result = 31 * result + (isExchange?.hashCode() ?: 0)
        result = 31 * result + (etherScanUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MobileServiceConfig(mobileServiceVersion=$mobileServiceVersion, labelTitle=$labelTitle, " +
                "newsUrl=$newsUrl, " +
                "apiDelayShow=$apiDelayShow, apiDelayEvent=$apiDelayEvent, " +
                "bannerImg=$bannerImg, " +
                "isWithdraw=$isWithdraw, " +
                "isExchange=$isExchange, " +
                "etherScanUrl=$etherScanUrl)"
    }

}
