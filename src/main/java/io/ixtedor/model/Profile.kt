/*
 * Holds the signed-in user's account profile as read by Gson from JSON. Most fields have public
 * getters and private setters. Several fields are fully private and show up only in equals,
 * hashCode and toString. userSimpleId builds a short display id from the start of id. equals
 * compares all twenty fields, and hashCode folds the same twenty with a factor of 31, so equal
 * profiles always hash alike.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

class Profile {

    @SerializedName("Id")
    var id: String = ""
        private set

    @SerializedName("Email")
    var email: String = ""
        private set

    @SerializedName("Mobile")
    var mobile: String? = null
        private set

    @SerializedName("Wallet_Addr")
    var walletAddress: String? = null
        private set

    /**
     * Private fields like this one have no getter. Gson fills them by reflection, and within this
     * class they are read only by equals, hashCode and toString.
     */
    @SerializedName("IsEnable")
    private var isEnable: Int = 0

    @SerializedName("SalePass")
    var salePass: String? = null
        private set

    @SerializedName("LoginDate")
    private var loginDate: String? = null

    /**
     * Stays 0.0 when the FeeRate key is missing from the JSON.
     */
    @SerializedName("FeeRate")
    var feeRate: Double = 0.toDouble()
        private set

    @SerializedName("IsPartner")
    var isPartner: Boolean = false
        private set

    @SerializedName("GoogleAuthenticator")
    private var googleAuthenticator: String? = null

    @SerializedName("CountryCode")
    var countryCode: String? = null
        private set

    @SerializedName("IsVerifyPhone")
    private var isVerifyPhone: Boolean = false

    @SerializedName("IsVerifyEmail")
    private var isVerifyEmail: Boolean = false

    @SerializedName("DisplayName")
    private var displayName: String? = null

    @SerializedName("WalletStatus")
    private var walletStatus: Int = 0

    /**
     * Stays 0 when the ServerTime key is missing.
     */
    @SerializedName("ServerTime")
    var serverTime: Long = 0
        private set

    @SerializedName("IsHiddenTrade")
    var isHiddenTrade: Boolean = false
        private set

    @SerializedName("NickName")
    var nickName: String? = null
        private set

    @SerializedName("Icon")
    private var icon: String? = null

    @SerializedName("Background")
    private var background: String? = null

    /**
     * 精简的ID
     */
    val userSimpleId: String
        get() = try {
            // Prefixes "#" to the first USER_SIMPLE_ID_LENGTH characters of id. For example,
            // "abcdef1234" becomes "#abcdef". An id shorter than six characters, including the
            // default "", makes substring throw. The catch block then returns "".
            String.format("#%s", id!!.substring(0, USER_SIMPLE_ID_LENGTH))
        } catch (e: Exception) {
            ""
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Profile) return false
        if (id != other.id) return false
        if (email != other.email) return false
        if (mobile != other.mobile) return false
        if (walletAddress != other.walletAddress) return false
        if (isEnable != other.isEnable) return false
        if (salePass != other.salePass) return false
        if (loginDate != other.loginDate) return false
        // Compares the Double with compareTo rather than ==. This treats NaN as equal to NaN and
        // 0.0 as different from -0.0, which matches how Double.hashCode behaves below.
        if (feeRate compareTo other.feeRate != 0) return false
        if (isPartner != other.isPartner) return false
        if (googleAuthenticator != other.googleAuthenticator) return false
        if (countryCode != other.countryCode) return false
        if (isVerifyPhone != other.isVerifyPhone) return false
        if (isVerifyEmail != other.isVerifyEmail) return false
        if (displayName != other.displayName) return false
        if (walletStatus != other.walletStatus) return false
        if (serverTime != other.serverTime) return false
        if (isHiddenTrade != other.isHiddenTrade) return false
        if (nickName != other.nickName) return false
        if (icon != other.icon) return false
        return background == other.background
    }

    /**
     * Folds the fields in the same order and set that equals checks, multiplying the running value
     * by 31 before adding each field's hash.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (mobile?.hashCode() ?: 0)
        result = 31 * result + (walletAddress?.hashCode() ?: 0)
        result = 31 * result + isEnable.hashCode()
        result = 31 * result + (salePass?.hashCode() ?: 0)
        result = 31 * result + (loginDate?.hashCode() ?: 0)
        result = 31 * result + feeRate.hashCode()
        // Booleans add 1 for true and 0 for false. The same rule applies to isVerifyPhone,
        // isVerifyEmail and isHiddenTrade.
        result = 31 * result + if (isPartner) 1 else 0
        result = 31 * result + (googleAuthenticator?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + if (isVerifyPhone) 1 else 0
        result = 31 * result + if (isVerifyEmail) 1 else 0
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + walletStatus.hashCode()
        // The Long hash mixes the high and low 32 bits of serverTime into one Int.
        result = 31 * result + serverTime.hashCode()
        result = 31 * result + if (isHiddenTrade) 1 else 0
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (background?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints all twenty fields, the private ones included.
     */
    override fun toString(): String {
        return "Profile(" +
                "id=$id, " +
                "email=$email, " +
                "mobile=$mobile, " +
                "walletAddress=$walletAddress, " +
                "isEnable=$isEnable, " +
                "salePass=$salePass, " +
                "loginDate=$loginDate, " +
                "feeRate=$feeRate, " +
                "isPartner=$isPartner, " +
                "googleAuthenticator=$googleAuthenticator, " +
                "countryCode=$countryCode, " +
                "isVerifyPhone=$isVerifyPhone, " +
                "isVerifyEmail=$isVerifyEmail, " +
                "displayName=$displayName, " +
                "walletStatus=$walletStatus, " +
                "serverTime=$serverTime, " +
                "isHiddenTrade=$isHiddenTrade, " +
                "nickName=$nickName, " +
                "icon=$icon, " +
                "background=$background" +
                ")"
    }

    companion object {
        /**
         * Sets how many leading characters of id userSimpleId keeps.
         */
        private const val USER_SIMPLE_ID_LENGTH = 6
    }
}
