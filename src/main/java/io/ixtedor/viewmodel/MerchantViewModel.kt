/*
 * Exposes merchant operations to the UI as LiveData. Each public method passes an Rx chain from
 * MerchantUseCase to launch, moves its callbacks onto appScheduler.ui(), raises a progress flag
 * while the request runs, and routes the result or the Throwable into its paired fields.
 * Order-detail lookup and coin sending share isProgressing, while account binding has its own
 * flag.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.model.MerchantHistory
import io.ixtedor.model.MerchantOrder
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.MerchantUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class MerchantViewModel(
    private val appScheduler: AppScheduler,
    private val merchantUseCase: MerchantUseCase
) : BaseViewModel() {
    /**
     * Shared by getMerchantOrderDetail and sendCoinToMerchant. Each sets it true on subscribe and
     * false in doFinally, which runs after success, error or disposal.
     */
    val isProgressing = MutableLiveData<Boolean>()

    val merchantOrderDetail = MutableLiveData<MerchantOrder>()
    val getMerchantOrderDetailError = SingleLiveData<Throwable>()

    val sendCoinSuccess = MutableLiveData<MerchantHistory>()
    val sendCoinError = SingleLiveData<Throwable>()

    /**
     * Fired through call() with no payload when relationMerchantUser succeeds; the success
     * callback ignores the emitted value.
     */
    val bindMerchantAccountComplete = SingleLiveEvent()
    val bindMerchantAccountProgress = MutableLiveData<Boolean>()
    val bindMerchantAccountError = SingleLiveData<Throwable>()

    fun getMerchantOrderDetail(merchantId: String, merchantOrderId: String) {
        launch {
            // observeOn puts both subscribe callbacks on the ui() scheduler before they assign
            // LiveData values, since MutableLiveData.value throws when set off the main thread.
            merchantUseCase.getMerchantOrderDetail(merchantId, merchantOrderId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgressing.value = true }
                .doFinally { isProgressing.value = false }
                .subscribe({
                    merchantOrderDetail.value = it
                }, {
                    getMerchantOrderDetailError.value = it
                })
        }
    }

    fun sendCoinToMerchant(
        merchantId: String,
        merchantOrderId: String,
        eventId: String,
        PIN: String,
        memo: String
    ) {
        launch {
            merchantUseCase.sendCoinToMerchant(merchantId, merchantOrderId, eventId, PIN, memo)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgressing.value = true }
                .doFinally { isProgressing.value = false }
                .subscribe({
                    sendCoinSuccess.value = it
                }, {
                    sendCoinError.value = it
                })
        }
    }

    fun relationMerchantUser(merchantId: String, merchantUserId: String, callbackUrl: String){
        launch {
            // Uses bindMerchantAccountProgress rather than isProgressing, so binding never toggles
            // the flag watched for the other two requests.
            merchantUseCase.relationMerchantUser(merchantId, merchantUserId, callbackUrl)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { bindMerchantAccountProgress.value = true }
                .doFinally { bindMerchantAccountProgress.value = false }
                .subscribe({
                    bindMerchantAccountComplete.call()
                }, {
                    bindMerchantAccountError.value = it
                })
        }
    }
}
