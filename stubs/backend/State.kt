// A stand-in for the app's backend, which can't be had; it answers only what the app calls.
// This file holds the state the stand-in keeps (everything the app sent), the fixed server-side
// configuration, and the JSON views (keys = the app's @SerializedName names) built from that state.
package backend

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

// ---- Fixed server-side configuration ----

internal const val UNIT = 1e8

/** A new account stands for a funded one (10,000 tokens plus 1,000 reward tokens) so the wallet flows can run. */
internal const val START_BALANCE = 10_000 * UNIT
internal const val START_REWARD = 1_000 * UNIT

/** Transfer fee, per mille of the amount (Profile.FeeRate). */
internal const val SEND_FEE_RATE = 2.0

/** C2C sell fee, per mille, on what goes beyond the free allowance (UserTradeFee). */
internal const val SELL_FEE_RATE = 10.0
internal const val FREE_FEE_TOTAL = 1_000 * UNIT

internal const val WITHDRAW_LIMIT = 100 * UNIT
internal const val WITHDRAW_FEE = 5 * UNIT

/** BTC per token. */
internal const val BTC_RATE = 0.0000025f

/** Crypto top-up applications stay open this long. */
internal const val CRYPTO_WINDOW_MS = 60 * 60 * 1000L

/**
 * Seconds between the lucky broadcasts the app polls (ApiDelayShow: toasts, ApiDelayEvent: the home ticker); 0 turns them off.
 * They fall between the app's own 3 s and 6 s pacing, so a second bonus is not marked shown and dropped at a restart.
 */
internal const val LUCKY_SHOW_DELAY = 4
internal const val LUCKY_EVENT_DELAY = 7

/** How many of the latest merchant bonuses the lucky lists carry. */
internal const val LUCKY_COUNT = 20

/** The news page that the home tab's announcement and banner open (MobileServiceConfig.NewsUrl). */
internal const val NEWS_URL = "https://mobile.example/webview/news.aspx"

/** The id under which the image service holds the news banner (MobileServiceConfig.BannerImg). */
internal const val BANNER_ID = "banner0001"

/** Price of one token in each currency; the first one is the app's default. */
internal val CURRENCIES = listOf("CNY" to 1.0f, "USD" to 0.14f, "TWD" to 4.4f)

/** Crypto the app can top up with: coin type, name, tokens per coin, minimum (1e-8 coin units), deposit wallet. */
internal class CryptoConfig(val coinType: Int, val name: String, val rate: Double, val min: Double, val wallet: String)

internal val CRYPTO_RATES = listOf(
    CryptoConfig(0, "ETH", 20_000.0, 0.01 * UNIT, "0x5f3e1c7a9b2d4e6f8a0b1c2d3e4f5a6b7c8d9e0f"),
    CryptoConfig(1, "BTC", 400_000.0, 0.001 * UNIT, "1BoatSLRHtKNngkdXEeobR76b53LETtpyT"),
    CryptoConfig(2, "USDT", 7.0, 10 * UNIT, "0x8a1b2c3d4e5f60718293a4b5c6d7e8f901234567")
)

internal const val SYSTEM_ID = "SYSTEM0000000000"
internal const val SYSTEM_ADDRESS = "0x0000000000000000000000000000000000000000"

/** Dates the app reads as "not yet" (Crypto/ExchangeRecord fields that are non-null in the app). */
internal const val NO_DATE = "0001-01-01T00:00:00"
internal const val UNKNOWN_REPLY_DATE = "0001-01-01 00:00"

// ---- State ----

internal class User(
    val id: String,
    val email: String,
    val countryCode: String,
    val phone: String,
    val rawPhone: String,
    var password: String,
    var nickName: String,
    val created: Long
) {
    val wallet = "0x" + randomHex(40)
    val mobile get() = "+$countryCode$phone"
    var pin: String? = null
    var aboutMe = ""
    var icon: String? = null
    var background: String? = null
    var hiddenTrade = false
    var balance = START_BALANCE
    var reward = START_REWARD
    var freeze = 0.0
    var boughtTotal = 0.0
    var loginDate = created
    val devices = HashSet<String>()
    val passCodes = HashMap<String, String>()
    val favorites = LinkedHashSet<String>()
    val merchantAccounts = HashMap<String, String>()
    val payWay = PayWayRec(newId(), created)
    val shortId get() = "#" + id.take(6)
}

