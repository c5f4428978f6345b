/*
 * Holds a user's fee figures read from JSON by Gson, and the calculate extension turns them into
 * the fee for a trade. Value equality covers all five fields, and doubles are compared in a way
 * that agrees with their hashes.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

// 用户交易费用
class UserTradeFee {
    // 冻结金额
    @SerializedName("SellTotal")
    val sellTotal: Double = 0.toDouble()

    // 充值总额
    @SerializedName("GetOnTotal")
    val getOnTotal: Double = 0.toDouble()

    // 减免手续费的额度
    @SerializedName("FreeFeeTotal")
    val freeFeeTotal: Double = 0.toDouble()

    // 现行手续费率
    @SerializedName("SellFeeRate")
    val sellFeeRate: Double = 0.toDouble()


    /**
     * Private and read only by equals, hashCode and toString.
     */
    @SerializedName("Id")
    private val id: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserTradeFee) return false

        val that = other as UserTradeFee?

        if (java.lang.Double.compare(that!!.freeFeeTotal, freeFeeTotal) != 0) return false
        if (java.lang.Double.compare(
                that.getOnTotal,
                getOnTotal
            ) != 0
        ) return false
        // A null-safe id check in which two null ids count as equal.
        if (if (id != null) id != that.id else that.id != null) return false
        if (java.lang.Double.compare(
                that.sellFeeRate,
                sellFeeRate
            ) != 0
        ) return false
        return java.lang.Double.compare(that.sellTotal, sellTotal) == 0
    }

    override fun hashCode(): Int {
        var result: Int
        var temp: Long
        temp = java.lang.Double.doubleToLongBits(freeFeeTotal)
        // Each double's bits are folded to an Int as bits xor (bits >>> 32), the same folding
        // Double.hashCode uses, and then chained with 31.
        result = (temp xor temp.ushr(32)).toInt()
        temp = java.lang.Double.doubleToLongBits(getOnTotal)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        result = 31 * result + (id?.hashCode() ?: 0)
        temp = java.lang.Double.doubleToLongBits(sellFeeRate)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        temp = java.lang.Double.doubleToLongBits(sellTotal)
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        return result
    }

    override fun toString(): String {
        return "UserTradeFee(freeFeeTotal=" + freeFeeTotal + ", getOnTotal=" + getOnTotal + ", id=" + id + ", sellFeeRate=" + sellFeeRate + ", sellTotal=" + sellTotal + ")"
    }
}

// 计算手续费 (可附加额外费用)
fun UserTradeFee.calculate(surchargeFee: Double): Double {
    // The fee is (sellTotal + getOnTotal + surchargeFee - freeFeeTotal) * sellFeeRate / 1000. With
    // 100, 50, 10, a free total of 60 and a rate of 2 this gives 100 * 0.002 = 0.2. Once
    // freeFeeTotal covers the whole sum, the result is 0.0 rather than negative.
    return if (freeFeeTotal >= sellTotal + getOnTotal + surchargeFee) {
        0.0
    } else {
        (sellTotal + getOnTotal + surchargeFee - freeFeeTotal) * (sellFeeRate / 1000.0)
    }
}
