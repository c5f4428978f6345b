/*
 * Models a user's payment details (bank account, Alipay, WeChat), mapped from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * move all eleven values as strings in one fixed order, and that order matches the constructor's
 * parameter order. Top-level extension functions check which payment methods are filled in and
 * format their details as text.
 */
package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The order of the constructor parameters is the order CREATOR passes parcel values back in.
 * Reordering these parameters without changing both parcel methods would put values into the wrong
 * properties.
 */
class PayWay(
        @SerializedName("Id")
        private var id: String?,

        @SerializedName("Bank")
        var bank: String?,

        @SerializedName("Branch")
        private var branch: String?,

        @SerializedName("BankAccount")
        var bankAccount: String?,

        @SerializedName("AccountName")
        var bankAccountName: String?,

        @SerializedName("CreateDate")
        private val createDate: String,

        @SerializedName("ModifyDate")
        private val modifyDate: String,

        @SerializedName("AliPayName")
        var aliPayName: String?,

        @SerializedName("AliPayQRCode")
        var aliPayQRCode: String?,

        @SerializedName("WeChatQRCode")
        var weChatQRCode: String?,

        @SerializedName("WeChatName")
        var weChatName: String?)
    : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayWay) return false
        if (id != other.id) return false
        if (bank != other.bank) return false
        if (branch != other.branch) return false
        if (bankAccount != other.bankAccount) return false
        if (bankAccountName != other.bankAccountName) return false
        if (createDate != other.createDate) return false
        if (modifyDate != other.modifyDate) return false
        if (aliPayName != other.aliPayName) return false
        if (aliPayQRCode != other.aliPayQRCode) return false
        if (weChatQRCode != other.weChatQRCode) return false
        return weChatName == other.weChatName
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (bank?.hashCode() ?: 0)
        result = 31 * result + (branch?.hashCode() ?: 0)
        result = 31 * result + (bankAccount?.hashCode() ?: 0)
        result = 31 * result + (bankAccountName?.hashCode() ?: 0)
        result = 31 * result + (createDate.hashCode())
        result = 31 * result + (modifyDate.hashCode())
        result = 31 * result + (aliPayName?.hashCode() ?: 0)
        result = 31 * result + (aliPayQRCode?.hashCode() ?: 0)
        result = 31 * result + (weChatQRCode?.hashCode() ?: 0)
        result = 31 * result + (weChatName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PayWay(" +
                "id=$id, " +
                "bank=$bank, " +
                "branch=$branch, " +
                "bankAccount=$bankAccount, " +
                "bankAccountName=$bankAccountName, " +
                "createDate=$createDate, " +
                "modifyDate=$modifyDate, " +
                "aliPayName=$aliPayName, " +
                "aliPayQRCode=$aliPayQRCode, " +
                "weChatQRCode=$weChatQRCode, " +
                "weChatName=$weChatName" +
                ")"
    }

    /**
     * Writes the strings in constructor order. Any field that is added, removed or moved here must
     * be mirrored in createFromParcel, or every later value shifts by one position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.bank)
        parcel.writeString(this.branch)
        parcel.writeString(this.bankAccount)
        parcel.writeString(this.bankAccountName)
        parcel.writeString(this.createDate)
        parcel.writeString(this.modifyDate)
        parcel.writeString(this.aliPayName)
        parcel.writeString(this.aliPayQRCode)
        parcel.writeString(this.weChatQRCode)
        parcel.writeString(this.weChatName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayWay> = object : Parcelable.Creator<PayWay> {
            // Reads the eleven strings back in exactly the order writeToParcel wrote them, passing
            // each straight into the matching constructor position.
            override fun createFromParcel(source: Parcel): PayWay = PayWay(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString())

            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // requires.
            override fun newArray(size: Int): Array<PayWay?> = arrayOfNulls(size)
        }
    }
}

// tradeWay: 0 = Alipay, 1 = WeChat, 2 = bank card
fun PayWay.hasBuyerTradeWay(tradeWay: Int): Boolean{
    // Any code other than 0, 1 or 2 returns false, even when every payment method is filled in.
    // For example, tradeWay 3 always gives false.
    return when(tradeWay) {
        0 -> hasAliPay()
        1 -> hasWechat()
        2 -> hasBankCard()
        else -> false
    }
}


/**
 * True only when none of the three methods is present. With only bankAccount set to "123",
 * hasBankCard is true, so isEmpty is false.
 */
fun PayWay.isEmpty(): Boolean {
    return !(this.hasAliPay() || this.hasWechat() || this.hasBankCard())
}

/**
 * Requires all three methods to be present. Having one or two of them still gives false.
 */
fun PayWay.isFull(): Boolean {
    return this.hasAliPay() && this.hasWechat() && this.hasBankCard()
}

/**
 * Both the name and the QR code must be non-null and non-empty. A name with an empty QR code
 * fails. A value of only spaces passes, because it is compared only with "".
 */
fun PayWay.hasAliPay(): Boolean {
    return this.aliPayName != null && this.aliPayName != "" &&
            this.aliPayQRCode != null && this.aliPayQRCode != ""
}

fun PayWay.hasWechat(): Boolean {
    return this.weChatName != null && this.weChatName != "" &&
            this.weChatQRCode != null && this.weChatQRCode != ""
}

/**
 * Only bankAccount is checked. bank and bankAccountName can still be null here, and they then
 * appear as "null" in bankInfo.
 */
fun PayWay.hasBankCard(): Boolean {
    return this.bankAccount != null &&
            this.bankAccount != ""
}

// 将支付宝相关信息打包成字符串
fun PayWay.alipayInfo(): String {
    // String.format renders a null aliPayName as the text "null", so this never returns null.
    return String.format("%s", aliPayName)
}

// 将微信相关信息打包成字符串
fun PayWay.wechatInfo(): String {
    // A null weChatName also comes back as the text "null".
    return String.format("%s", weChatName)
}

// 将银行卡相关信息打包成字符串
fun PayWay.bankInfo(split: String): String {
    // For example, bank "A", account "123", name "B" and split " | " give "A | 123 | B". Null
    // parts are printed as "null".
    return String.format("%s%s%s%s%s", bank, split, bankAccount, split, bankAccountName)
}
