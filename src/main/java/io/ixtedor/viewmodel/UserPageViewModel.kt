/*
 * Exposes the current user's page, and the outcome of edits to it, as observable LiveData for a
 * screen. Each public method starts one use-case request, moves its results to the UI scheduler
 * and passes the subscription to the inherited launch. Every successful request, whether a read or
 * an edit, writes the returned page into userPage. Failures go to a separate error holder for each
 * operation.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.model.UserPage
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.UserPageUseCase
import io.ixtedor.viewmodel.base.BaseViewModel
import java.io.File

class UserPageViewModel(
    private val appScheduler: AppScheduler,
    private val userPageUseCase: UserPageUseCase
) : BaseViewModel() {

    /**
     * Shared target of all five requests, so the last one to succeed decides what observers see.
     */
    val userPage = MutableLiveData<UserPage>()
    val getUserPageError = SingleLiveData<Throwable>()

    val uploadAvatarProgress = MutableLiveData<Boolean>()
    val uploadAvatarSuccess = SingleLiveEvent()
    val uploadAvatarError = SingleLiveData<Throwable>()

    val uploadAvatarBackgroundProgress = MutableLiveData<Boolean>()
    val uploadAvatarBackgroundSuccess = SingleLiveEvent()
    val uploadAvatarBackgroundError = SingleLiveData<Throwable>()

    val updateAboutMeSuccess = SingleLiveEvent()
    val updateAboutMeError = SingleLiveData<Throwable>()

    val updateNickNameSuccess = SingleLiveEvent()
    val updateNickNameError = SingleLiveData<Throwable>()

    /**
     * Shared by the load, about-me and nickname requests, so when two overlap, the first to finish
     * clears it while the other still runs.
     */
    val isProgress = MutableLiveData<Boolean>()

    fun getMyUserPage() {
        launch {
            // doOnSubscribe sits after observeOn, so it runs on the subscribing thread, and
            // LiveData.value must be set on the main thread; callers are therefore expected to be
            // on it. doFinally also runs on dispose, so the flag is cleared even if the request is
            // cancelled.
            userPageUseCase.getMyUserPage()
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgress.value = true }
                .doFinally { isProgress.value = false }
                .subscribe(
                    { userPage.value = it },
                    { getUserPageError.value = it }
                )
        }
    }

    fun uploadAvatar(imageFile: File) {
        // Set synchronously before launch rather than in doOnSubscribe, so it is true even before
        // the request is subscribed.
        uploadAvatarProgress.value = true
        launch {
            // doAfterSuccess fires after the subscriber's success callback, so the success event
            // arrives when userPage already holds the new page.
            userPageUseCase.updateMyUserPageAvatar(imageFile)
                .observeOn(appScheduler.ui())
                .doAfterSuccess { uploadAvatarSuccess.call() }
                .doFinally { uploadAvatarProgress.value = false }
                .subscribe(
                    { userPage.value = it },
                    { uploadAvatarError.value = it }
                )
        }
    }

    fun uploadAvatarBackground(imageFile: File) {
        uploadAvatarBackgroundProgress.value = true
        launch {
            // Uses its own progress flag, event and error holder, so an avatar upload and a
            // background upload running together do not clear each other's flag.
            userPageUseCase.updateMyUserPageAvatarBackground(imageFile)
                .observeOn(appScheduler.ui())
                .doAfterSuccess { uploadAvatarBackgroundSuccess.call() }
                .doFinally { uploadAvatarBackgroundProgress.value = false }
                .subscribe(
                    { userPage.value = it },
                    { uploadAvatarBackgroundError.value = it }
                )
        }
    }

    fun updateAboutMe(aboutMe: String) {
        launch {
            userPageUseCase.updateMyUserPageAboutMe(aboutMe)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgress.value = true }
                .doAfterSuccess {
                    // Runs after userPage has been updated from the response.
                    updateAboutMeSuccess.call()
                }
                .doFinally { isProgress.value = false }
                .subscribe(
                    { userPage.value = it },
                    { updateAboutMeError.value = it }
                )
        }
    }

    /**
     * Passes the nickname unchanged; an empty or blank string goes to the use case as is.
     */
    fun updateUserNickName(nickName: String) {
        launch {
            userPageUseCase.updateMyUserPageNickName(nickName)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgress.value = true }
                .doAfterSuccess {
                    updateNickNameSuccess.call()
                }
                .doFinally { isProgress.value = false }
                .subscribe(
                    { userPage.value = it },
                    { updateNickNameError.value = it }
                )
        }
    }
}
