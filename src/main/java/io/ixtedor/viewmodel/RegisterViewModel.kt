/*
 * Drives a two-step registration for the UI. getRegisterVerifyId asks registerUseCase for a verify
 * id and publishes it in registerVerifyId; register then sends that id with a password and signals
 * registerSuccess. Each chain is handed to the base class launch, and its result and error
 * handlers run on appScheduler.ui(). Failures go to a separate holder per call. Both calls share
 * isProgress, so it shows whichever request last subscribed or finished.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.RegisterUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class RegisterViewModel(private val appScheduler: AppScheduler
                       ,private val registerUseCase: RegisterUseCase): BaseViewModel() {
  val registerSuccess = SingleLiveEvent()
  val registerError = SingleLiveData<Throwable>()
  val registerVerifyId = MutableLiveData<String>()
  val getRegisterVerifyIdError = SingleLiveData<Throwable>()
  val isProgress = MutableLiveData<Boolean>()
  /**
   * Takes verifyId as published by getRegisterVerifyId. isProgress turns true on subscribe and
   * false through doFinally after success or error alike.
   */
  fun register(verifyId: String, password: String) {
    launch {
      registerUseCase.register(verifyId,password)
          .observeOn(appScheduler.ui())
          .doOnSubscribe { isProgress.value = true }
          .doFinally{ isProgress.value = false}
          .subscribe({
            registerSuccess.call()
          },{
            registerError.value=it
          })
    }
  }

  fun getRegisterVerifyId(phone: String,countryCode: String,email: String,nickName: String) {
    launch {
      registerUseCase.getRegisterVerifyId(phone,countryCode,email,nickName)
          .observeOn(appScheduler.ui())
          .doOnSubscribe { isProgress.value = true }
          .doFinally{ isProgress.value = false}
          .subscribe({
            registerVerifyId.value=it
          },{
            getRegisterVerifyIdError.value=it
          })
    }
  }
}
