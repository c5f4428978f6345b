package io.ixtedor.model

import com.google.gson.annotations.SerializedName

/**
 * A bonus that a merchant payment won; its type picks the dialog that shows it.
 */
data class Bonus(
    @SerializedName("Type") private val type: String,
    @SerializedName("BonusAmount") val bonusAmount: Double,
    @SerializedName("BonusRate") val bonusRate: Double
) {

    enum class TYPE { BAO, PIG }

    /**
     * Matches the server text to an enum name exactly. Any other text, including a different case,
     * gives null.
     */
    fun type(): TYPE? = TYPE.values().firstOrNull { it.name == type }
}
