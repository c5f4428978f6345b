package io.ixtedor.model

import com.google.gson.annotations.SerializedName

/**
 * The member's wallet balances, in 1e-8 units.
 */
data class Coin(
    @SerializedName("Balance") val balance: Double,
    @SerializedName("TotalBalance") val totalBalance: Double,
    @SerializedName("FreezeBalance") val freezeBalance: Double,
    @SerializedName("RewardBalance") val rewardBalance: Double
)
