/*
 * Gson fills a merchant name, id, amount and an optional list of Bonus items from JSON. amount and
 * bonusList are readable from outside, and hasBonus tells callers whether the list has any
 * content.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

class MerchantHistory {
    @SerializedName("MerchantName")
    private var merchantName: String? = null
    @SerializedName("Id")
    private var id: String? = null
    @SerializedName("Amount")
    var amount: Double = 0.0
        private set
    @SerializedName("BonusList")
    var bonusList: List<Bonus>? = null
        private set

    fun hasBonus(): Boolean {
        // False both for a missing list and for an empty one; true once at least one entry exists.
        return !(bonusList == null || bonusList!!.isEmpty())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MerchantHistory) return false

        if (merchantName != other.merchantName) return false
        if (id != other.id) return false
        if (amount.compareTo(other.amount) != 0) return false
        // List equality goes element by element in order, using each Bonus's own equals.
        if (bonusList != other.bonusList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = merchantName?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + amount.hashCode()
        result = 31 * result + (bonusList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MerchantHistory(merchantName=$merchantName, id=$id, amount=$amount, bonusList=$bonusList)"
    }
}
