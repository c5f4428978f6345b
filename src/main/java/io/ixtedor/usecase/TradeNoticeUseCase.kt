/*
 * Fetches trade notices from C2cRepository, passing orderTime and count through unchanged.
 */
package io.ixtedor.usecase

import io.ixtedor.model.TradeNotice
import io.ixtedor.repository.C2cRepository
import io.reactivex.Single

class TradeNoticeUseCase(private val c2cRepository: C2cRepository) {

    fun getTradeNotice(orderTime: String, count: Int): Single<List<TradeNotice>> {

        return c2cRepository.getTradeNotice(orderTime, count)
    }
}
