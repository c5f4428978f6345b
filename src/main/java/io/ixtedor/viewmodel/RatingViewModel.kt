/*
 * Exposes rating actions to the UI through LiveData: adding a rating, and loading pages of ratings
 * either overall or for one user id. Each request runs inside launch, observes on the ui
 * scheduler, sets its own progress flag to true on subscribe and back to false when it ends, then
 * posts either the result or the throwable. Each list load keeps its own buffer that grows with
 * every page and is deduplicated by id before it is published.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.Rating
import io.ixtedor.model.Trade
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.RatingUseCase
import io.ixtedor.viewmodel.base.BaseViewModel
import io.reactivex.Flowable

class RatingViewModel(
    private val appScheduler: AppScheduler,
    private val ratingUseCase: RatingUseCase): BaseViewModel() {

    val addRatingSuccess = MutableLiveData<Trade>()
    val addRatingProgress = MutableLiveData<Boolean>()
    val addRatingError = SingleLiveData<Throwable>()

    fun addRating(tradeId: String, star: Int, memo: String) {
        launch {
            // observeOn comes before the callbacks so the success, error and doFinally handlers,
            // which set LiveData values, run on the ui scheduler.
            ratingUseCase.addRating(tradeId, star, memo)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { addRatingProgress.value = true }
                    .doFinally {
                        addRatingProgress.value = false
                    }
                    .subscribe({
                        addRatingSuccess.value = it
                    }, {
                        addRatingError.value = it
                    })
        }
    }

    /**
     * Nothing in this class clears this buffer, so every getRatingList call adds to the pages
     * loaded before.
     */
    private val ratingArrayList = arrayListOf<Rating>()
    val ratingList = MutableLiveData<List<Rating>>()
    val ratingProgress = MutableLiveData<Boolean>()
    val getRatingListError = SingleLiveData<Throwable>()

    fun getRatingList(orderTime: String, perPage: Int, tradeType: Int) {
        launch {
            ratingUseCase.getRatingList(orderTime, perPage, tradeType)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { ratingProgress.value = true }
                    .doFinally {
                        ratingProgress.value = false
                    }
                    .subscribe({
                        ratingList.value = mergeRatingList(it)
                    }, {
                        getRatingListError.value = it
                    })
        }
    }

    // Appends the new page and drops ratings whose id was already loaded
    private fun mergeRatingList(list: List<Rating>): List<Rating> {
        ratingArrayList.addAll(list)
        // distinct keeps the first rating seen for each id, so an already loaded copy wins. For
        // example, a buffer with ids [1, 2] plus a page [2, 3] gives [1, 2, 3], with the old 2
        // kept. blockingGet returns at once because fromIterable emits synchronously.
        val distinctList = Flowable.fromIterable(ratingArrayList)
                .onBackpressureBuffer()
                .distinct { it.id }
                .toList().blockingGet()
        // Refilling the buffer with the deduplicated items lets the next page merge against it.
        ratingArrayList.clear()
        ratingArrayList.addAll(distinctList)
        return ratingArrayList
    }

    /**
     * This buffer is kept apart from ratingArrayList, so per-user pages never mix with the overall
     * list. Pages from every userId requested still collect together in it.
     */
    private val ratingByIdArrayList = arrayListOf<Rating>()
    val getRatingListById = MutableLiveData<List<Rating>>()
    val getRatingListByIdProgress = MutableLiveData<Boolean>()
    val getRatingListByIdError = SingleLiveData<Throwable>()

    fun getRatingListById(userId: String, orderTime: String, perPage: Int, tradeType: Int) {
        launch {
            ratingUseCase.getRatingListById(userId, orderTime, perPage, tradeType)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { getRatingListByIdProgress.value = true }
                    .doFinally {
                        getRatingListByIdProgress.value = false
                    }
                    .subscribe({
                        getRatingListById.value = mergeRatingListById(it)
                    }, {
                        getRatingListByIdError.value = it
                    })
        }
    }

    // Appends the new page and drops ratings whose id was already loaded
    private fun mergeRatingListById(list: List<Rating>): List<Rating> {
        ratingByIdArrayList.addAll(list)
        val distinctList = Flowable.fromIterable(ratingByIdArrayList)
                .onBackpressureBuffer()
                .distinct { it.id }
                .toList().blockingGet()
        ratingByIdArrayList.clear()
        ratingByIdArrayList.addAll(distinctList)
        return ratingByIdArrayList
    }
}
