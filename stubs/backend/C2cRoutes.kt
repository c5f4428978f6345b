// A stand-in for the app's backend, which can't be had; it answers only what the app calls.
// This file: c2c/ on the wallet host (the market, trades and their status flow, notices, ratings, trade chats,
// pay ways, user pages, favourites, buy wishes).
//
// Trade flow (seller = publisher, buyer = booker; every change appends a TradeNotice and a system chat message):
//   1 published --book--> 2 --buyer notifies payment--> 3 --seller releases with PIN--> 8 (coins move)
//   1 --seller cancels--> 0 withdrawn;  2 --buyer cancels--> 4;  2 --seller cancels--> 9 --buyer confirms--> 10
//   3 --objection--> 15 --seller releases--> 8;  9 --objection--> 12
//   ratings: the buyer rates the seller at 6/7/8/10/11/14, the seller rates the buyer at 4/5/7/8/11;
//   on a completed trade the first rating moves 8 to 7 (buyer rated) or 11 (seller rated), the second flips it.
package backend

import java.time.Instant
import java.time.ZoneId

/** Statuses in which the two sides can chat (as Trade.canChat, for a booked trade). */
private val CHAT_STATUSES = setOf(2, 3, 9, 15)

internal fun Store.c2cRoutes(add: (String, Handler) -> Unit) {
    val c2c = "/wallet/v1/c2c/"

    /** A trade the user takes part in. */
    fun ownTrade(r: Req, user: User): Trade {
        val trade = trades[r.need("TradeId")]
        if (trade == null || !trade.isParty(user.id)) bad(Err.NOT_FOUND, "No such trade.")
        return trade
    }

    /** A trade the user takes part in, or one still on the market. */
    fun visibleTrade(r: Req, user: User): Trade {
        val trade = trades[r.need("TradeId")]
        if (trade == null || !(trade.isParty(user.id) || trade.status == 1)) bad(Err.NOT_FOUND, "No such trade.")
        return trade
    }

    /** Published trades others can see: sellers in sleep mode (IsHiddenTrade) are left out. */
    fun onMarket(viewer: User): List<Trade> = trades.values
        .filter { it.status == 1 && (it.sellerId == viewer.id || !user(it.sellerId).hiddenTrade) }
        .sortedByDescending { it.seq }

    fun byBookDate(list: List<Trade>) = list.sortedWith(compareByDescending<Trade> { it.bookDate }.thenByDescending { it.seq })

    // ---- Market and publishing ----

    // Paged by the id of the last trade shown.
    add(c2c + "getMarketList") { r ->
        val user = me(r)
        val q = r.json
        val ways = q.ints("PayWay")
        val min = q.number("MinAmount") ?: 0.0
        val max = q.number("MaxAmount")?.takeIf { it > 0 } ?: Double.MAX_VALUE
        val after = trades[q.text("TradeId").orEmpty()]?.seq
        val perPage = q.number("PerPage")?.toInt()?.takeIf { it > 0 } ?: 20
        onMarket(user)
            .filter { (ways.isEmpty() || it.tradeWay in ways) && it.amount in min..max && (after == null || it.seq < after) }
            .take(perPage)
            .map { tradeSimpleJson(it) }
    }

    // Freezes the amount plus the sell fee; answers with the seller's pay way.
    add(c2c + "submitMarketPublish") { r ->
        val user = me(r)
        publish(user, r.amount(), r.int("TradeWay"), r.str("Memo"), 0, null)
        payWayJson(user.payWay)
    }

    add(c2c + "queryNoneBookingPublish") { r ->
        val user = me(r)
        trades.values.filter { it.sellerId == user.id && it.status == 1 }.sortedByDescending { it.seq }.map { tradeSimpleJson(it) }
    }

    add(c2c + "queryNoneBookingPublishById") { r ->
        val viewer = me(r)
        val owner = user(r.need("UserId"))
        onMarket(viewer).filter { it.sellerId == owner.id }.map { tradeSimpleJson(it) }
    }

    add(c2c + "QueryTradeCreateById") { r -> val user = me(r); tradeJson(visibleTrade(r, user), user) }
    add(c2c + "getTradeById") { r -> val user = me(r); tradeJson(visibleTrade(r, user), user) }

    // The latest trade the user is still trading in.
    add(c2c + "checkMarketTrade") { r ->
        val user = me(r)
        val trade = trades.values.filter { it.isParty(user.id) && it.status in TRADING_STATUSES }.maxByOrNull { it.seq }
            ?: bad(Err.NOT_FOUND, "You have no trade in progress.")
        tradeJson(trade, user)
    }

    // ---- Trade flow ----

    add(c2c + "bookingMarketPublish") { r ->
        val user = me(r)
        val trade = trades[r.need("TradeId")] ?: bad(Err.NOT_FOUND, "No such trade.")
        if (trade.sellerId == user.id) bad(Err.TRADE_STATE, "You cannot buy your own trade.")
        if (trade.status != 1) bad(Err.TRADE_STATE, "This trade has already been taken.")
        trade.buyerId = user.id
        trade.bookRemark = r.str("Memo")
        trade.bookDate = now()
        setStatus(trade, 2, user)
        tradeJson(trade, user)
    }

    // ErrorCode 41 (no longer waiting for this payment) makes the app close its payment screen.
    add(c2c + "notifyPayMarketPublish") { r ->
        val user = me(r)
        val trade = ownTrade(r, user)
        if (trade.buyerId != user.id || trade.status != 2) {
            bad(Err.NOT_WAITING_FOR_PAYMENT, "This trade is no longer waiting for your payment.")
        }
        trade.payInfo = r.str("PayWayInfo")
        trade.buyerTransDate = parseTime(r.str("PayDateTime")) ?: now()
        setStatus(trade, 3, user)
        tradeJson(trade, user)
    }

    // The seller releases the coins: the frozen amount and fee leave the seller, the amount reaches the buyer.
    add(c2c + "successSendCoinMarketPublish") { r ->
        val user = me(r)
        val trade = ownTrade(r, user)
        if (trade.sellerId != user.id) bad(Err.TRADE_STATE, "Only the seller can release the coins.")
        if (trade.status != 3 && trade.status != 15) bad(Err.TRADE_STATE, "The buyer has not reported a payment for this trade.")
        checkPin(user, r.need("PIN"))
        val buyer = user(trade.buyerId!!)
        user.freeze -= trade.amount + trade.fee
        buyer.balance += trade.amount
        buyer.boughtTotal += trade.amount
        record(party(user), party(buyer), trade.amount, trade.fee, "C2CTrade", r.str("Memo").ifEmpty { "Trade ${trade.id}" })
        trade.sellerCompleteDate = now()
        setStatus(trade, 8, user)
        tradeJson(trade, user)
    }

    add(c2c + "cancelMarketPublish") { r ->
        val user = me(r)
        val trade = ownTrade(r, user)
        val memo = r.str("Memo")
        when {
            trade.status == 1 && trade.sellerId == user.id -> {
                trade.status = 0
                trade.deleteDate = now()
                unfreeze(trade)
            }
            trade.status == 2 && trade.buyerId == user.id -> {
                trade.buyerCancelDate = now()
                trade.bookCancelContext = memo
                unfreeze(trade)
                setStatus(trade, 4, user)
            }
            trade.status == 2 && trade.sellerId == user.id -> {
                trade.sellerCancelDate = now()
                trade.cancelContext = memo
                setStatus(trade, 9, user)
            }
            else -> bad(Err.TRADE_STATE, "This trade can no longer be cancelled.")
        }
        tradeJson(trade, user)
    }

    add(c2c + "confirmCancelMarketPublish") { r ->
        val user = me(r)
        val trade = ownTrade(r, user)
        if (trade.buyerId != user.id || trade.status != 9) bad(Err.TRADE_STATE, "There is no cancel to confirm on this trade.")
        unfreeze(trade)
        setStatus(trade, 10, user)
        tradeJson(trade, user)
    }

    // An objection, for customer service to look at (which the stand-in does not have).
    add(c2c + "addIssueService") { r ->
        val user = me(r)
        val trade = ownTrade(r, user)
        val next = when (trade.status) {
            3 -> 15
            9 -> 12
            else -> bad(Err.TRADE_STATE, "An objection cannot be raised on this trade now.")
        }
        trade.objectionDate = now()
        trade.objectionUser = if (user.id == trade.sellerId) 1 else 2
        setStatus(trade, next, user)
        tradeJson(trade, user)
    }

    add(c2c + "addRating") { r ->
        val user = me(r)
        val trade = ownTrade(r, user)
        val star = r.int("Star")
        if (star !in 1..5) bad(Err.BAD_REQUEST, "Choose between 1 and 5 stars.")
        val rate = Rate(star, r.str("Memo"), user.id, now(), seq())
        if (user.id == trade.buyerId) {
            if (trade.sellerRating != null || trade.status !in BUYER_RATES) bad(Err.TRADE_STATE, "You cannot rate this trade now.")
            trade.sellerRating = rate
            if (trade.status == 8 || trade.status == 11) setStatus(trade, 7, user)
        } else {
            if (trade.buyerRating != null || trade.status !in SELLER_RATES) bad(Err.TRADE_STATE, "You cannot rate this trade now.")
            trade.buyerRating = rate
            if (trade.status == 8 || trade.status == 7) setStatus(trade, 11, user)
        }
        tradeJson(trade, user)
    }

    // ---- Lists of the user's trades ----

    // Booked trades, newest booking first, paged by the BookDate cursor; IsTrading picks ongoing or finished ones.
    add(c2c + "queryBookingPublish") { r ->
        val user = me(r)
        val trading = r.bool("IsTrading")
        val rows = byBookDate(trades.values.filter { it.bookDate != null && it.isParty(user.id) && (it.status in TRADING_STATUSES) == trading })
        page(rows, { it.bookDate!! }, r.str("OrderTime"), r.perPage()).map { tradeSimpleJson(it) }
    }

    // The dates are whole days (the app sends ISO-8601 instants from its date pickers).
    add(c2c + "QueryMyHistoryMarketPublishBySearch") { r ->
        val user = me(r)
        val q = r.json
        val ways = q.ints("TradeWay")
        val min = q.number("Min") ?: 0.0
        val max = q.number("Max")?.takeIf { it > 0 } ?: Double.MAX_VALUE
        val from = parseTime(q.text("SDateTime").orEmpty())?.let { dayStart(it, 0) }
        val to = parseTime(q.text("EDateTime").orEmpty())?.let { dayStart(it, 1) }
        val rows = byBookDate(trades.values.filter {
            it.bookDate != null && it.isParty(user.id) && (ways.isEmpty() || it.tradeWay in ways) && it.amount in min..max &&
                (from == null || it.bookDate!! >= from) && (to == null || it.bookDate!! < to)
        })
        val perPage = q.number("PerPage")?.toInt()?.takeIf { it > 0 } ?: 20
        page(rows, { it.bookDate!! }, q.text("OrderDateTime").orEmpty(), perPage).map { tradeSimpleJson(it) }
    }

    add(c2c + "queryUserTradeNotice") { r ->
        val user = me(r)
        val rows = trades.values.filter { it.isParty(user.id) }
            .flatMap { trade -> trade.notices.map { trade to it } }
            .sortedByDescending { it.second.seq }
        page(rows, { it.second.time }, r.str("OrderTime"), r.perPage()).map { (trade, notice) -> noticeJson(trade, notice, user) }
    }

    /** Ratings on the user's trades, newest first; Rating.Id is the trade's id and UserNickName names the other side. */
    fun ratings(r: Req, owner: User, given: Boolean, asBuyer: Boolean?): Any {
        val rows = trades.values.filter { it.isParty(owner.id) && (asBuyer == null || (it.buyerId == owner.id) == asBuyer) }
            .mapNotNull { trade ->
                val ownerIsBuyer = trade.buyerId == owner.id
                // The buyer rates the seller (sellerRating) and the seller rates the buyer (buyerRating).
                val rate = if (ownerIsBuyer == given) trade.sellerRating else trade.buyerRating
                rate?.let { Triple(trade, it, if (ownerIsBuyer) trade.sellerId else trade.buyerId.orEmpty()) }
            }
            .sortedByDescending { it.second.seq }
        return page(rows, { it.second.time }, r.str("OrderTime"), r.perPage()).map { (trade, rate, other) -> ratingJson(trade, rate, users[other]?.nickName) }
    }

    // The user's ratings as RatingListActivity names them: TradeType 0 received, 1 given.
    add(c2c + "queryRating") { r -> ratings(r, me(r), r.int("TradeType") == 1, null) }
    // Another user's ratings received as RatingListByIdActivity names them: TradeType 1 as a buyer, otherwise as a seller.
    add(c2c + "queryRatingById") { r -> me(r); ratings(r, user(r.need("UserId")), false, r.int("TradeType") == 1) }

    // ---- Trade chats ----

    // One row per trade chat (Id = the trade's id); SortBy 1 puts unread chats first, otherwise newest first.
    // Paged by the id of the last row shown.
    add(c2c + "GetTradeTalkingDatas") { r ->
        val user = me(r)
        val chats = trades.values
            .filter { it.isParty(user.id) && it.messages.isNotEmpty() && user.id !in it.chatHiddenFor }
            .sortedWith(compareByDescending<Trade> { it.messages.last().time }.thenByDescending { it.seq })
            .let { list -> if (r.str("SortBy").trim() == "1") list.sortedBy { !hasUnread(it, user) } else list }
        val index = chats.indexOfFirst { it.id == r.str("IndexId") }
        chats.drop(index + 1).take(r.perPage()).map { trade ->
            val isSeller = trade.sellerId == user.id
            val other = users[if (isSeller) trade.buyerId.orEmpty() else trade.sellerId]
            val last = trade.messages.last()
            linkedMapOf<String, Any?>(
                "Id" to trade.id,
                "UserId" to other?.shortId,
                "NickName" to other?.nickName,
                "Icon" to other?.icon,
                "LastMessage" to if (last.contextType == 1) "[Image]" else last.context,
                "MessageDate" to fmt(last.time),
                "IsRead" to !hasUnread(trade, user),
                "TargetTradeType" to if (isSeller) 0 else 1,
                "Amount" to trade.amount,
                "ApplyObjectionDate" to fmtOrNull(trade.objectionDate)
            )
        }
    }

    // Hides the chat from the user's list until a new message arrives.
    add(c2c + "DelTradeTalkingDataById") { r ->
        val user = me(r)
        ownTrade(r, user).chatHiddenFor += user.id
        ok()
    }

    // IsDesc: the PerPage messages before BoardId; otherwise the PerPage messages after it (the latest when BoardId is unknown).
    add(c2c + "GetTradeBoardList") { r ->
        val user = me(r)
        val trade = ownTrade(r, user)
        val all = trade.messages
        val perPage = r.perPage()
        val index = all.indexOfFirst { it.id == r.str("BoardId") }
        val slice = when {
            index < 0 -> all.takeLast(perPage)
            r.bool("IsDesc") -> all.subList(maxOf(0, index - perPage), index)
            else -> all.subList(index + 1, minOf(all.size, index + 1 + perPage))
        }
        val answer = slice.map { boardJson(trade, it, user) }
        slice.forEach { it.readBy += user.id }
        answer
    }

    // Posts a message (ContextType 0 text, 1 an uploaded image id) and answers with every message after LastBoardId.
    add(c2c + "SetTradeBoardData") { r ->
        val user = me(r)
        val trade = ownTrade(r, user)
        if (trade.status !in CHAT_STATUSES) bad(Err.CHAT_CLOSED, "The chat of this trade is closed.")
        val type = r.int("ContextType")
        val text = r.need("Context")
        if (type !in 0..1) bad(Err.BAD_REQUEST, "Unknown message type.")
        if (type == 1 && text !in images) bad(Err.NOT_FOUND, "No such image.")
        postMessage(trade, Msg(newId(), user.id, if (user.id == trade.sellerId) 0 else 1, text, type, now(), hashSetOf(user.id)))
        val index = trade.messages.indexOfFirst { it.id == r.str("LastBoardId") }
        val newer = trade.messages.drop(index + 1)
        val answer = newer.map { boardJson(trade, it, user) }
        newer.forEach { it.readBy += user.id }
        answer
    }

    // ---- Pay way, profile page, favourites ----

    add(c2c + "getReceivePayWay") { r -> payWayJson(me(r).payWay) }

    // The app sends its whole PayWay (Gson leaves nulls out): a missing field clears that way.
    add(c2c + "setReceivePayWay") { r ->
        val payWay = me(r).payWay
        val q = r.json
        payWay.bank = q.text("Bank")
        payWay.branch = q.text("Branch")
        payWay.bankAccount = q.text("BankAccount")
        payWay.accountName = q.text("AccountName")
        payWay.aliPayName = q.text("AliPayName")
        payWay.aliPayQRCode = q.text("AliPayQRCode")
        payWay.weChatQRCode = q.text("WeChatQRCode")
        payWay.weChatName = q.text("WeChatName")
        payWay.modified = now()
        payWayJson(payWay)
    }

    add(c2c + "updateUserIsHiddenTrade") { r ->
        val user = me(r)
        user.hiddenTrade = r.bool("IsHidden")
        profileJson(user)
    }

    add(c2c + "GetUserPageById") { r ->
        val viewer = me(r)
        userPageJson(user(r.str("UserId").trim().ifEmpty { viewer.id }), viewer)
    }

    add(c2c + "UpdateUserNickName") { r ->
        me(r).nickName = r.need("NickName").trim()
        ok()
    }

    add(c2c + "UpdateUserAboutMe") { r ->
        me(r).aboutMe = r.str("AboutMe")
        ok()
    }

    add(c2c + "GetMyFavoriteList") { r ->
        val viewer = me(r)
        viewer.favorites.mapNotNull { users[it] }.map { u ->
            linkedMapOf<String, Any?>(
                "Id" to u.id,
                "Email" to u.email,
                "Icon" to u.icon,
                "NickName" to u.nickName,
                "NotBookingTradeCount" to onMarket(viewer).count { it.sellerId == u.id }
            )
        }
    }

    // Not called by the app today (nothing else adds favourites); kept so GetMyFavoriteList has a writer.
    add(c2c + "SetFavoriteTradeUser") { r ->
        val viewer = me(r)
        val other = user(r.need("FavoriteUser"))
        if (r.bool("IsRemove")) viewer.favorites -= other.id else viewer.favorites += other.id
        ok()
    }

    // ---- Buy wishes (a buyer's Wish is a Want to the other users) ----

    add(c2c + "GetUserTradeWantBuy") { r ->
        val user = me(r)
        wishJson(wishes.values.firstOrNull { it.userId == user.id } ?: bad(Err.WISH, "You have no buy wish."))
    }

    add(c2c + "SetUserTradeWantBuy") { r ->
        val user = me(r)
        val ways = r.json.ints("TradeWays")
        val amount = r.json.number("amount") ?: bad(Err.MISSING_FIELD, "amount is required.")
        if (ways.isEmpty() || ways.any { it !in 0..2 }) bad(Err.BAD_REQUEST, "Choose at least one pay way.")
        if (!(amount > 0)) bad(Err.AMOUNT, "The amount must be greater than zero.")
        wishes.values.removeAll { it.userId == user.id }
        val wish = Wish(newId(), user.id, ways.distinct(), amount, now(), seq())
        wishes[wish.id] = wish
        wishJson(wish)
    }

    add(c2c + "DeleteUserTradeWantBuy") { r ->
        val user = me(r)
        wishes.values.removeAll { it.userId == user.id }
        ok()
    }

    // CanFastSell: the viewer has not yet answered this wish, holds the amount and can receive one of its pay ways.
    add(c2c + "GetTradeWantBuyList") { r ->
        val user = me(r)
        wishes.values.filter { it.userId != user.id }.sortedByDescending { it.seq }.map { wish ->
            val answered = trades.values.any { it.wantId == wish.id && it.sellerId == user.id && it.status != 0 }
            linkedMapOf<String, Any?>(
                "CanFastSell" to (!answered && user.balance >= wish.amount && wish.tradeWays.any { user.payWay.has(it) }),
                "Id" to wish.id,
                "TradeWays" to wish.tradeWays,
                "Amount" to wish.amount,
                "Create" to fmt(wish.created)
            )
        }
    }

    // A seller publishes a trade answering a buy wish (TradeType 1).
    add(c2c + "SubmitMarketPublishByTradeWantBuy") { r ->
        val user = me(r)
        val wish = wishes[r.need("WantBuyId")] ?: bad(Err.WISH, "This buy wish is no longer open.")
        if (wish.userId == user.id) bad(Err.WISH, "You cannot answer your own buy wish.")
        val way = r.int("tradeWay")
        if (way !in wish.tradeWays) bad(Err.PAY_WAY, "The buyer does not pay this way.")
        tradeJson(publish(user, r.amount(), way, "", 1, wish.id), user)
    }

    add(c2c + "GetMyTradesByTradeWantBuy") { r ->
        val user = me(r)
        val wantId = r.need("WantBuyId")
        trades.values.filter { it.wantId == wantId && it.sellerId == user.id && it.status != 0 }
            .sortedByDescending { it.seq }.map { tradeSimpleJson(it) }
    }
}

/** Local midnight of the day holding the instant, plus the given days. */
private fun dayStart(millis: Long, plusDays: Long): Long {
    val zone = ZoneId.systemDefault()
    return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().plusDays(plusDays).atStartOfDay(zone).toInstant().toEpochMilli()
}