internal class Registration(
    val id: String,
    val countryCode: String,
    val phone: String,
    val rawPhone: String,
    val email: String,
    val nickName: String
) {
    var smsCode: String? = null
    var emailCode: String? = null
    var phoneVerified = false
    var emailVerified = false
}

internal class PayWayRec(val id: String, val created: Long) {
    var modified = created
    var bank: String? = null
    var branch: String? = null
    var bankAccount: String? = null
    var accountName: String? = null
    var aliPayName: String? = null
    var aliPayQRCode: String? = null
    var weChatQRCode: String? = null
    var weChatName: String? = null

    /** Whether this pay way can receive by trade way 0 Alipay, 1 WeChat, 2 bank (as the app's PayWay.hasBuyerTradeWay). */
    fun has(way: Int): Boolean = when (way) {
        0 -> !aliPayName.isNullOrEmpty() && !aliPayQRCode.isNullOrEmpty()
        1 -> !weChatName.isNullOrEmpty() && !weChatQRCode.isNullOrEmpty()
        2 -> !bankAccount.isNullOrEmpty()
        else -> false
    }
}

internal class Party(val id: String, val address: String, val name: String, val type: String)

/** One balance movement (an order in the app's history). */
internal class Hist(
    val id: String,
    val seq: Long,
    val time: Long,
    val from: Party,
    val to: Party,
    val amount: Double,
    val fee: Double,
    val type: String,
    val memo: String,
    val merchantAccount: String
)

internal class Rate(val star: Int, val memo: String, val raterId: String, val time: Long, val seq: Long)
internal class Notice(val id: String, val status: Int, val time: Long, val seq: Long)
internal class Msg(
    val id: String,
    val userId: String,
    val characterType: Int,
    val context: String,
    val contextType: Int,
    val time: Long,
    val readBy: MutableSet<String>
)

/**
 * A c2c trade. The publisher (sellerId) sells tokens; the booker (buyerId) pays by the trade way.
 * Statuses: 0 withdrawn before booking, 1 published, 2 booked, 3 buyer notified payment, 4 buyer cancelled,
 * 7 buyer rated, 8 completed (coins released), 9 seller cancelling (to confirm), 10 cancel confirmed,
 * 11 seller rated, 12 objection on a cancel, 15 objection on a payment. (5, 6, 13, 14 are reached only by the
 * real server's own timers and customer service, which the stand-in does not have.)
 */
internal class Trade(
    val id: String,
    val seq: Long,
    val sellerId: String,
    val amount: Double,
    val fee: Double,
    val tradeWay: Int,
    val remark: String,
    val type: Int,
    val wantId: String?,
    val created: Long
) {
    var status = 1
    var buyerId: String? = null
    var bookRemark: String? = null
    var bookDate: Long? = null
    var payInfo: String? = null
    var buyerTransDate: Long? = null
    var sellerCompleteDate: Long? = null
    var buyerCancelDate: Long? = null
    var sellerCancelDate: Long? = null
    var objectionDate: Long? = null
    var objectionUser = 0
    var deleteDate: Long? = null
    var bookCancelContext: String? = null
    var cancelContext: String? = null
    var sellerRating: Rate? = null
    var buyerRating: Rate? = null
    val notices = ArrayList<Notice>()
    val messages = ArrayList<Msg>()
    val chatHiddenFor = HashSet<String>()

    fun isParty(userId: String) = userId == sellerId || userId == buyerId
}

internal class Wish(val id: String, val userId: String, val tradeWays: List<Int>, val amount: Double, val created: Long, val seq: Long)

