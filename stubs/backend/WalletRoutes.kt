// A stand-in for the app's backend, which can't be had; it answers only what the app calls.
// This file: order/ (history) and exchange/ (crypto top-ups, BTC exchange, withdrawals) on the wallet host,
// trade/ (transfers, merchant payments, lucky lists) on the coin host.
package backend

internal fun Store.walletRoutes(add: (String, Handler) -> Unit) {
    val order = "/wallet/v1/order/"

    // Newest first, paged by the OrderTime cursor. TransType is left to the app, which filters the rows itself.
    add(order + "getOrderList") { r ->
        val user = me(r)
        val orderId = r.str("OrderId").trim()
        val keyword = r.str("OrderKeyword").trim()
        val rows = history
            .filter { it.from.id == user.id || it.to.id == user.id }
            .filter { orderId.isEmpty() || it.id == orderId }
            .filter { h -> keyword.isEmpty() || listOf(h.id, h.memo, h.from.name, h.to.name, h.type).any { it.contains(keyword, ignoreCase = true) } }
            .sortedByDescending { it.seq }
        page(rows, { it.time }, r.str("OrderTime"), r.perPage()).map { historyJson(it) }
    }

    add(order + "getOrderDetail") { r ->
        val user = me(r)
        val id = r.need("OrderId")
        val row = history.firstOrNull { it.id == id && (it.from.id == user.id || it.to.id == user.id) }
            ?: bad(Err.NOT_FOUND, "No such order.")
        historyJson(row)
    }

    val trade = "/api/v1/trade/"

    // The receiver gets the amount less the transfer fee (Profile.FeeRate per mille).
    add(trade + "sendCoin") { r ->
        val user = me(r)
        val amount = r.amount()
        checkPin(user, r.need("PIN"))
        val to = r.need("To").trim()
        val receiver = users.values.firstOrNull { it.wallet.equals(to, ignoreCase = true) }
            ?: bad(Err.ADDRESS, "No wallet has this address.")
        if (receiver.id == user.id) bad(Err.ADDRESS, "You cannot send to your own wallet.")
        spend(user, amount)
        val fee = Math.floor(amount * SEND_FEE_RATE / 1000.0)
        receiver.balance += amount - fee
        historyJson(record(party(user), party(receiver), amount, fee, "Transfer", r.str("Memo")))
    }

    fun merchantOrder(merchantId: String, id: String): MerchantOrderRec =
        merchantOrders.firstOrNull { it.merchantId == merchantId && (it.merchantOrderId == id || it.orderId == id) }
            ?: bad(Err.MERCHANT, "This merchant order does not exist.")

    add(trade + "getMerchantOrderDetail") { r ->
        me(r)
        merchantOrderJson(merchantOrder(r.need("MerchantId"), r.need("MerchantOrderId")))
    }

    // Paid from the reward balance first, then the balance. An order with an event, paid under that event's id,
    // wins the event's bonus (bonusRate percent of the amount) into the reward balance.
    add(trade + "sendCoinToMerchant") { r ->
        val user = me(r)
        val merchantOrder = merchantOrder(r.need("MerchantId"), r.need("MerchantOrderId"))
        checkPin(user, r.need("PIN"))
        if (merchantOrder.paymentId != null) bad(Err.MERCHANT, "This order has already been paid.")
        val amount = merchantOrder.amount
        if (amount > user.reward + user.balance) bad(Err.BALANCE, "Your balance is not enough.")
        val fromReward = minOf(user.reward, amount)
        user.reward -= fromReward
        user.balance -= amount - fromReward
        val merchant = Party(merchantOrder.merchantId, merchantOrder.merchantId, merchantOrder.merchantName, "Merchant")
        val row = record(party(user), merchant, amount, 0.0, "MerchantPay", r.str("Memo"), user.merchantAccounts[merchantOrder.merchantId] ?: "")
        merchantOrder.paymentId = row.id
        // An order with an event, paid under that event's id, wins the event's bonus (bonusRate percent of the
        // amount) into the reward balance.
        val event = merchantOrder.event?.takeIf { merchantOrder.eventId == r.str("EventId") }
        val bonusList = if (event == null) emptyList() else {
            val bonus = BonusRec(newId(), seq(), now(), user.id, merchantOrder.merchantName, event.bonusType,
                Math.floor(amount * event.bonusRate / 100), event.bonusRate)
            user.reward += bonus.amount
            record(system("Merchant bonus"), party(user), bonus.amount, 0.0, "MerchantBonus", event.title)
            bonuses += bonus
            listOf(linkedMapOf<String, Any?>("Type" to bonus.type, "BonusAmount" to bonus.amount, "BonusRate" to bonus.rate))
        }
        linkedMapOf<String, Any?>("MerchantName" to merchantOrder.merchantName, "Id" to row.id, "Amount" to amount, "BonusList" to bonusList)
    }

    // Lucky lists show the latest merchant bonuses of every user: the home tab's ticker (Lucky) and the toasts
    // of LuckyService (LuckyShow, each shown once by the app, which keeps the ids it showed).
    add(trade + "queryLuckyList") { r -> me(r); latestBonuses().map { luckyJson(it) } }
    add(trade + "queryLuckyShow") { r -> me(r); latestBonuses().map { luckyShowJson(it) } }

    val exchange = "/wallet/v1/exchange/"

    add(exchange + "getExchangeInRateList") { _ ->
        CRYPTO_RATES.map {
            linkedMapOf<String, Any?>(
                "CoinType" to it.coinType,
                "CreatedDateTime" to fmt(started),
                "Id" to "rate-" + it.name.lowercase(),
                "Rate" to it.rate,
                "RateName" to it.name,
                "Min" to it.min,
                "IsEnable" to true
            )
        }
    }

    fun crypto(r: Req, user: User): CryptoApp {
        val id = r.need("ExchangeId")
        return cryptos.firstOrNull { it.id == id && it.userId == user.id }?.let { refresh(it) }
            ?: bad(Err.NOT_FOUND, "No such top-up application.")
    }

    // 208 when no application is in progress.
    add(exchange + "checkExchangeCGPingData") { r ->
        val user = me(r)
        cryptos.firstOrNull { it.userId == user.id && refresh(it).status == 0 }?.let { cryptoJson(it) } ?: Reply(208, ok())
    }

    // Top-ups are matched to their sender by the exact amount, so an amount another open application already
    // uses is answered (and not kept) with nearby free amounts in RecommendAmounts, which the app offers instead.
    add(exchange + "addExchangeCGPApplyData") { r ->
        val user = me(r)
        val coinType = r.int("CoinType")
        val config = CRYPTO_RATES.firstOrNull { it.coinType == coinType } ?: bad(Err.CRYPTO, "This coin is not supported.")
        val amount = r.amount()
        if (amount < config.min) bad(Err.AMOUNT, "The minimum is ${config.min / UNIT} ${config.name}.")
        val open = cryptos.filter { refresh(it).status == 0 }
        if (open.any { it.userId == user.id }) bad(Err.CRYPTO, "You already have a top-up in progress.")
        val taken = open.filter { it.config.coinType == coinType }.map { it.coinAmount }.toSet()
        val app = CryptoApp(newId(), seq(), user.id, config, amount, now())
        if (amount in taken) {
            app.recommendAmounts = (1..50).map { amount + it * 10_000.0 }.filter { it !in taken }.take(3)
        } else {
            cryptos += app
        }
        cryptoJson(app)
    }

    add(exchange + "getExchangeCGPApplyList") { r ->
        val user = me(r)
        val rows = cryptos.filter { it.userId == user.id }.map { refresh(it) }.sortedByDescending { it.seq }
        page(rows, { it.created }, r.str("OrderDateTime"), r.perPage()).map { cryptoJson(it) }
    }

    add(exchange + "getExchangeCGPApplyDataById") { r -> cryptoJson(crypto(r, me(r))) }

    add(exchange + "reportExchangeCGPApplyDataTXID") { r ->
        val app = crypto(r, me(r))
        if (app.status != 0) bad(Err.CRYPTO, "This top-up is no longer open.")
        app.txid = r.need("TxId").trim()
        app.replyDate = now()
        app.status = 1
        cryptoJson(app)
    }

    add(exchange + "cancelExchangeCGPApplyDataTXID") { r ->
        val app = crypto(r, me(r))
        if (app.status != 0) bad(Err.CRYPTO, "This top-up is no longer open.")
        app.cancelDate = now()
        app.status = 2
        cryptoJson(app)
    }

    add(exchange + "getExchangeRate") { _ -> mapOf("RateName" to "BTC", "Rate" to BTC_RATE) }

    add(exchange + "applyTradeToBTC") { r ->
        val user = me(r)
        val amount = r.amount()
        val target = r.need("TargetAddress").trim()
        checkPin(user, r.need("PIN"))
        spend(user, amount)
        val row = record(party(user), system("BTC exchange", target), amount, 0.0, "BTCExchange", "")
        val rec = ExchangeRec(newId(), seq(), "BTC", user.id, target, amount, 0.0, now(), row.id)
        exchanges += rec
        exchangeJson(rec)
    }

    add(exchange + "getBTCTradeList") { r ->
        val user = me(r)
        val rows = exchanges.filter { it.kind == "BTC" && it.userId == user.id }.sortedByDescending { it.seq }
        page(rows, { it.created }, r.str("OrderDateTime"), r.perPage()).map { exchangeJson(it) }
    }

    add(exchange + "GetCGPFundingData") { _ ->
        linkedMapOf<String, Any?>(
            "LimitAmount" to WITHDRAW_LIMIT,
            "FundingFee" to WITHDRAW_FEE,
            "SendUserSysWallByReciveOutsiteCGP" to "",
            "IsAutoSendCGPToUser" to false,
            "ModifyDate" to fmt(started)
        )
    }

    // The amount includes the fee; the target receives the amount less FundingFee.
    add(exchange + "ApplyCGPFunding") { r ->
        val user = me(r)
        val amount = r.amount()
        val target = r.need("TargetAddress").trim()
        checkPin(user, r.need("Pin"))
        if (amount < WITHDRAW_LIMIT) bad(Err.AMOUNT, "The minimum withdrawal is ${WITHDRAW_LIMIT / UNIT} tokens.")
        spend(user, amount)
        val row = record(party(user), system("Withdrawal", target), amount, WITHDRAW_FEE, "Withdraw", "")
        val rec = ExchangeRec(newId(), seq(), "CGP", user.id, target, amount, WITHDRAW_FEE, now(), row.id)
        exchanges += rec
        exchangeJson(rec)
    }

    add(exchange + "GetCGPFundingList") { r ->
        val user = me(r)
        val rows = exchanges.filter { it.kind == "CGP" && it.userId == user.id }.sortedByDescending { it.seq }
        page(rows, { it.created }, r.str("OrderDateTime"), r.perPage("Page")).map { exchangeJson(it) }
    }

    add(exchange + "CancelCGPFunding") { r ->
        val user = me(r)
        val id = r.need("CgpFundingGuid")
        val rec = exchanges.firstOrNull { it.id == id && it.kind == "CGP" && it.userId == user.id }
            ?: bad(Err.NOT_FOUND, "No such withdrawal.")
        checkPin(user, r.need("Pin"))
        if (rec.status != 0) bad(Err.BAD_REQUEST, "Only a withdrawal still in process can be cancelled.")
        rec.status = 2
        rec.modified = now()
        rec.approvedDate = rec.modified
        rec.context = "Cancelled by the user"
        user.balance += rec.amount
        record(system("Withdrawal refund", rec.target), party(user), rec.amount, 0.0, "WithdrawCancel", "")
        exchangeJson(rec)
    }
}
