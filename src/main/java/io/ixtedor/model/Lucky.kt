/*
 * Gson fills the private fields from JSON keys named by @SerializedName and keeps the declared
 * defaults for any absent key. Outside code reads only bonusRate and the trimmed nick name, while
 * equals, hashCode and toString cover all six fields in one order.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

class Lucky {
    @SerializedName("Id")
    private var id: String? = null
    @SerializedName("isShow")
    private var isShow: Boolean = false
    @SerializedName("Amount")
    private var amount: Double = 0.0
    @SerializedName("NickyName")
    private var nickyName: String? = null
    @SerializedName("BonusRate")
    var bonusRate: Float = 0.toFloat()
        private set
    @SerializedName("CreateDatetime")
    private var createDatetime: String? = null

    // Nick name cut to its first 12 characters plus "..." when it is 13 or more characters long
    fun simpleNickName(): String {
        // Requires nickyName to be non-null, since each !! throws otherwise; a 12-character name
        // returns as is, while the 13-character "abcdefghijklm" becomes "abcdefghijkl...", 15
        // characters.
        return if (this.nickyName!!.length < 13) {
            nickyName!!
        } else {
            "${nickyName!!.substring(0, 12)}..."
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Lucky) return false

        if (id != other.id) return false
        if (isShow != other.isShow) return false
        // compareTo rather than == so NaN matches NaN and 0.0 differs from -0.0, agreeing with
        // hashCode; bonusRate below is compared the same way.
        if (amount.compareTo(other.amount) != 0) return false
        if (nickyName != other.nickyName) return false
        if (bonusRate.compareTo(other.bonusRate) != 0) return false
        if (createDatetime != other.createDatetime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (if (isShow) 1 else 0)
        result = 31 * result + amount.hashCode()
        // No ?: 0 is needed here, because Kotlin's hashCode on a nullable value gives 0 for null.
        result = 31 * result + nickyName.hashCode()
        result = 31 * result + bonusRate.hashCode()
        result = 31 * result + (createDatetime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Lucky(id=$id, isShow=$isShow, amount=$amount, nickyName=$nickyName, bonusRate=$bonusRate, createDatetime=$createDatetime)"
    }
}