internal class CryptoApp(
    val id: String,
    val seq: Long,
    val userId: String,
    val config: CryptoConfig,
    val coinAmount: Double,
    val created: Long
) {
    var status = 0
    var txid: String? = null
    var replyDate: Long? = null
    var cancelDate: Long? = null
    var recommendAmounts: List<Double>? = null
}

/** A BTC exchange or a withdrawal (both are ExchangeRecords in the app). */
internal class ExchangeRec(
    val id: String,
    val seq: Long,
    val kind: String,
    val userId: String,
    val target: String,
    val amount: Double,
    val fee: Double,
    val created: Long,
    val paymentId: String
) {
    var status = 0
    var modified = created
    var approvedDate: Long? = null
    var context = ""
}

/** A merchant's promotion on an order: paying the order wins a bonus of [bonusRate] percent of it, of type "PIG" or "BAO". */
class MerchantEvent(val title: String, val context: String, val bonusType: String, val bonusRate: Double)

internal class MerchantOrderRec(
    val orderId: String,
    val merchantId: String,
    val merchantOrderId: String,
    val merchantName: String,
    val amount: Double,
    val created: Long,
    val event: MerchantEvent?
) {
    val eventId = if (event == null) "" else newId()
    var paymentId: String? = null
}

/** A bonus a user won paying a merchant order (the lucky lists show the latest ones). */
internal class BonusRec(
    val id: String,
    val seq: Long,
    val time: Long,
    val userId: String,
    val merchantName: String,
    val type: String,
    val amount: Double,
    val rate: Double
)

internal class Store {
    private var seqCounter = 0L
    fun seq() = ++seqCounter
    val started = now()

    val users = LinkedHashMap<String, User>()
    val tokens = HashMap<String, String>()
    val registrations = HashMap<String, Registration>()
    val codes = HashMap<String, String>()
    val history = ArrayList<Hist>()
    val trades = LinkedHashMap<String, Trade>()
    val wishes = LinkedHashMap<String, Wish>()
    val cryptos = ArrayList<CryptoApp>()
    val exchanges = ArrayList<ExchangeRec>()
    val merchantOrders = ArrayList<MerchantOrderRec>()
    val images = hashMapOf(BANNER_ID to bannerImage())

    /** The stand-in's own address, on which the mobile config names the banner. */
    var address = ""
    val bonuses = ArrayList<BonusRec>()

    // ---- Users, tokens, codes ----

    fun me(req: Req): User =
        tokens[req.token]?.let { users[it] } ?: throw ApiError(401, 401, "Your session has expired. Please log in again.")

    fun user(id: String): User = users[id] ?: bad(Err.NOT_FOUND, "No such user.")

