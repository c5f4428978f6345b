/*
 * Reads trade data from C2cRepository and the user's trade fee from MemberRepository, and returns
 * each result unchanged.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Trade
import io.ixtedor.model.TradeSimple
import io.ixtedor.model.UserTradeFee
import io.ixtedor.repository.C2cRepository
import io.ixtedor.repository.MemberRepository
import io.reactivex.Single

class TradeUseCase(
    private val memberRepository: MemberRepository,
    private val c2cRepository: C2cRepository
) {

    fun getTradeList(tradeId:String, payWay: List<Int>, minAmount: Double, maxAmount: Double, page: Int): Single<List<TradeSimple>> {

        // The repository takes page as its second argument, so the arguments are reordered here.
        // Swapping them back would put the page number and the filters in the wrong slots.
        return c2cRepository.getTradeList(tradeId, page, payWay, minAmount, maxAmount)
    }

    fun getTradeDetail(tradeId: String): Single<Trade> {

        return c2cRepository.getTradeDetail(tradeId)
    }

    fun getTradeCreateById(tradeId: String): Single<Trade> {

        return c2cRepository.getTradeCreateById(tradeId)
    }

    fun getUserTradeFee(): Single<UserTradeFee> {
        return memberRepository.userTradeFee()
    }

}
