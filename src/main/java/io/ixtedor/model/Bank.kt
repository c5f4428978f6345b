package io.ixtedor.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One bank of assets/cnBank.json; pinYin orders the list and gives its index letters.
 */
@Parcelize
data class Bank(
    @SerializedName("Id") val id: String,
    @SerializedName("Name") val name: String,
    @SerializedName("PinYin") val pinYin: String
) : Parcelable
