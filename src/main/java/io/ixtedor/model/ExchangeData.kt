/*
 * Gson model of exchange settings. Only limitAmount and fundingFee are public, and the other three
 * fields are private with no accessors here.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

data class ExchangeData(
    @SerializedName("LimitAmount") val limitAmount: Double,
    @SerializedName("FundingFee") val fundingFee: Double,
    @SerializedName("SendUserSysWallByReciveOutsiteCGP") private val sendUserSysWallByReciveOutsiteCGP: String?,
    @SerializedName("IsAutoSendCGPToUser") private val isAutoSendCGPToUser: Boolean,
    @SerializedName("ModifyDate") private val modifyDate: String?
)
