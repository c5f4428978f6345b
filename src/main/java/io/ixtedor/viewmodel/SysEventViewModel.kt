/*
 * Keeps three private holders, for a sysEvent3 value of any type, a Boolean progress flag and a
 * Throwable error, next to the injected sysEventUseCase and appScheduler.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.SysEventUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class SysEventViewModel(private val appScheduler: AppScheduler, private val sysEventUseCase: SysEventUseCase) :BaseViewModel(){
    private val sysEvent3 = MutableLiveData<Any>()
    private val sysEvent3Progress = SingleLiveData<Boolean>()
    private val sysEvent3Error = SingleLiveData<Throwable>()
}
