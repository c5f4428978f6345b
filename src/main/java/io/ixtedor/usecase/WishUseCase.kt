/*
 * Keeps the user's want-buy setting in step between C2cRepository's server calls and its local
 * cache. Setting it saves the returned Wish, reading prefers the cache, and deleting clears the
 * cache with null.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Wish
import io.ixtedor.repository.C2cRepository
import io.reactivex.Completable
import io.reactivex.Single

class WishUseCase(private val c2cRepository: C2cRepository) {

    fun setUserTradeWantBuy(payWayList: List<Int>, amount: Double): Single<Wish> {
        return c2cRepository.setUserTradeWantBuy(payWayList, amount)
            .doOnSuccess { c2cRepository.saveTradeWantBy(it) }
    }

    fun getUserTradeWantBuy(): Single<Wish> {
        val wish = c2cRepository.cacheTradeWantBuy()
        // When the cache is empty, the server result is returned without being saved.
        return if (wish == null) {
            c2cRepository.getUserTradeWantBuy()
        } else {
            Single.just(wish)
        }
    }

    fun deleteUserTradeWantBuy(): Completable {
        // The cache is cleared only after the delete completes; a failed delete leaves it in
        // place.
        return c2cRepository.deleteUserTradeWantBuy()
            .doOnComplete { c2cRepository.saveTradeWantBy(null) }
    }

}