    fun userByEmail(email: String): User? = users.values.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) }

    fun userByPhone(countryCode: String, phone: String): User? =
        users.values.firstOrNull { it.countryCode == countryCode.trim() && it.phone == normalizePhone(phone) }

    fun newToken(user: User): String = (newId() + newId()).also { tokens[it] = user.id }

    /** Issues a random 6-digit code under every key, and prints it for the person running the app. */
    fun issue(what: String, vararg keys: String): String {
        val code = randomCode()
        val used = keys.filter { it.isNotEmpty() }.distinct()
        used.forEach { codes[it] = code }
        println("[backend stand-in] $what for ${used.joinToString(", ")}: $code")
        return code
    }

    fun checkPin(user: User, pin: String) {
        val set = user.pin ?: bad(Err.NO_PIN, "Please set your PIN first.")
        if (pin != set) bad(Err.WRONG_PIN, "The PIN is incorrect.")
    }

    // ---- Balances and history ----

    fun party(user: User) = Party(user.id, user.wallet, user.nickName, "User")
    fun system(name: String, address: String = SYSTEM_ADDRESS) = Party(SYSTEM_ID, address, name, "System")

    fun record(from: Party, to: Party, amount: Double, fee: Double, type: String, memo: String, merchantAccount: String = ""): Hist =
        Hist(newId(), seq(), now(), from, to, amount, fee, type, memo, merchantAccount).also { history += it }

    fun spend(user: User, amount: Double) {
        if (amount > user.balance) bad(Err.BALANCE, "Your balance is not enough.")
        user.balance -= amount
    }

    // ---- Trades ----

    fun setStatus(trade: Trade, status: Int, actor: User) {
        trade.status = status
        val time = now()
        trade.notices += Notice(newId(), status, time, seq())
        postMessage(trade, Msg(newId(), "", 3, "Trade ${trade.id.take(6)}: ${statusLabel(status)}", 0, time, hashSetOf(actor.id)))
    }

    fun postMessage(trade: Trade, msg: Msg) {
        trade.messages += msg
        trade.chatHiddenFor.clear()
    }

    /** Amount frozen by a seller's open trades (sold and not yet released or cancelled). */
    fun sellTotal(user: User): Double =
        trades.values.filter { it.sellerId == user.id && it.status in OPEN_STATUSES }.sumOf { it.amount }

    /** Sell fee as the app's UserTradeFee.calculate previews it. */
    fun sellFee(user: User, amount: Double): Double {
        val total = sellTotal(user) + user.boughtTotal + amount
        return if (FREE_FEE_TOTAL >= total) 0.0 else Math.floor((total - FREE_FEE_TOTAL) * SELL_FEE_RATE / 1000.0)
    }

    fun publish(seller: User, amount: Double, tradeWay: Int, remark: String, type: Int, wantId: String?): Trade {
        if (tradeWay !in 0..2) bad(Err.BAD_REQUEST, "Unknown trade way.")
        if (!seller.payWay.has(tradeWay)) bad(Err.PAY_WAY, "Please add a receiving account for this pay way first.")
        val fee = sellFee(seller, amount)
        spend(seller, amount + fee)
        seller.freeze += amount + fee
        val trade = Trade(newId(), seq(), seller.id, amount, fee, tradeWay, remark, type, wantId, now())
        trades[trade.id] = trade
        return trade
    }

    fun unfreeze(trade: Trade) {
        val seller = user(trade.sellerId)
        seller.freeze -= trade.amount + trade.fee
        seller.balance += trade.amount + trade.fee
    }

    fun ratingsReceived(userId: String): List<Rate> =
        trades.values.filter { it.sellerId == userId }.mapNotNull { it.sellerRating } +
            trades.values.filter { it.buyerId == userId }.mapNotNull { it.buyerRating }

    fun hasUnread(trade: Trade, viewer: User) = trade.messages.any { it.userId != viewer.id && viewer.id !in it.readBy }

    // ---- Merchants ----

    fun addMerchantOrder(merchantId: String, merchantOrderId: String, merchantName: String, amount: Double, event: MerchantEvent?) {
        merchantOrders += MerchantOrderRec(newId(), merchantId, merchantOrderId, merchantName, amount, now(), event)
    }

    /** The latest bonuses, newest first. */
    fun latestBonuses(): List<BonusRec> = bonuses.sortedByDescending { it.seq }.take(LUCKY_COUNT)

    // ---- Crypto top-ups ----

    /** Applications still open when their window has passed become EXPIRE (5). */
    fun refresh(app: CryptoApp): CryptoApp {
        if (app.status == 0 && now() > app.created + CRYPTO_WINDOW_MS) app.status = 5
        return app
    }

    // ---- JSON views ----

    fun profileJson(u: User) = linkedMapOf<String, Any?>(
        "Id" to u.id,
        "Email" to u.email,
        "Mobile" to u.mobile,
        "Wallet_Addr" to u.wallet,
        "IsEnable" to 1,
        "SalePass" to if (u.pin == null) "" else "******",
        "LoginDate" to fmt(u.loginDate),
        "FeeRate" to SEND_FEE_RATE,
        "IsPartner" to false,
        "GoogleAuthenticator" to "",
        "CountryCode" to u.countryCode,
        "IsVerifyPhone" to true,
        "IsVerifyEmail" to true,
        "DisplayName" to u.nickName,
        "WalletStatus" to 1,
        "ServerTime" to now() / 1000,
        "IsHiddenTrade" to u.hiddenTrade,
        "NickName" to u.nickName,
        "Icon" to u.icon,
        "Background" to u.background
    )

    fun coinJson(u: User) = linkedMapOf<String, Any?>(
        "Balance" to u.balance,
        "TotalBalance" to u.balance + u.freeze + u.reward,
        "FreezeBalance" to u.freeze,
        "RewardBalance" to u.reward
    )

    fun payWayJson(p: PayWayRec) = linkedMapOf<String, Any?>(
        "Id" to p.id,
        "Bank" to p.bank,
        "Branch" to p.branch,
        "BankAccount" to p.bankAccount,
        "AccountName" to p.accountName,
        "CreateDate" to fmt(p.created),
        "ModifyDate" to fmt(p.modified),
        "AliPayName" to p.aliPayName,
        "AliPayQRCode" to p.aliPayQRCode,
        "WeChatQRCode" to p.weChatQRCode,
        "WeChatName" to p.weChatName
    )

    fun historyJson(h: Hist) = linkedMapOf<String, Any?>(
        "Id" to h.id,
        "SenderId" to h.from.id,
        "ReceiveId" to h.to.id,
        "SenderWallet_Addr" to h.from.address,
        "ReceiveWallet_Addr" to h.to.address,
        "TransAmount" to h.amount,
        "TransType" to h.type,
        "PaymentFeeId" to null,
        "Memo" to h.memo,
        "CreateDate" to fmt(h.time),
        "ModifyDate" to fmt(h.time),
        "Status" to 1,
        "BitoTXID" to null,
        "FeeAmount" to h.fee,
        "SenderName" to h.from.name,
        "ReceiveName" to h.to.name,
        "SenderType" to h.from.type,
        "ReceiveType" to h.to.type,
        "UserMerchantAccount" to h.merchantAccount
    )

    fun ratingJson(trade: Trade, r: Rate, nickName: String? = users[r.raterId]?.nickName) = linkedMapOf<String, Any?>(
        "Id" to trade.id,
        "Star" to r.star,
        "UserNickName" to nickName,
        "Context" to r.memo,
        "CreateDate" to fmt(r.time)
    )

    fun stepJson(t: Trade) = linkedMapOf<String, Any?>(
        "TradeStatus" to t.status,
        "NextSteps" to NEXT_STEPS[t.status].orEmpty(),
        "BuyerDisplayStatus" to statusLabel(t.status),
        "SellerDisplayStatus" to statusLabel(t.status),
        "CanBuyerCancel" to (t.status == 2),
        "CanSellerCancel" to (t.status == 1 || t.status == 2),
        "CanBuyerVote" to (t.sellerRating == null && t.status in BUYER_RATES),
        "CanSellerVote" to (t.buyerRating == null && t.status in SELLER_RATES),
        "CanBuyerPay" to (t.status == 2),
        "CanSellerPay" to (t.status == 3 || t.status == 15)
    )

    /** TradeType of a notice as seen by its reader: 1 when the reader sells (the app then names the buyer), else 0. */
    fun noticeJson(t: Trade, n: Notice, viewer: User): Map<String, Any?> {
        val seller = user(t.sellerId)
        val buyer = t.buyerId?.let { users[it] }
        return linkedMapOf(
            "Id" to n.id,
            "TradeId" to t.id,
            "TradeStatus" to n.status,
            "TradeType" to if (viewer.id == t.sellerId) 1 else 0,
            "CreateDate" to fmt(n.time),
            "SellerAccount" to seller.email,
            "SellerNickName" to seller.nickName,
            "SellerID" to seller.shortId,
            "BuyerNickName" to buyer?.nickName,
            "BuyerID" to buyer?.shortId
        )
    }

    fun tradeJson(t: Trade, viewer: User): Map<String, Any?> {
        val seller = user(t.sellerId)
        val buyer = t.buyerId?.let { users[it] }
        val received = ratingsReceived(seller.id)
        return linkedMapOf(
            "Id" to t.id,
            "Amount" to t.amount,
            "Rate" to CURRENCIES.first().second.toDouble(),
            "Remark" to t.remark,
            "BookRemark" to t.bookRemark,
            "BuyerContext" to t.payInfo,
            "CreateDate" to fmt(t.created),
            "BookDate" to fmtOrNull(t.bookDate),
            "BuyerTransDate" to fmtOrNull(t.buyerTransDate),
            "SellerCompleteDate" to fmtOrNull(t.sellerCompleteDate),
            "BuyerCancelDate" to fmtOrNull(t.buyerCancelDate),
            "SellerCancelDate" to fmtOrNull(t.sellerCancelDate),
            "ApplyObjectionDate" to fmtOrNull(t.objectionDate),
            "DeleteDate" to fmtOrNull(t.deleteDate),
            "TradeStatus" to t.status,
            "TradeType" to t.type,
            "BuyerTradeWay" to t.tradeWay,
            "TradeWayInfo" to t.payInfo,
            "IsBuyerView" to (viewer.id == t.buyerId),
            "TradeNotices" to t.notices.map { noticeJson(t, it, viewer) },
            "ApplyObjectionUser" to t.objectionUser,
            "IsPartner" to false,
            "IsFavorite" to (seller.id in viewer.favorites),
            "HasTradeBoardNotView" to hasUnread(t, viewer),
            "Rating" to average(received),
            "TotalRatingCount" to received.size,
            "UserId" to seller.id,
            "SellerPhone" to seller.mobile,
            "SellerAccount" to seller.email,
            "SellerNickName" to seller.nickName,
            "SellerIcon" to seller.icon,
            "SellerRating" to t.sellerRating?.let { ratingJson(t, it) },
            "SellerTradeWay" to payWayJson(seller.payWay),
            "BookUserId" to buyer?.id,
            "BuyerPhone" to buyer?.mobile,
            "BuyerAccount" to (buyer?.email ?: ""),
            "BuyerRating" to t.buyerRating?.let { ratingJson(t, it) },
            "BuyerIcon" to buyer?.icon,
            "BuyerNickName" to buyer?.nickName,
            "BookCancelContext" to t.bookCancelContext,
            "CancelContext" to t.cancelContext,
            "TradeStep" to stepJson(t),
            "SellFee" to t.fee,
            "SellFeeRate" to SELL_FEE_RATE
        )
    }

    fun tradeSimpleJson(t: Trade): Map<String, Any?> {
        val seller = user(t.sellerId)
        val buyer = t.buyerId?.let { users[it] }
        val received = ratingsReceived(seller.id)
        return linkedMapOf(
            "Id" to t.id,
            "UserId" to seller.id,
            "BookUserId" to buyer?.id,
            "Amount" to t.amount,
            "Rate" to CURRENCIES.first().second.toDouble(),
            "Remark" to t.remark,
            "CreateDate" to fmt(t.created),
            "BookDate" to fmtOrNull(t.bookDate),
            "TradeStatus" to t.status,
            "SellerTradeWay" to payWayJson(seller.payWay),
            "TradeType" to t.type,
            "SellerAccount" to seller.email,
            "SellerNickName" to seller.nickName,
            "BuyerAccount" to buyer?.email,
            "Rating" to average(received),
            "TotalRatingCount" to received.size,
            "BuyerTradeWay" to t.tradeWay,
            "BuyerNickName" to (buyer?.nickName ?: ""),
            "TradeStep" to stepJson(t)
        )
    }

    fun boardJson(t: Trade, m: Msg, viewer: User): Map<String, Any?> {
        val sender = users[m.userId]
        val isRead = if (m.userId == viewer.id) m.readBy.any { it != viewer.id } else viewer.id in m.readBy
        return linkedMapOf(
            "Id" to m.id,
            "TradeId" to t.id,
            "UserId" to m.userId,
            "CharacterType" to m.characterType,
            "Context" to m.context,
            "ContextType" to m.contextType,
            "CreateDate" to fmt(m.time),
            "IsRead" to isRead,
            "Icon" to sender?.icon,
            "NickName" to (sender?.nickName ?: "System")
        )
    }

    fun userPageJson(u: User, viewer: User): Map<String, Any?> {
        val asSeller = trades.values.filter { it.sellerId == u.id }.mapNotNull { it.sellerRating }
        val asBuyer = trades.values.filter { it.buyerId == u.id }.mapNotNull { it.buyerRating }
        // Minutes from the buyer's payment notice to the seller's release, over the user's completed sales.
        val releaseMinutes = trades.values.filter { it.sellerId == u.id }.mapNotNull { t ->
            val paid = t.notices.firstOrNull { it.status == 3 }?.time
            val released = t.notices.firstOrNull { it.status == 8 }?.time
            if (paid == null || released == null) null else (released - paid).coerceAtLeast(0) / 60000f
        }
        return linkedMapOf(
            "Id" to u.id,
            "Email" to u.email,
            "Icon" to u.icon,
            "Background" to u.background,
            "NickName" to u.nickName,
            "AboutMe" to u.aboutMe,
            "TotalRatingCount" to asSeller.size + asBuyer.size,
            "SellerRatingCount" to asSeller.size,
            "SellerRatingAvg" to average(asSeller),
            "BuyerRatingCount" to asBuyer.size,
            "BuyerRatingAvg" to average(asBuyer),
            "IsFavorite" to (u.id in viewer.favorites),
            "AvgSendCoinTime" to if (releaseMinutes.isEmpty()) 0f else releaseMinutes.average().toFloat(),
            "IsHiddenTrade" to u.hiddenTrade,
            "SellerTradeWay" to payWayJson(u.payWay)
        )
    }

    fun wishJson(w: Wish) = linkedMapOf<String, Any?>(
        "Id" to w.id,
        "TradeWays" to w.tradeWays,
        "Amount" to w.amount,
        "Create" to fmt(w.created)
    )

    fun cryptoJson(c: CryptoApp) = linkedMapOf<String, Any?>(
        "ApprovedDate" to NO_DATE,
        "CancelDate" to (fmtOrNull(c.cancelDate) ?: NO_DATE),
        "CoinAmount" to c.coinAmount,
        "CoinRate" to c.config.rate,
        "CreateDate" to fmt(c.created),
        "FrontContext" to "",
        "Id" to c.id,
        "Memo" to "",
        "PaymentId" to "",
        "RealCGPAmount" to Math.floor(c.coinAmount * c.config.rate),
        "RecommendAmounts" to c.recommendAmounts,
        "ReplyDate" to (fmtOrNull(c.replyDate) ?: UNKNOWN_REPLY_DATE),
        "TXID" to c.txid,
        "TargetWallet" to c.config.wallet,
        "UserId" to c.userId,
        "CoinType" to c.config.coinType,
        "Status" to c.status
    )

    fun exchangeJson(x: ExchangeRec) = linkedMapOf<String, Any?>(
        "Id" to x.id,
        "UserId" to x.userId,
        "TargetAddr" to x.target,
        "WithdrawAmount" to x.amount,
        "FeeAmount" to x.fee,
        "CreateDate" to fmt(x.created),
        "ModifyDate" to fmt(x.modified),
        "Status" to x.status,
        "Memo" to "",
        "Context" to x.context,
        "RejectContext" to "",
        "TXID" to null,
        "BTID" to "",
        "ApprovedDate" to (fmtOrNull(x.approvedDate) ?: NO_DATE),
        "ManagerId" to "",
        "PaymentId" to x.paymentId
    )

    fun merchantOrderJson(o: MerchantOrderRec): Map<String, Any?> {
        val expire = o.created + 30 * 60 * 1000L
        return linkedMapOf(
            "MerchantId" to o.merchantId,
            "OrderId" to o.orderId,
            "MerchantOrderId" to o.merchantOrderId,
            "MerchantName" to o.merchantName,
            "OrderDescription" to "Order ${o.merchantOrderId} at ${o.merchantName}",
            "Attach" to "",
            "Currency" to "CGP",
            "Amount" to o.amount,
            "OrderBuildTimeSpan" to o.created / 1000,
            "OrderExpireTimeSpan" to expire / 1000,
            "CreateDate" to fmt(o.created),
            "ExpireDate" to fmt(expire),
            "OrderStatus" to if (o.paymentId == null) 0 else 1,
            "IsPush" to false,
            "Symbol" to "CGP",
            "ReferUrl" to "",
            "CNY_ExchangeRate" to Math.round(CURRENCIES[0].second),
            "TWD_ExchangeRate" to Math.round(CURRENCIES[2].second),
            "CGP_ExchangeRate" to 1,
            "PaymentId" to (o.paymentId ?: ""),
            "EventId" to o.eventId,
            "EventTitle" to (o.event?.title ?: ""),
            "EventContext" to (o.event?.context ?: "")
        )
    }

    fun luckyJson(b: BonusRec) = linkedMapOf<String, Any?>(
        "Id" to b.id,
        "isShow" to false,
        "Amount" to b.amount,
        "NickyName" to user(b.userId).nickName,
        "BonusRate" to b.rate,
        "CreateDatetime" to fmt(b.time)
    )

    fun luckyShowJson(b: BonusRec) = linkedMapOf<String, Any?>(
        "Id" to b.id,
        "isShow" to false,
        "Type" to b.type,
        "Message" to "%s won a %.0f%% bonus at %s!".format(user(b.userId).nickName, b.rate, b.merchantName),
        "CreateDatetime" to fmt(b.time)
    )
}

