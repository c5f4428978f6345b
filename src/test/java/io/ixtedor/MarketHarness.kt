package io.ixtedor

import io.ixtedor.model.PayWay
import io.ixtedor.repository.C2cRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.AccountUseCase
import io.ixtedor.usecase.PayWayUseCase
import io.ixtedor.usecase.TradeActionUseCase

/** What the market jobs share: users with pay ways, their offers and wishes. */
abstract class MarketHarness : AppHarness() {

    /** Registers a user with these pay ways (as the pay-way screens save them); the user stays logged in. */
    protected fun userWith(email: String, phone: String, nickName: String, payWay: PayWay) {
        // Logged out first, so registering waits for the new user's token.
        koin<AccountUseCase>().logout()
        // This waits for the new user's token, which differs from the empty token left by logout.
        registerUser(email, phone, nickName = nickName)
        // blockingGet waits for the save, so the pay way is stored when this returns.
        koin<PayWayUseCase>().setReceivePayWay(payWay).blockingGet()
    }

    /**
     * Each flag fills only the fields of its own way, and fields of ways not chosen stay null.
     */
    protected fun payWay(alipay: Boolean = false, wechat: Boolean = false, bank: Boolean = false) = PayWay(
        null, if (bank) "Bank of China" else null, null, if (bank) "6217000010001234567" else null, if (bank) "Sue Li" else null,
        "", "", if (alipay) "sue-ali" else null, if (alipay) "ali-qr" else null, if (wechat) "wechat-qr" else null, if (wechat) "sue-wechat" else null
    )

    /** The logged-in user posts a sell offer of [tokens] paid by [way] (0 Alipay, 1 WeChat, 2 bank), as SellActivity does. */
    protected fun postOffer(tokens: Double, way: Int) {
        // Tokens are sent in 1e-8 units, so 2.5 tokens goes as 250000000.
        koin<TradeActionUseCase>().submitTrade(tokens * 1e8, way, "").blockingGet()
    }

    /** The logged-in user's buy wish, as the stand-in keeps it (null when there is none). */
    protected fun wishOnServer() = try {
        // Any error, including having no wish, gives null.
        koin<C2cRepository>().getUserTradeWantBuy().blockingGet()
    } catch (e: Exception) {
        null
    }

    /** The logged-in user's available balance in tokens, as the stand-in keeps it. */
    protected fun balance() = koin<MemberRepository>().getCoin().blockingGet().balance / 1e8

    companion object {
        const val SUE = "sue@example.com"
        const val BOB = "bob@example.com"
    }
}
