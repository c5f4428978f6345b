/*
 * Forwards rating requests to C2cRepository unchanged. One call adds a rating and memo to a trade
 * and returns the updated Trade; two others page through rating lists.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Rating
import io.ixtedor.model.Trade
import io.ixtedor.repository.C2cRepository
import io.reactivex.Single

class RatingUseCase(
    private val c2cRepository: C2cRepository
) {

    fun addRating(tradeId: String, rating: Int, memo: String): Single<Trade> {
        return c2cRepository.addRating(tradeId, rating, memo)
    }

    fun getRatingList(orderTime: String, page: Int, pageSize: Int): Single<List<Rating>> {
        return c2cRepository.getRatingList(orderTime, page, pageSize)
    }

    /**
     * Same paging as getRatingList, but also passes userId to the repository.
     */
    fun getRatingListById(userId: String, orderTime: String, page: Int, pageSize: Int): Single<List<Rating>> {
        return c2cRepository.getRatingListById(userId, orderTime, page, pageSize)
    }

}
