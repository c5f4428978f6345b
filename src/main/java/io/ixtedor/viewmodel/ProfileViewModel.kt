/*
 * Loads a profile for the UI through ProfileUseCase, with results observed on appScheduler.ui()
 * and the chain handed to launch from BaseViewModel.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.Profile
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.ProfileUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class ProfileViewModel constructor(
    private val appScheduler: AppScheduler,
    private val profileUseCase: ProfileUseCase
) : BaseViewModel() {

    val profile = MutableLiveData<Profile>()
    val getProfileProgress = MutableLiveData<Boolean>()
    val getProfileError = SingleLiveData<Throwable>()

    /**
     * getProfileProgress is true from subscribe until doFinally, which also runs on error or
     * disposal, and the Profile or the Throwable goes to its own field.
     */
    fun getProfile() {
        launch { profileUseCase.getProfile()
            .observeOn(appScheduler.ui())
            .doOnSubscribe { getProfileProgress.value = true }
            .doFinally { getProfileProgress.value = false }
            .subscribe({ profile.value = it }, { getProfileError.value = it }) }
    }
}
