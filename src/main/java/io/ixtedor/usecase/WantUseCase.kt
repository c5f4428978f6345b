/*
 * Forwards want-buy requests to C2cRepository: listing want-buy entries, publishing a trade
 * against one by wantBuyId, and listing the user's trades made for it.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Trade
import io.ixtedor.model.TradeSimple
import io.ixtedor.model.Want
import io.ixtedor.repository.C2cRepository
import io.reactivex.Single

class WantUseCase(private val c2cRepository: C2cRepository) {

    fun getTradeWantBuyList(): Single<List<Want>> {
        return c2cRepository.getTradeWantBuyList()
    }

    fun submitMarketPublishByTradeWantBuy(amount: Double, type: Int, wantBuyId: String): Single<Trade> {
        return c2cRepository.submitMarketPublishByTradeWantBuy(amount, type, wantBuyId)
    }

    fun getMyTradesByTradeWantBuy(wantBuyId: String): Single<List<TradeSimple>> {
        return c2cRepository.getMyTradesByTradeWantBuy(wantBuyId)
    }

}
