/*
 * Holds the screen state for a user's single buy wish and for a paged list of matching trades,
 * published through LiveData. Each public method starts one use-case request inside launch and
 * observes the result on the UI scheduler. Every request has its own trio of fields: a progress
 * flag set true on subscribe and false in doFinally, a result or success event, and a one-shot
 * error. The wish and wishList values are shared, and deleteWish clears both. Trade pages pass
 * through mergeTradeList, which keeps a running list across calls.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.model.TradeSimple
import io.ixtedor.model.Wish
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.TradeUseCase
import io.ixtedor.usecase.WishUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class WishViewModel(
    private val appScheduler: AppScheduler,
    private val wishUseCase: WishUseCase,
    private val tradeUseCase: TradeUseCase
) : BaseViewModel() {

    /**
     * Holds at most one element: getWish and putWish wrap their single result in a list, and
     * deleteWish sets it empty.
     */
    val wish = MutableLiveData<List<Wish>>()
    val getWishProgress = MutableLiveData<Boolean>()
    val getWishError = SingleLiveData<Throwable>()

    // Accumulated pages of the trade list, de-duplicated by id
    private var tradeArrayList = ArrayList<TradeSimple>()

    val wishList = MutableLiveData<List<TradeSimple>>()
    val getWishListProgress = MutableLiveData<Boolean>()
    val getWishListError = SingleLiveData<Throwable>()

    // An empty tradeId starts a fresh list instead of appending to the current one
    fun getWishList(
        tradeId: String,
        payWay: List<Int>,
        minAmount: Double,
        maxAmount: Double,
        perPage: Int
    ) {
        launch {
            // Each result page is merged into the accumulated list, so the value emitted here is
            // every page seen so far, not just the latest one.
            tradeUseCase.getTradeList(tradeId, payWay, minAmount, maxAmount, perPage)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { getWishListProgress.value = true }
                .doFinally { getWishListProgress.value = false }
                .subscribe(
                    { result ->
                        wishList.value =
                            mergeTradeList(result, if (tradeId == "") true else false)
                    },
                    { getWishListError.value = it }
                )
        }
    }

    val pushWishSuccess = SingleLiveEvent()
    val pushWishProgress = MutableLiveData<Boolean>()
    val pushWishError = SingleLiveData<Throwable>()

    fun putWish(
        payWayList: List<Int>,
        amount: Double
    ) {
        launch {
            // doOnSuccess runs before the subscriber's success callback, so pushWishSuccess fires
            // while wish still holds the old value.
            wishUseCase.setUserTradeWantBuy(payWayList, amount)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { pushWishProgress.value = true }
                .doFinally { pushWishProgress.value = false }
                .doOnSuccess { pushWishSuccess.call() }
                .subscribe(
                    { result -> wish.value =  arrayListOf(result)  },
                    { pushWishError.value = it }
                )
        }
    }

    val deleteWishSuccess = SingleLiveEvent()
    val deleteWishProgress = MutableLiveData<Boolean>()
    val deleteWishError = SingleLiveData<Throwable>()

    fun deleteWish() {
        launch {
            // Only the emitted values are emptied. The accumulated tradeArrayList is not touched
            // here, and only an empty tradeId passed to getWishList resets it.
            wishUseCase.deleteUserTradeWantBuy()
                .observeOn(appScheduler.ui())
                .doOnSubscribe { deleteWishProgress.value = true }
                .doFinally { deleteWishProgress.value = false }
                .subscribe(
                    { wish.value = arrayListOf(); wishList.value = arrayListOf(); deleteWishSuccess.call() },
                    { deleteWishError.value = it }
                )
        }
    }

    fun getWish() {
        launch {
            wishUseCase.getUserTradeWantBuy()
                .observeOn(appScheduler.ui())
                .doOnSubscribe { getWishProgress.value = true }
                .doFinally { getWishProgress.value = false }
                .subscribe(
                    { result -> wish.value = arrayListOf(result) },
                    { getWishError.value = it }
                )
        }
    }

    /**
     * distinctBy keeps the first entry for each id, so entries already held win over re-fetched
     * ones. For example, with ids [1,2] held and a page of [2,3], the result is [1,2,3], keeping
     * the old 2.
     */
    private fun mergeTradeList(
        tradeList: List<TradeSimple>,
        bForceClear: Boolean
    ): List<TradeSimple> {
        var bClearCurData = bForceClear
        if ( bClearCurData )
            tradeArrayList.clear()
        // Builds a new ArrayList on every call, so the field then points to a fresh list.
        tradeArrayList =
            ArrayList((tradeArrayList + tradeList).distinctBy { it.id })
        return tradeArrayList
    }

    companion object {
    }
}