/** Statuses whose seller funds are still frozen. */
internal val OPEN_STATUSES = setOf(1, 2, 3, 9, 12, 13, 15)

/** Statuses of a booked trade still going on (the "trading" tab), the others being finished. */
internal val TRADING_STATUSES = setOf(2, 3, 9, 12, 13, 15)

/** Where the buyer may rate the seller, and the seller the buyer (as FlowActionFactory offers). */
internal val BUYER_RATES = setOf(6, 7, 8, 10, 11, 14)
internal val SELLER_RATES = setOf(4, 5, 7, 8, 11)

internal val NEXT_STEPS = mapOf(
    1 to listOf(2, 0), 2 to listOf(3, 4, 9), 3 to listOf(8, 15), 9 to listOf(10, 12),
    15 to listOf(8), 8 to listOf(7, 11), 7 to listOf(11), 11 to listOf(7)
)

internal fun statusLabel(status: Int): String = when (status) {
    0 -> "Withdrawn"
    1 -> "Published"
    2 -> "Booked, waiting for payment"
    3 -> "Paid, waiting for the seller to release"
    4 -> "Cancelled by the buyer"
    5 -> "Booking expired"
    6 -> "Cancelled by the seller"
    7 -> "Rated by the buyer"
    8 -> "Completed"
    9 -> "Cancel requested by the seller"
    10 -> "Cancelled"
    11 -> "Rated by the seller"
    12 -> "Objection on the cancel"
    13 -> "Objection"
    14 -> "Objection closed"
    15 -> "Objection on the payment"
    else -> "Status $status"
}

internal fun average(rates: List<Rate>): Float = if (rates.isEmpty()) 0f else rates.map { it.star }.average().toFloat()

/** Phone numbers are kept without the national leading 0 (the app splits Mobile on "+<CountryCode>"). */
internal fun normalizePhone(phone: String): String = phone.trim().trimStart('0')

/** The news banner: a plain teal PNG. */
private fun bannerImage(): ByteArray {
    val image = BufferedImage(720, 240, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { color = Color(0x00897B); fillRect(0, 0, image.width, image.height); dispose() }
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
