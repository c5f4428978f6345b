/*
 * Loads trade lists for the UI, either all posts or one user's posts. Each load observes the use
 * case on appScheduler.ui(), shows progress from subscribe until doFinally, and puts the list or
 * the Throwable in its own LiveData.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.TradeSimple
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.PostUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class PostViewModel constructor(
    private val appScheduler: AppScheduler,
    private val postUseCase: PostUseCase
) : BaseViewModel() {
    /**
     * Starts at 0, so the first getPostList call always passes the time check.
     */
    private var postListUpdateTime = 0L
    val postList = MutableLiveData<List<TradeSimple>>()
    val postListProgress = MutableLiveData<Boolean>()
    val getPostListError = SingleLiveData<Throwable>()
    fun getPostList() {
        // Drops calls within 5000 ms of the last one: a call at 13000 ms after one at 10000 ms
        // returns and leaves all state unchanged.
        if (System.currentTimeMillis() - postListUpdateTime < /* 5 s */ 5 * 1000) {// prevent too frequent updates
            return
        }
        // Stamped before the request runs, so a failed load still blocks retries for 5 s.
        postListUpdateTime = System.currentTimeMillis()
        launch { postUseCase.getPostList().observeOn(appScheduler.ui())
            .doOnSubscribe { postListProgress.value = true }
            .doFinally { postListProgress.value = false }
            .subscribe({ postList.value = it }, { getPostListError.value = it }) }
    }

    val getPostListById = MutableLiveData<List<TradeSimple>>()
    val getPostListByIdProgress = MutableLiveData<Boolean>()
    val getPostListByIdError = SingleLiveData<Throwable>()
    /**
     * Unlike getPostList, this load has no time guard.
     */
    fun getPostListById(userId: String) {
        launch { postUseCase.getPostListById(userId).observeOn(appScheduler.ui())
            .doOnSubscribe { getPostListByIdProgress.value = true }
            .doFinally { getPostListByIdProgress.value = false }
            .subscribe({ getPostListById.value = it }, { getPostListByIdError.value = it }) }
    }

    companion object
}
