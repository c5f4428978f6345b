/*
 * Holds a trader's profile, filled by Gson from the JSON keys in each SerializedName: ratings,
 * favourite and hidden-trade flags, an average send time and a PayWay. Three computed properties
 * turn raw fields into display values. The first picks a drawable from the email's first
 * character, the second falls back from the nickname to the email's local part, and the third
 * shortens the id. equals and hashCode both cover all fifteen stored fields, so instances built
 * from identical JSON compare equal and hash alike.
 */
package io.ixtedor.model

import io.ixtedor.R
import com.google.gson.annotations.SerializedName

// 交易者信息
class UserPage {
    // 用户Id
    @SerializedName("Id")
    private var id: String? = null

    // 用户Email
    @SerializedName("Email")
    var email: String? = null
        /**
         * Outside code can read email, but only this class, or Gson through reflection, can assign
         * it.
         */
        private set

    // 用户头像
    @SerializedName("Icon")
    var avatar: String? = null

    // 用户头像背景图
    @SerializedName("Background")
    var avatarBackground: String? = null

    // 用户昵称
    @SerializedName("NickName")
    var nickName: String? = null

    // 用户关于信息
    @SerializedName("AboutMe")
    var aboutMe: String? = null

    // 总评价次数
    @SerializedName("TotalRatingCount")
    private var totalRatingCount: Int = 0

    // 卖方评价次数
    @SerializedName("SellerRatingCount")
    private var sellerRatingCount: Int = 0

    // 卖方评价分
    @SerializedName("SellerRatingAvg")
    private var sellerRatingAvg: Float = 0.toFloat()

    // 买方评价次数
    @SerializedName("BuyerRatingCount")
    private var buyerRatingCount: Int = 0

    // 买方评价分
    @SerializedName("BuyerRatingAvg")
    private var buyerRatingAvg: Float = 0.toFloat()

    // 用户重复交易收藏标识
    @SerializedName("IsFavorite")
    private var isFavorite: Boolean = false

    // 用户平均订单付款时长
    @SerializedName("AvgSendCoinTime")
    private var avgSendCoinTime: Float = 0.toFloat()

    // 用户隐藏交易标识
    @SerializedName("IsHiddenTrade")
    private var isHiddenTrade: Boolean = false

    // 用户可选交易方法
    @SerializedName("SellerTradeWay")
    private var sellerTradeWay: PayWay? = null

    // 按 email 首字符选取默认头像背景
    val defaultAvatarBackground: Int
        get() = try {
            // The first character's code modulo 4 picks one of four gradients, e.g. "alice@x"
            // gives 97 % 4 = 1 and shape_gradient1. A null email throws from !! and an empty one
            // throws from first(), and the catch passes either on to the caller.
            when (email!!.first().toInt() % 4) {
                0 -> R.drawable.shape_gradient0
                1 -> R.drawable.shape_gradient1
                2 -> R.drawable.shape_gradient2
                3 -> R.drawable.shape_gradient3
                else -> throw Exception("impossible")
            }
        } catch (e: Exception) {
            throw e
        }

    // 用户昵称, 没有则使用 email 前缀替代
    val userNickName: String?
        get() {
            // Unlike the avatar background, failures here are swallowed: a null nickName together
            // with a null email lands in the catch and yields "".
            try {
                return if (nickName == null) {
                    email!!.split("@")[0]
                } else {
                    nickName
                }
            } catch (e: Exception) {
                return ""
            }

        }

    // 用户Id, 取前 6 位作为展示
    val userId: String
        get() {
            try {
                // Puts a "#" before the first six characters, so "a1b2c3d4" shows as "#a1b2c3"; a
                // null id or one shorter than six throws, and the catch returns "".
                return "#%s".format(id!!.substring(0,6))
            } catch (e: Exception) {
                return ""
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserPage) return false

        val userPage = other as UserPage?

        if (id != userPage!!.id) return false
        if (email != userPage.email) return false
        if (avatar != userPage.avatar) return false
        if (avatarBackground != userPage.avatarBackground) return false
        if (nickName != userPage.nickName) return false
        if (aboutMe != userPage.aboutMe) return false
        if (totalRatingCount != userPage.totalRatingCount) return false
        if (sellerRatingCount != userPage.sellerRatingCount) return false
        // Float.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, which matches the
        // floatToIntBits values used in hashCode.
        if (java.lang.Float.compare(
                userPage.sellerRatingAvg,
                sellerRatingAvg
            ) != 0
        ) return false
        if (buyerRatingCount != userPage.buyerRatingCount) return false
        if (java.lang.Float.compare(
                userPage.buyerRatingAvg,
                buyerRatingAvg
            ) != 0
        ) return false
        if (isFavorite != userPage.isFavorite) return false
        if (java.lang.Float.compare(
                userPage.avgSendCoinTime,
                avgSendCoinTime
            ) != 0
        ) return false
        if (isHiddenTrade != userPage.isHiddenTrade) return false
        return sellerTradeWay == userPage.sellerTradeWay

    }

    /**
     * Chains the same fields that equals checks, multiplying by 31 at each step; null references
     * count as 0 and booleans as 1 or 0. A field added to equals needs adding here too, or equal
     * objects may hash differently.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (avatarBackground?.hashCode() ?: 0)
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (aboutMe?.hashCode() ?: 0)
        result = 31 * result + totalRatingCount
        result = 31 * result + sellerRatingCount
        result = 31 * result + java.lang.Float.floatToIntBits(sellerRatingAvg)
        result = 31 * result + buyerRatingCount
        result = 31 * result + java.lang.Float.floatToIntBits(buyerRatingAvg)
        result = 31 * result + if (isFavorite) 1 else 0
        result = 31 * result + java.lang.Float.floatToIntBits(avgSendCoinTime)
        result = 31 * result + if (isHiddenTrade) 1 else 0
        result = 31 * result + (sellerTradeWay?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, private ones such as id and email included.
     */
    override fun toString(): String {
        return "UserPage(id=" + id + ", email=" + email + ", avatar=" + avatar + ", avatarBackground=" + avatarBackground + ", nickName=" + nickName + ", aboutMe=" + aboutMe + ", totalRatingCount=" + totalRatingCount + ", sellerRatingCount=" + sellerRatingCount + ", sellerRatingAvg=" + sellerRatingAvg + ", buyerRatingCount=" + buyerRatingCount + ", buyerRatingAvg=" + buyerRatingAvg + ", isFavorite=" + isFavorite + ", avgSendCoinTime=" + avgSendCoinTime + ", isHiddenTrade=" + isHiddenTrade + ", sellerTradeWay=" + sellerTradeWay + ")"
    }

    companion object
}
