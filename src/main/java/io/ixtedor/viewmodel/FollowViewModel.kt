/*
 * Loads the follow list through FollowUseCase and publishes the list, its errors and a progress
 * flag as LiveData. Reloads are throttled, so a call less than three seconds after the last
 * started request does nothing.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.Follow
import io.ixtedor.model.UserPage
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.FollowUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class FollowViewModel(
        private val appScheduler: AppScheduler,
        private val followUseCase: FollowUseCase
) : BaseViewModel() {

    val followList = MutableLiveData<List<Follow>>()
    val getFollowListError = MutableLiveData<Throwable>()

    val updateFollowSuccess = SingleLiveData<UserPage>()
    val updateFollowError = MutableLiveData<Throwable>()

    val isProgress = MutableLiveData<Boolean>()


    /**
     * Starts at zero, so the first call always passes the throttle check.
     */
    private var followListUpdateTime: Long = 0L


    fun getFollowList() {
        // Skip reloading if the list was requested within the last 3 seconds.
        if (System.currentTimeMillis() - followListUpdateTime < 3_000) {
            return
        }
        // Stamped before the request starts, so a failed load also blocks retries; for example, a
        // call at 10,000 ms followed by one at 12,000 ms returns early because 2,000 is less than
        // 3,000.
        followListUpdateTime = System.currentTimeMillis()

        launch {
            followUseCase.getFollowList()
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { isProgress.value = true }
                    .doFinally { isProgress.value = false }
                    .subscribe(
                            { followList.value = it },
                            { getFollowListError.value = it }
                    )
        }
    }


    companion object {
    }
}
