/*
 * Fetches transaction history. Pages and single details come from HistoryService on the io
 * scheduler, and a locally stored record comes from HistoryDao. The network calls unwrap the
 * response body. A null body becomes an error on the returned Single through the !! in map.
 */
package io.ixtedor.repository

import io.ixtedor.model.History
import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.api.service.HistoryService
import io.ixtedor.provider.db.dao.HistoryDao
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Maybe
import io.reactivex.Single

class HistoryRepository(
    private val appScheduler: AppScheduler,
    private val historyDao: HistoryDao,
    private val historyService: HistoryService
) {

    fun getHistoryList(
        orderId: String,
        historyTime: String,
        pageSize: Int,
        transType: String,
        historyKeyword: String
    ): Single<List<History>> {
        // All five arguments pass to the service unchanged. Paging depends on what orderId,
        // historyTime and pageSize mean to the service, and this method does not check or adjust
        // them.
        return historyService.getHistoryList(
            orderId,
            historyTime,
            pageSize,
            transType,
            historyKeyword
        ).subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun getHistoryDetail(orderId: String): Single<History> {
        return historyService.getHistoryDetail(orderId).subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    /**
     * Reads only from the local DAO and never contacts the network. Nothing in this class writes
     * fetched history into the DAO.
     */
    fun cacheHistory(historyId:String):Maybe<History>{
        return historyDao.load(historyId).subscribeOn(appScheduler.io())
    }
}
