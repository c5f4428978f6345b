/*
 * Wraps remote board and chat requests and a local board table in RxJava types, subscribing each
 * remote call and the local read on the io scheduler. Remote results pass through isApiSuccessful
 * in doOnSuccess and are then unwrapped to their body.
 */
package io.ixtedor.repository

import io.ixtedor.model.Board
import io.ixtedor.model.BoardItem
import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.api.service.C2cService
import io.ixtedor.provider.db.dao.BoardDao
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Completable
import io.reactivex.Single

class BoardRepository(
    private val appScheduler: AppScheduler,
    private val c2cService: C2cService,
    private val boardDao: BoardDao
) {
    companion object

    fun getBoardItemList(page: Int, indexId: String, size: Int): Single<List<BoardItem>> {
        return c2cService.getBoardList(page, indexId, size)
            .subscribeOn(appScheduler.io())
            .doOnSuccess {
                it.isApiSuccessful()
            }
            .map {
                // A null body makes `!!` throw, which RxJava delivers as an error on the returned
                // Single.
                it.body()!!
            }
    }

    /**
     * Completes once the delete response passes doOnSuccess, and ignoreElement discards the
     * response itself.
     */
    fun deleteBoardItem(tradeId: String): Completable {
        return c2cService.deleteBoardByTradeId(tradeId)
            .subscribeOn(appScheduler.io())
            .doOnSuccess {
                it.isApiSuccessful()
            }
            .ignoreElement()
    }

    /**
     * Reads only the local DAO, so it returns what insertNewBoardList has stored.
     */
    fun getLocalBoardList(tradeId: String): Single<List<Board>> {
        return boardDao.loadAllById(tradeId)
            .subscribeOn(appScheduler.io())
    }

    /**
     * Differs from getPostBoard only in the boolean sent with the anchor id, and both request 20
     * entries.
     */
    fun getPastBoard(tradeId: String, firstBoardId: String): Single<ArrayList<Board>> {
        return c2cService.getChatList(tradeId, firstBoardId, true, 20)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun getPostBoard(tradeId: String, lastBoardId: String): Single<ArrayList<Board>> {
        return c2cService.getChatList(tradeId, lastBoardId, false, 20)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun sendBoard(tradeId: String, lastBoardId: String, context: String, type:Int): Single<ArrayList<Board>> {
        return c2cService.sendChat(tradeId, lastBoardId, context, type)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    /**
     * Changes the caller's list in place and runs on the caller's thread, because no scheduler is
     * applied here.
     */
    fun insertNewBoardList(tradeId: String, boardList: ArrayList<Board>) {
        // 거래번호 설정해서 대입하고 저장
        boardList.forEach { it.tradeId = tradeId }
        boardDao.insertAll(boardList)
    }


}
