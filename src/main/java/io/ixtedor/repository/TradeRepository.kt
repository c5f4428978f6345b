/*
 * Wraps the trade network calls and the local lucky-show table in RxJava types, and moves each
 * network call and each database write onto the io scheduler of AppScheduler. Each network
 * response goes through a success check, and then its body is passed on. Lucky-show records travel
 * from the network list into LuckyShowDao and come back out through loadAll.
 */
package io.ixtedor.repository

import io.ixtedor.model.History
import io.ixtedor.model.Lucky
import io.ixtedor.model.LuckyShow
import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.api.service.TradeService
import io.ixtedor.provider.db.dao.LuckyShowDao
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Completable
import io.reactivex.Single

class TradeRepository(
    private val appScheduler: AppScheduler,
    private val luckyShowDao: LuckyShowDao,
    private val tradeService: TradeService
) {
    /**
     * The body is unwrapped with !!, so a response with no body fails the Single with a
     * NullPointerException.
     */
    fun sendCoin(
        to: String,
        cgAmount: Double,
        PIN: String,
        memo: String
    ): Single<History> =
        tradeService.sendCoin(to, cgAmount, PIN, memo)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { response -> response.body()!! }

    fun getLuckyList(): Single<List<Lucky>> {
        return tradeService.getLuckyList()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { response -> response.body() }
    }

    fun getLuckyShowList(): Single<List<LuckyShow>> {
        return tradeService.getLuckyShowList()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { response -> response.body() }
    }

    fun saveLuckyShowList(luckyShowList: List<LuckyShow>): Completable {
        // The DAO write is deferred until subscription and then runs on the io scheduler.
        return Completable.fromAction {
            luckyShowDao.insertAllIfFirstData(luckyShowList)
        }.subscribeOn(appScheduler.io())
    }

    /**
     * No subscribeOn is applied here, unlike the other methods, so the query runs on whatever
     * scheduler the DAO's Single or its subscriber uses.
     */
    fun getAllLuckyShowList(): Single<List<LuckyShow>> = luckyShowDao.loadAll()

    /**
     * The row is not removed: isShow is set to true and the record is inserted again. A null
     * argument completes without touching the database.
     */
    fun deleteLuckyShow(luckyShow: LuckyShow?): Completable {
        return Completable.fromAction {
            luckyShow?.let {
                it.isShow = true
                luckyShowDao.insert(it)
            }
        }.subscribeOn(appScheduler.io())
    }
}
