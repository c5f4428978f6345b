/*
 * Groups actions on a trade: sending coin, submitting, booking, cancelling, confirming a cancel,
 * checking the market trade and reporting payment. Each is forwarded unchanged to C2cRepository.
 * Only setSleepMode goes to MemberRepository, and it is the one method here that adds a step of
 * its own.
 */
package io.ixtedor.usecase

import io.ixtedor.model.PayWay
import io.ixtedor.model.Profile
import io.ixtedor.model.Trade
import io.ixtedor.repository.C2cRepository
import io.ixtedor.repository.MemberRepository
import io.reactivex.Single

class TradeActionUseCase(
    private val c2cRepository: C2cRepository,
    private val memberRepository: MemberRepository
) {

    fun sendCoin(tradeId: String, PIN: String, memo: String): Single<Trade> {
        return c2cRepository.sendCoin(tradeId, PIN, memo)
    }

    /**
     * Unlike the other actions, this returns a PayWay rather than a Trade.
     */
    fun submitTrade(amount: Double, type: Int, memo: String): Single<PayWay> {
        return c2cRepository.submitTrade(amount, type, memo)
    }

    fun bookingTrade(tradeId: String, memo: String): Single<Trade> {
        return c2cRepository.bookingTrade(tradeId, memo)
    }

    fun cancelTrade(tradeId: String, cancelReason: String): Single<Trade> {
        return c2cRepository.cancelTrade(tradeId, cancelReason)
    }

    fun confirmCancelTrade(tradeId: String, cancelReason: String): Single<Trade> {
        return c2cRepository.confirmCancelTrade(tradeId, cancelReason)
    }

    fun checkMarketTrade(): Single<Trade> {

        return c2cRepository.checkMarketTrade()
    }

    fun notifyAlreadyPayTrade(tradeId: String, payWay: Int, payWayInfo: String, payDateTime: String): Single<Trade> {

        return c2cRepository.notifyAlreadyPayTrade(tradeId, payWay, payWayInfo, payDateTime)
    }

    /**
     * The flag is sent as the user's hidden-trade setting. The returned Profile is passed to
     * saveProfile before subscribers receive it.
     */
    fun setSleepMode(sleepMode: Boolean): Single<Profile> {
        return memberRepository.updateUserIsHiddenTrade(sleepMode)
            .doOnSuccess { memberRepository.saveProfile(it) }
    }
}
