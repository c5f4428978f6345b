/*
 * Wraps the C2C trade calls of C2cService in RxJava pipelines and keeps one in-memory Wish. Each
 * remote method passes its arguments to the service, subscribes on the scheduler from
 * appScheduler.io(), runs isApiSuccessful on the response in doOnSuccess, and unwraps the body, so
 * callers receive model objects rather than raw responses. No observeOn is applied, so callers
 * choose the thread on which they observe results. The cached Wish is separate from the network
 * calls: only saveTradeWantBy writes it and only cacheTradeWantBuy reads it.
 */
package io.ixtedor.repository

import io.ixtedor.model.PayWay
import io.ixtedor.model.Rating
import io.ixtedor.model.Trade
import io.ixtedor.model.TradeNotice
import io.ixtedor.model.TradeSimple
import io.ixtedor.model.Want
import io.ixtedor.model.Wish
import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.api.request.SearchBookingRequest
import io.ixtedor.provider.api.request.SetUserTradeWantBuyRequest
import io.ixtedor.provider.api.request.TradeListRequest
import io.ixtedor.provider.api.service.C2cService
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Both dependencies come in through the constructor; the only other state is the cached wish.
 */
class C2cRepository(private val appScheduler: AppScheduler,
                    private val c2cService: C2cService) {

    /**
     * Starts as null and stays null until saveTradeWantBy is called; setUserTradeWantBuy and
     * getUserTradeWantBuy never touch it.
     */
    private var wish: Wish? = null

    /**
     * 取得市場交易列表
     * @param tradeId 交易Id
     * @param currentPage 分頁頁數
     * @param payWay 付款方式
     * @param minAmount 交易最小
     * @param maxAmount 交易最大
     * @return 交易列表簡單資料
     */
    fun getTradeList(tradeId: String, currentPage: Int, payWay: List<Int>,
                     minAmount: Double, maxAmount: Double): Single<List<TradeSimple>> {
        // The order of steps matters. subscribeOn moves subscription onto the io scheduler.
        // doOnSuccess discards whatever isApiSuccessful returns, so that check can stop the chain
        // only by throwing. map then applies !! to body(), so a null body becomes an onError with
        // a NullPointerException rather than an emitted null. Filter values such as minAmount
        // 100.0 and maxAmount 500.0 go into TradeListRequest unchanged, with no check here that
        // the minimum is below the maximum.
        return c2cService.getTradeList(TradeListRequest(tradeId, currentPage, payWay, minAmount, maxAmount))
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 送出市場交易
     * @param coinAmount 金額
     * @param transactionType 交易方式
     * @param memo 留言
     * @return 付款方式
     */
    fun submitTrade(coinAmount: Double, transactionType: Int, memo: String): Single<PayWay> {
        // Unlike getTradeList, the arguments go to the service one by one rather than in a request
        // object, and the result is a PayWay rather than a Trade.
        return c2cService.submitTrade(coinAmount, transactionType, memo)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 市場交易預約刊登
     * @param tradeId 交易Id
     * @param memo 留言
     * @return 交易詳細資料
     */
    fun bookingTrade(tradeId: String, memo: String): Single<Trade> {
        // Emits the Trade from the response body; a reply with no body surfaces as an error, not
        // as an empty value.
        return c2cService.bookingTrade(tradeId, memo)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 取消市場交易預約刊登
     * @param tradeId 交易Id
     * @param cancelReason 取消原因
     * @return 交易詳細資料
     */
    fun cancelTrade(tradeId: String, cancelReason: String): Single<Trade> {
        // cancelTrade and confirmCancelTrade take the same arguments but call separate service
        // methods, so the caller must pick the one matching the current step.
        return c2cService.cancelTrade(tradeId, cancelReason)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 市場交易預約刊登確認取消
     * @param tradeId 交易Id
     * @param cancelReason 取消原因
     * @return 交易詳細資料
     */
    fun confirmCancelTrade(tradeId: String, cancelReason: String): Single<Trade> {
        return c2cService.confirmCancelTrade(tradeId, cancelReason)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 發現交易
     * @return 交易詳細資料
     */
    fun checkMarketTrade(): Single<Trade> {
        // Takes no arguments and reads nothing from this repository, so each subscription depends
        // only on the server's answer.
        return c2cService.checkMarketTrade()
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 通知已付款
     * @param tradeId 交易Id
     * @param payType 付款方式
     * @param payWayInfo 付款方式資訊
     * @param payDateTime 付款時間
     * @return 交易詳細資料
     */
    fun notifyAlreadyPayTrade(tradeId: String, payType: Int, payWayInfo: String,
                              payDateTime: String): Single<Trade> {
        // payWayInfo and payDateTime are forwarded as plain strings with no parsing or formatting
        // here, so their format is whatever the service expects.
        return c2cService.notifyAlreadyPayTrade(tradeId, payType, payWayInfo, payDateTime)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 交易送出比特幣
     * @param tradeId 交易Id
     * @param PIN 交易密碼
     * @param memo 留言
     * @return 交易詳細資料
     */
    fun sendCoin(tradeId: String, PIN: String, memo: String): Single<Trade> {
        // PIN is passed straight to the service and is not kept in this repository.
        return c2cService.sendCoin(tradeId, PIN, memo)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 將交易提出異議
     */
    fun updateTradeToObjection(tradeId: String): Single<Trade> {
        // Forwards to addIssueTrade; the names differ, but tradeId is passed unchanged.
        return c2cService.addIssueTrade(tradeId)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 取得交易預約列表
     */
    fun getBookingTradeList(orderTime: String, page: Int, availableWantBuy: Boolean): Single<List<TradeSimple>> {
        // An empty list from the server is emitted as an empty list, because only a null body
        // raises an error.
        return c2cService.getBookingTradeList(orderTime, page, availableWantBuy)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }
    /**
     * 取得專人刊登
     */
    fun getPostList(): Single<List<TradeSimple>> {
        // Sends no filter; getPostListById below is the same pattern scoped to one userId.
        return c2cService.getPostList()
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }
    /**
     * 取得User專人刊登
     * @param userId User識別Id
     */
    fun getPostListById(userId: String): Single<List<TradeSimple>> {
        return c2cService.getPostListById(userId)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 新增回應評分
     */
    fun addRating(tradeId: String, score: Int, memo: String): Single<Trade> {
        // score is forwarded without a range check, so any bounds are enforced only by the server.
        return c2cService.addRating(tradeId, score, memo)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 取得回應評分列表
     */
    fun getRatingList(orderTime: String, currentPage: Int, pageSize: Int): Single<List<Rating>> {
        // The caller chooses pageSize here, unlike getTradeList and getTradeNotice, which send
        // only a page number.
        return c2cService.getRatingList(orderTime, currentPage, pageSize)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 取得User回應評分列表
     * @param userId User識別Id
     */
    fun getRatingListById(userId: String, orderTime: String, currentPage: Int, pageSize: Int): Single<List<Rating>> {
        // Same as getRatingList, with userId sent first to select that user's ratings.
        return c2cService.getRatingListById(userId, orderTime, currentPage, pageSize)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 取得交易明細
     * @param tradeId 交易訂單編號
     */
    fun getTradeDetail(tradeId: String): Single<Trade> {
        // getTradeDetail and getTradeCreateById both return a Trade for a tradeId, but through
        // different service calls.
        return c2cService.getTradeDetail(tradeId)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 取得訂單建立明細
     * @param tradeId 交易訂單編號
     */
    fun getTradeCreateById(tradeId: String): Single<Trade> {
        return c2cService.getTradeCreateById(tradeId)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     *  取得交易通知
     *  @param orderTime 時間點
     *  @param currentPage 現在頁數
     */
    fun getTradeNotice(orderTime: String, currentPage: Int): Single<List<TradeNotice>> {
        return c2cService.getTradeNotice(orderTime, currentPage)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 搜尋預約交易歷史
     */
    fun searchBookingHistory(payWay: List<Int>, bottomAmount: Double, topAmount: Double, startTime: String,
                             endTime: String, orderDateTime: String, typeRankType: Int): Single<List<TradeSimple>> {
        // Seven filters are packed into SearchBookingRequest by position. bottomAmount and
        // topAmount are both Double, so swapping them at a call site would compile and silently
        // swap them in the request.
        return c2cService.searchBookingHistory(SearchBookingRequest(payWay, bottomAmount, topAmount, startTime,
                endTime, orderDateTime, typeRankType))
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     *  新增或修改交易想要購買
     */
    fun setUserTradeWantBuy(payWay: List<Int>, minUSD: Double): Single<Wish> {
        // The server's Wish reply is returned but not cached; pass it to saveTradeWantBy if
        // cacheTradeWantBuy should see the new value.
        return c2cService.setUserTradeWantBuy(SetUserTradeWantBuyRequest(payWay, minUSD))
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     *  取得交易想要購買
     */
    fun getUserTradeWantBuy(): Single<Wish> {
        // Always asks the server and ignores the cached wish; cacheTradeWantBuy returns the stored
        // copy without a request.
        return c2cService.getUserTradeWantBuy()
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     *  保存交易想要購買
     */
    fun saveTradeWantBy(wish: Wish?) {
        // Overwrites the cache unconditionally; passing null clears it.
        this.wish = wish
    }

    /**
     *  緩存交易想要購買
     */
    fun cacheTradeWantBuy(): Wish? {
        // Returns what saveTradeWantBy last stored, or null if it was never called or was given
        // null.
        return this.wish
    }

    /**
     *  取得市場交易預約清單
     */
    fun getTradeWantBuyList(): Single<List<Want>> {
        return c2cService.getTradeWantBuyList()
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     *  刪除交易想要購買
     */
    fun deleteUserTradeWantBuy(): Completable {
        // ignoreElement drops the response, so the body is never read and a null body does not
        // fail. Errors from the service, or thrown by isApiSuccessful, still reach onError. The
        // cached wish is not cleared here.
        return c2cService.deleteUserTradeWantBuy()
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .ignoreElement()
    }

    /**
     * 送出市場交易
     * @param coinAmount 金額
     * @param transactionType 交易方式
     * @param wantBuyId 交易想要購買Id
     * @return 交易詳細資料
     */
    fun submitMarketPublishByTradeWantBuy(coinAmount: Double, transactionType: Int, wantBuyId: String): Single<Trade> {
        // Takes a wantBuyId instead of a memo and returns a Trade, whereas submitTrade returns a
        // PayWay.
        return c2cService.submitMarketPublishByTradeWantBuy(coinAmount, transactionType, wantBuyId)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }

    /**
     * 取得符合市場交易清單
     * @param wantBuyId 交易想要購買Id
     * @return 交易列表簡單資料
     */
    fun getMyTradesByTradeWantBuy(wantBuyId: String): Single<List<TradeSimple>> {
        // wantBuyId is forwarded untouched; whatever list the server returns is emitted, and only
        // a null body becomes an error.
        return c2cService.getMyTradesByTradeWantBuy(wantBuyId)
                .subscribeOn(appScheduler.io())
                .doOnSuccess { it.isApiSuccessful() }
                .map { it.body()!! }
    }
}
