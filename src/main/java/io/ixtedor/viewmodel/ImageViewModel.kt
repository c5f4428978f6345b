/*
 * Holds image upload state built on a scheduler and an image use case: a String success value, a
 * one-shot error and a progress flag, all kept private as LiveData.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.ImageUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class ImageViewModel (
    private val appScheduler: AppScheduler,
    private val imageUseCase: ImageUseCase) : BaseViewModel() {

    private val uploadSuccess: MutableLiveData<String> = MutableLiveData()
    private val uploadError: SingleLiveData<Throwable> = SingleLiveData()
    private val uploadProgressing: MutableLiveData<Boolean> = MutableLiveData()
}
