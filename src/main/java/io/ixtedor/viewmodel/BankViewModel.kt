/*
 * Loads the full, default and searched bank lists from BankUseCase and publishes each to its own
 * set of LiveData: the result, an in-progress flag and an error. Every request runs inside launch
 * and moves its callbacks to the UI scheduler. Each request clears its progress flag whether it
 * succeeds or fails. Searches also tag each call with a counter so that late responses from older
 * searches are dropped.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.Bank
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.BankUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class BankViewModel(
    private val appScheduler: AppScheduler,
    private val bankUseCase: BankUseCase
) : BaseViewModel() {
    val bankList       = MutableLiveData<List<Bank>>()
    val getBankListProgress = MutableLiveData<Boolean>()
    val getBankListError = SingleLiveData<Throwable>()

    fun getBankList() {
        launch {
            // observeOn moves the success, error and doFinally callbacks onto the UI scheduler,
            // because MutableLiveData.value may only be set on the main thread.
            bankUseCase.getBankList()
                .observeOn(appScheduler.ui())
                .doOnSubscribe {
                    getBankListProgress.value = true
                }
                .doFinally {
                    // doFinally runs after either success or error, so the spinner is always
                    // reset.
                    getBankListProgress.value = false
                }
                .subscribe({
                    bankList.value = it
                }, {
                    getBankListError.value = it
                })
        }
    }

    val defaultBankList    = MutableLiveData<List<Bank>>()
    val getDefaultBankListProgress = MutableLiveData<Boolean>()
    val getDefaultBankListError = SingleLiveData<Throwable>()

    /**
     * This follows the same pattern as getBankList but uses separate LiveData, so both loads can
     * run independently.
     */
    fun getDefaultBankList() {
        launch {
            bankUseCase.getDefaultBankList()
                .observeOn(appScheduler.ui())
                .doOnSubscribe {
                    getDefaultBankListProgress.value = true
                }
                .doFinally {
                    getDefaultBankListProgress.value = false
                }
                .subscribe({
                    defaultBankList.value = it
                }, {
                    getDefaultBankListError.value = it
                })
        }
    }

    val searchBankList    = MutableLiveData<List<Bank>>()
    val searchBankListProgress = MutableLiveData<Boolean>()
    val searchBankListError = SingleLiveData<Throwable>()

    /**
     * This counter is incremented on every searchBank call and identifies the most recent search.
     */
    private var searchRequestId = 0

    /**
     * Each call starts a new subscription and none is cancelled; only the latest call's result or
     * error is delivered to searchBankList or searchBankListError.
     */
    fun searchBank(bankCodeOrName: String) {
        val requestId = ++searchRequestId
        launch {
            bankUseCase.searchBank(bankCodeOrName)
                .observeOn(appScheduler.ui())
                .doOnSubscribe {
                    searchBankListProgress.value = true
                }
                .doFinally {
                    searchBankListProgress.value = false
                }
                .subscribe({
                    // For example, if search A (id 1) and search B (id 2) overlap and A answers
                    // last, A's 1 differs from searchRequestId 2, so A's list is ignored.
                    if (requestId == searchRequestId) searchBankList.value = it
                }, {
                    if (requestId == searchRequestId) searchBankListError.value = it
                })
        }
    }
}
