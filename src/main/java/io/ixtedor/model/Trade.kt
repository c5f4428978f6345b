/*
 * Holds one trade record that Gson fills from JSON using the keys in the @SerializedName
 * annotations, and that Android can pass between components as a Parcelable. A few helpers read
 * the stored fields: two build short "#"-prefixed ids from user ids, and two decide from the
 * numeric tradeStatus whether an objection or a chat is allowed. equals, hashCode and toString
 * cover every constructor field, private ones included. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in exactly the same order. Nullable nested objects (the notice list and
 * the two ratings) are preceded by an int presence flag, while the non-null PayWay and TradeStep
 * are written with no flag.
 */
package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Gson fills these constructor fields by their serialized keys. The private fields are never read
 * outside this class; they are used only by equals, hashCode, toString and the parcel methods, so
 * they still travel with the object and count towards equality.
 */
class Trade(
    @SerializedName("Id")
    val id: String,
    @SerializedName("Amount")
    val amount: Double,
    @SerializedName("Rate")
    private val rate: Double,
    @SerializedName("Remark")
    val remark: String?,
    @SerializedName("BookRemark")
    private val bookRemark: String?,
    @SerializedName("BuyerContext")
    private val buyerContext: String?,
    @SerializedName("CreateDate")
    val createDate: String,
    @SerializedName("BookDate")
    val bookDate: String?,
    @SerializedName("BuyerTransDate")
    private val buyerTransDate: String?,
    @SerializedName("SellerCompleteDate")
    private val sellerCompleteDate: String?,
    @SerializedName("BuyerCancelDate")
    private val buyerCancelDate: String?,
    @SerializedName("SellerCancelDate")
    private val sellerCancelDate: String?,
    @SerializedName("ApplyObjectionDate")
    private val applyObjectionDate: String?,
    @SerializedName("DeleteDate")
    private val deleteDate: String?,
    @SerializedName("TradeStatus")
    val tradeStatus: Int,
    @SerializedName("TradeType")
    private val tradeType: Int,
    @SerializedName("BuyerTradeWay")
    val buyerTradeWay: Int,
    @SerializedName("TradeWayInfo")
    val tradeWayInfo: String?,
    @SerializedName("IsBuyerView")
    private val isBuyerView: Boolean,
    @SerializedName("TradeNotices")
    val tradeNotice: List<TradeNotice>?,
    @SerializedName("ApplyObjectionUser")
    private val applyObjectionUser: Int,
    @SerializedName("IsPartner")
    private val isPartner: Boolean,
    @SerializedName("IsFavorite")
    private val isFavorite: Boolean,
    @SerializedName("HasTradeBoardNotView")
    val hasTradeBoardNotView: Boolean,
    @SerializedName("Rating")
    val rating: Float,
    @SerializedName("TotalRatingCount")
    val ratingCount: Int,
    @SerializedName("UserId")
    val userId: String,
    @SerializedName("SellerPhone")
    private val sellerPhone: String?,
    @SerializedName("SellerAccount")
    private val sellerAccount: String,
    @SerializedName("SellerNickName")
    val sellerNickName: String,
    @SerializedName("SellerIcon")
    val sellerIcon: String?,
    @SerializedName("SellerRating")
    val sellerRating: Rating?,
    @SerializedName("SellerTradeWay")
    val sellerPayWay: PayWay,
    @SerializedName("BookUserId")
    val bookUserId: String?,
    @SerializedName("BuyerPhone")
    private val buyerPhone: String?,
    @SerializedName("BuyerAccount")
    private val buyerAccount: String,
    @SerializedName("BuyerRating")
    val buyerRating: Rating?,
    @SerializedName("BuyerIcon")
    private val buyerIcon: String?,
    @SerializedName("BuyerNickName")
    val buyerNickName: String?,
    @SerializedName("BookCancelContext")
    val bookCancelContext: String?,
    @SerializedName("CancelContext")
    val cancelContext: String?,
    @SerializedName("TradeStep")
    private val tradeStep: TradeStep,
    @SerializedName("SellFee")
    val sellFee: Double,
    @SerializedName("SellFeeRate")
    val sellFeeRate: Double) : Parcelable
{
    // Returns true only when the icon is non-null and has at least one character. A value made
    // only of spaces still counts as present, because isNotEmpty checks length and not content.
    fun hasSellerIcon() : Boolean {
        return sellerIcon != null && sellerIcon.isNotEmpty()
    }

    // Takes the first six characters of userId and puts "#" in front, so "a1b2c3d4" becomes
    // "#a1b2c3". If userId is shorter than six characters, substring throws, the catch takes over
    // and an empty string is returned, so callers never see an exception here.
    fun getSellerId() : String {
        return try {
            val head = this.userId.substring(0, 6)
            String.format("#%s", head)
        } catch (ex : Exception) {
            ""
        }
    }

    // Works like getSellerId but on bookUserId. A null bookUserId makes the !! throw, and an id
    // shorter than six characters makes substring throw. Both cases are caught and produce "", so
    // an unbooked trade yields an empty buyer id.
    fun getBuyerId() : String {
        return try {
            val head = this.bookUserId!!.substring(0, 6)
            String.format("#%s", head)
        } catch (ex : Exception) {
            ""
        }
    }

    // Returns true for any status outside the set {2, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15}. For
    // example, 3 gives true and 5 gives false; 0, 1, 9 and anything above 15 also give true.
    fun canTurnObjection() : Boolean {
        return tradeStatus != 2 &&
                tradeStatus != 5 &&
                tradeStatus != 4 &&
                tradeStatus != 6 &&
                tradeStatus != 7 &&
                tradeStatus != 8 &&
                tradeStatus != 11 &&
                tradeStatus != 10 &&
                tradeStatus != 12 &&
                tradeStatus != 13 &&
                tradeStatus != 14 &&
                tradeStatus != 15
    }

    // The excluded set here is {4, 5, 6, 7, 8, 10, 11, 12, 13, 14}. It is narrower than the one in
    // canTurnObjection, so status 2 or 15 allows chat but not an objection.
    fun canChat() : Boolean {
        return tradeStatus != 5
                && tradeStatus != 4
                && tradeStatus != 6
                && tradeStatus != 7
                && tradeStatus != 8
                && tradeStatus != 11
                && tradeStatus != 10
                && tradeStatus != 12
                && tradeStatus != 13
                && tradeStatus != 14
    }

    // Compares every constructor field one by one and returns at the first difference. Any field
    // added to the constructor has to be added here and to hashCode as well, or two equal trades
    // could hash differently.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Trade) return false

        if (id != other.id) return false
        // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0.
        // This matches Double.hashCode and keeps equals and hashCode consistent.
        if (java.lang.Double.compare(amount, other.amount) != 0) return false
        if (java.lang.Double.compare(rate, other.rate) != 0) return false
        if (remark != other.remark) return false
        if (bookRemark != other.bookRemark) return false
        if (buyerContext != other.buyerContext) return false
        if (createDate != other.createDate) return false
        if (bookDate != other.bookDate) return false
        if (buyerTransDate != other.buyerTransDate) return false
        if (sellerCompleteDate != other.sellerCompleteDate) return false
        if (buyerCancelDate != other.buyerCancelDate) return false
        if (sellerCancelDate != other.sellerCancelDate) return false
        if (applyObjectionDate != other.applyObjectionDate) return false
        if (deleteDate != other.deleteDate) return false
        if (tradeStatus != other.tradeStatus) return false
        if (tradeType != other.tradeType) return false
        if (buyerTradeWay != other.buyerTradeWay) return false
        if (tradeWayInfo != other.tradeWayInfo) return false
        if (isBuyerView != other.isBuyerView) return false
        // List equality is element by element, so the result depends on TradeNotice's own equals.
        // A null list and an empty list are not equal.
        if (tradeNotice != other.tradeNotice) return false
        if (applyObjectionUser != other.applyObjectionUser) return false
        if (isPartner != other.isPartner) return false
        if (isFavorite != other.isFavorite) return false
        if (hasTradeBoardNotView != other.hasTradeBoardNotView) return false
        // Float.compare gives the same NaN and signed-zero handling for the float rating as
        // Double.compare does for the doubles.
        if (java.lang.Float.compare(rating, other.rating) != 0) return false
        if (ratingCount != other.ratingCount) return false
        if (userId != other.userId) return false
        if (sellerPhone != other.sellerPhone) return false
        if (sellerAccount != other.sellerAccount) return false
        if (sellerNickName != other.sellerNickName) return false
        if (sellerIcon != other.sellerIcon) return false
        if (sellerRating != other.sellerRating) return false
        if (sellerPayWay != other.sellerPayWay) return false
        if (bookUserId != other.bookUserId) return false
        if (buyerPhone != other.buyerPhone) return false
        if (buyerAccount != other.buyerAccount) return false
        if (buyerRating != other.buyerRating) return false
        if (buyerIcon != other.buyerIcon) return false
        if (buyerNickName != other.buyerNickName) return false
        if (bookCancelContext != other.bookCancelContext) return false
        if (cancelContext != other.cancelContext) return false
        if (tradeStep != other.tradeStep) return false
        if (java.lang.Double.compare(sellFee, other.sellFee) != 0) return false
        if (java.lang.Double.compare(sellFeeRate, other.sellFeeRate) != 0) return false

        return true
    }

    // Folds each field into the result by multiplying by 31 and adding the field's hash. Null
    // fields contribute 0 and booleans contribute 1 or 0. It covers the same fields as equals, so
    // equal trades always produce equal hashes.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + rate.hashCode()
        result = 31 * result + (remark?.hashCode() ?: 0)
        result = 31 * result + (bookRemark?.hashCode() ?: 0)
        result = 31 * result + (buyerContext?.hashCode() ?: 0)
        result = 31 * result + createDate.hashCode()
        result = 31 * result + (bookDate?.hashCode() ?: 0)
        result = 31 * result + (buyerTransDate?.hashCode() ?: 0)
        result = 31 * result + (sellerCompleteDate?.hashCode() ?: 0)
        result = 31 * result + (buyerCancelDate?.hashCode() ?: 0)
        result = 31 * result + (sellerCancelDate?.hashCode() ?: 0)
        result = 31 * result + (applyObjectionDate?.hashCode() ?: 0)
        result = 31 * result + (deleteDate?.hashCode() ?: 0)
        result = 31 * result + tradeStatus.hashCode()
        result = 31 * result + tradeType.hashCode()
        result = 31 * result + buyerTradeWay.hashCode()
        result = 31 * result + (tradeWayInfo?.hashCode() ?: 0)
        result = 31 * result + (if (isBuyerView) 1 else 0)
        result = 31 * result + (tradeNotice?.hashCode() ?: 0)
        result = 31 * result + applyObjectionUser.hashCode()
        result = 31 * result + (if (isPartner) 1 else 0)
        result = 31 * result + (if (isFavorite) 1 else 0)
        result = 31 * result + (if (hasTradeBoardNotView) 1 else 0)
        result = 31 * result + rating.hashCode()
        result = 31 * result + ratingCount.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + (sellerPhone?.hashCode() ?: 0)
        result = 31 * result + sellerAccount.hashCode()
        result = 31 * result + sellerNickName.hashCode()
        result = 31 * result + (sellerIcon?.hashCode() ?: 0)
        result = 31 * result + (sellerRating?.hashCode() ?: 0)
        result = 31 * result + sellerPayWay.hashCode()
        result = 31 * result + (bookUserId?.hashCode() ?: 0)
        result = 31 * result + (buyerPhone?.hashCode() ?: 0)
        result = 31 * result + buyerAccount.hashCode()
        result = 31 * result + (buyerRating?.hashCode() ?: 0)
        result = 31 * result + (buyerIcon?.hashCode() ?: 0)
        result = 31 * result + (buyerNickName?.hashCode() ?: 0)
        result = 31 * result + (bookCancelContext?.hashCode() ?: 0)
        result = 31 * result + (cancelContext?.hashCode() ?: 0)
        result = 31 * result + tradeStep.hashCode()
        result = 31 * result + sellFee.hashCode()
        result = 31 * result + sellFeeRate.hashCode()
        return result
    }

    // Lists every field, private ones included, so whatever prints or logs a Trade shows all of
    // them.
    override fun toString(): String {
        return "Trade(id=$id, amount=$amount, rate=$rate, remark=$remark, bookRemark=$bookRemark, buyerContext=$buyerContext, createDate=$createDate, bookDate=$bookDate, buyerTransDate=$buyerTransDate, sellerCompleteDate=$sellerCompleteDate, buyerCancelDate=$buyerCancelDate, sellerCancelDate=$sellerCancelDate, applyObjectionDate=$applyObjectionDate, deleteDate=$deleteDate, tradeStatus=$tradeStatus, tradeType=$tradeType, buyerTradeWay=$buyerTradeWay, tradeWayInfo=$tradeWayInfo, isBuyerView=$isBuyerView, tradeNotice=$tradeNotice, applyObjectionUser=$applyObjectionUser, isPartner=$isPartner, isFavorite=$isFavorite, hasTradeBoardNotView=$hasTradeBoardNotView, rating=$rating, ratingCount=$ratingCount, userId=$userId, sellerPhone=$sellerPhone, sellerAccount=$sellerAccount, sellerNickName=$sellerNickName, sellerIcon=$sellerIcon, sellerRating=$sellerRating, sellerPayWay=$sellerPayWay, bookUserId=$bookUserId, buyerPhone=$buyerPhone, buyerAccount=$buyerAccount, buyerRating=$buyerRating, buyerIcon=$buyerIcon, buyerNickName=$buyerNickName, bookCancelContext=$bookCancelContext, cancelContext=$cancelContext, tradeStep=$tradeStep, sellFee=$sellFee, sellFeeRate=$sellFeeRate)"
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the parcel format. createFromParcel reads the values positionally in
    // the same sequence, so reordering, adding or removing a write without the matching read
    // shifts every later value. writeString accepts null directly, while booleans are stored as
    // the ints 1 and 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeDouble(amount)
        parcel.writeDouble(rate)
        parcel.writeString(remark)
        parcel.writeString(bookRemark)
        parcel.writeString(buyerContext)
        parcel.writeString(createDate)
        parcel.writeString(bookDate)
        parcel.writeString(buyerTransDate)
        parcel.writeString(sellerCompleteDate)
        parcel.writeString(buyerCancelDate)
        parcel.writeString(sellerCancelDate)
        parcel.writeString(applyObjectionDate)
        parcel.writeString(deleteDate)
        parcel.writeInt(tradeStatus)
        parcel.writeInt(tradeType)
        parcel.writeInt(buyerTradeWay)
        parcel.writeString(tradeWayInfo)
        parcel.writeInt(if (isBuyerView) 1 else 0)
        // The list is written as flag 1, then the count, then each notice; a null list becomes a
        // single 0. An empty list is written as 1 followed by 0 and reads back as an empty list,
        // not null.
        if (tradeNotice != null) {
            parcel.writeInt(1)
            val count = tradeNotice.size
            parcel.writeInt(count)
            for (notice in tradeNotice) {
                // Each notice writes itself inline with flags 0, so the reader must call
                // TradeNotice.CREATOR the same number of times to consume them.
                notice.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(applyObjectionUser)
        parcel.writeInt(if (isPartner) 1 else 0)
        parcel.writeInt(if (isFavorite) 1 else 0)
        parcel.writeInt(if (hasTradeBoardNotView) 1 else 0)
        parcel.writeFloat(rating)
        parcel.writeInt(ratingCount)
        parcel.writeString(userId)
        parcel.writeString(sellerPhone)
        parcel.writeString(sellerAccount)
        parcel.writeString(sellerNickName)
        parcel.writeString(sellerIcon)
        // The presence flag lets the reader know whether a Rating follows. Without it, the reader
        // could not tell a missing rating from the start of the next field.
        if (sellerRating != null) {
            parcel.writeInt(1)
            sellerRating.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // sellerPayWay is non-null, so it is written with no flag, and the reader calls
        // PayWay.CREATOR unconditionally.
        sellerPayWay.writeToParcel(parcel, 0)
        parcel.writeString(bookUserId)
        parcel.writeString(buyerPhone)
        parcel.writeString(buyerAccount)
        if (buyerRating != null) {
            parcel.writeInt(1)
            buyerRating.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(buyerIcon)
        parcel.writeString(buyerNickName)
        parcel.writeString(bookCancelContext)
        parcel.writeString(cancelContext)
        // tradeStep is also written without a flag; TradeStep.CREATOR is read at the matching
        // position.
        tradeStep.writeToParcel(parcel, 0)
        parcel.writeDouble(sellFee)
        parcel.writeDouble(sellFeeRate)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Trade> {
            // Reads the values back in exactly the order writeToParcel wrote them. Each read
            // advances the parcel position, so the sequence of statements matters even though they
            // look independent.
            override fun createFromParcel(parcel: Parcel): Trade {
                val id = parcel.readString()
                val amount = parcel.readDouble()
                val rate = parcel.readDouble()
                val remark = parcel.readString()
                val bookRemark = parcel.readString()
                val buyerContext = parcel.readString()
                val createDate = parcel.readString()
                val bookDate = parcel.readString()
                val buyerTransDate = parcel.readString()
                val sellerCompleteDate = parcel.readString()
                val buyerCancelDate = parcel.readString()
                val sellerCancelDate = parcel.readString()
                val applyObjectionDate = parcel.readString()
                val deleteDate = parcel.readString()
                val tradeStatus = parcel.readInt()
                val tradeType = parcel.readInt()
                val buyerTradeWay = parcel.readInt()
                val tradeWayInfo = parcel.readString()
                // Any nonzero int becomes true, which reverses the 1/0 encoding used by the
                // writer.
                val isBuyerView = (parcel.readInt() != 0)
                var tradeNotices : ArrayList<TradeNotice>? = null
                // A 0 flag leaves tradeNotices null, which restores a null list. A nonzero flag is
                // followed by the count, so an empty list comes back empty.
                if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    tradeNotices = ArrayList<TradeNotice>(count)
                    // count downTo 1 runs count times, and i is not used inside the loop. With a
                    // count of 3, i takes the values 3, 2 and 1, and the notices are still
                    // appended in the order they were written because each read consumes the next
                    // notice. A count of 0 skips the loop.
                    for (i in count downTo 1) {
                        tradeNotices.add(TradeNotice.CREATOR.createFromParcel(parcel))
                    }
                }
                val applyObjectionUser = parcel.readInt()
                val isPartner = (parcel.readInt() != 0)
                val isFavorite = (parcel.readInt() != 0)
                val hasTradeBoardNotView = (parcel.readInt() != 0)
                val rating = parcel.readFloat()
                val ratingCount = parcel.readInt()
                val userId = parcel.readString()
                val sellerPhone = parcel.readString()
                val sellerAccount = parcel.readString()
                val sellerNickName = parcel.readString()
                val sellerIcon = parcel.readString()
                // The flag read comes first and decides whether a Rating follows. This mirrors the
                // if/else in writeToParcel.
                val sellerRating =
                    if (parcel.readInt() != 0) Rating.CREATOR.createFromParcel(parcel) else null
                val sellerPayWay = PayWay.CREATOR.createFromParcel(parcel)
                val bookUserId = parcel.readString()
                val buyerPhone = parcel.readString()
                val buyerAccount = parcel.readString()
                // Reads the buyer rating the same flagged way, at the position where the writer
                // put it, after buyerAccount.
                val buyerRating =
                    if (parcel.readInt() != 0) Rating.CREATOR.createFromParcel(parcel) else null
                val buyerIcon = parcel.readString()
                val buyerNickName = parcel.readString()
                val bookCancelContext = parcel.readString()
                val cancelContext = parcel.readString()
                val tradeStep = TradeStep.CREATOR.createFromParcel(parcel)
                val sellFee = parcel.readDouble()
                val sellFeeRate = parcel.readDouble()
                // The arguments are positional and must follow the constructor's declared order.
                // Swapping two values of the same type, such as two date strings, would compile
                // without error but store them in the wrong fields.
                return Trade(id, amount, rate, remark, bookRemark, buyerContext, createDate,
                    bookDate, buyerTransDate, sellerCompleteDate, buyerCancelDate, sellerCancelDate,
                    applyObjectionDate, deleteDate, tradeStatus, tradeType, buyerTradeWay,
                    tradeWayInfo, isBuyerView, tradeNotices, applyObjectionUser, isPartner,
                    isFavorite, hasTradeBoardNotView, rating, ratingCount, userId, sellerPhone,
                    sellerAccount, sellerNickName, sellerIcon, sellerRating, sellerPayWay,
                    bookUserId, buyerPhone, buyerAccount, buyerRating, buyerIcon, buyerNickName,
                    bookCancelContext, cancelContext, tradeStep, sellFee, sellFeeRate)
            }

            // Gives the framework a correctly typed array of nulls to fill when it unpacks arrays
            // of Trade.
            override fun newArray(size: Int): Array<Trade?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * There is one formatter shared by every Trade. Its pattern has no time-zone field, so
         * text is parsed and formatted in the device's default zone, and the locale is the default
         * one.
         */
        private val dateFormat : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    }
}
