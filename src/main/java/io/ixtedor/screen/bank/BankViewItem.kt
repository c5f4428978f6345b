/*
 * Gson-mapped row data: an Int type tag with a nullable header, Bank and image resource id.
 */
package io.ixtedor.screen.bank

import com.google.gson.annotations.SerializedName
import io.ixtedor.model.Bank

data class BankViewItem(
    @SerializedName("type") val type: Int,
    @SerializedName("header") val header: String?,
    @SerializedName("bank") val bank: Bank?,
    @SerializedName("bankImageRes") val bankImageRes: Int?
) {

    companion object

}
