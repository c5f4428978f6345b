/*
 * Returns the member's coin data, using the cached copy unless none exists or more than three
 * seconds have passed since the stored update time. A fresh fetch saves the result with the
 * current time once the subscriber has received it. Coin sending goes straight to the trade
 * repository.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Coin
import io.ixtedor.model.History
import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.repository.MemberRepository
import io.ixtedor.repository.TradeRepository
import io.reactivex.Single

class CoinUseCase(
    private val memberRepository: MemberRepository,
    private val tradeRepository: TradeRepository,
    private val updateController: UpdateController
) {

    fun getCoin(): Single<Coin> {
        var coin = memberRepository.cacheCoin()
        // Reloads the controller from storage on every call, so canUpdate compares against the
        // persisted time rather than a stale in-memory value.
        updateController.lastUpdateTime = memberRepository.lastCoinUpdateTime()
        return when {
            coin == null -> memberRepository.getCoin().doAfterSuccess {
                memberRepository.saveCoin(it, updateController.currentTime())
            }

            updateController.canUpdate() -> memberRepository.getCoin().doAfterSuccess {
                memberRepository.saveCoin(it, updateController.currentTime())
            }

            else -> Single.just(coin)
        }
    }

    fun sendCoin(to: String, coin: Double, PIN: String, memo: String) =
        tradeRepository.sendCoin(to, coin, PIN, memo)

    class UpdateController(private val appSystemProvider: AppSystemProvider) {

        companion object

        var lastUpdateTime = 0L

        fun canUpdate(): Boolean {
            val now = currentTime()
            // The comparison is strictly greater: with lastUpdateTime 1000, a now of 4000 gives
            // false and 4001 gives true.
            return (now - lastUpdateTime) > 3000
        }

        fun currentTime() = appSystemProvider.currentTimeMillis()
    }

}
