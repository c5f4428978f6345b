/*
 * Exposes four withdrawal operations from WithdrawUseCase (fetch config, apply, page through
 * history, cancel) as LiveData for a UI to observe. Each operation runs one use-case stream inside
 * launch, switches to appScheduler.ui() and drives its own progress, result and error holders. The
 * history pages fetched are merged into one cumulative list kept between calls, so each emission
 * carries every record loaded so far.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.extension.plus
import io.ixtedor.model.ExchangeData
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.WithdrawUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class WithdrawViewModel constructor(
    private val appScheduler: AppScheduler,
    private val withdrawUseCase: WithdrawUseCase
): BaseViewModel() {

    val withdrawConfig = MutableLiveData<ExchangeData>()
    val getWithdrawConfigProgress = SingleLiveData<Boolean>()
    val getWithdrawConfigError = SingleLiveData<Throwable>()
    fun getCGPWithdrawData() {
        launch {
            // observeOn comes before the callbacks so that subscribe and doFinally set LiveData
            // values on the UI scheduler, since LiveData's setValue must run on the main thread.
            withdrawUseCase.getCGPWithdrawData()
                .observeOn(appScheduler.ui())
                .doOnSubscribe {
                    getWithdrawConfigProgress.value = true
                }
                .doFinally {
                    getWithdrawConfigProgress.value = false
                }
                .subscribe({
                    withdrawConfig.value = it
                }, {
                    getWithdrawConfigError.value = it
                })
        }
    }

    val applyWithdrawSuccess = MutableLiveData<ExchangeRecord>()
    val applyWithdrawProgress = SingleLiveData<Boolean>()
    val applyWithdrawError = SingleLiveData<Throwable>()
    /**
     * Arguments go to the use case unchanged; no checks on address, amount or pin happen here.
     */
    fun applyCGPWithdraw(targetAddress: String,
                         cgpToken: Double,
                         pin: String) {
        launch {
            withdrawUseCase
                .applyCGPWithdraw(targetAddress, cgpToken, pin)
                .observeOn(appScheduler.ui())
                .doOnSubscribe {
                    applyWithdrawProgress.value = true
                }
                .doFinally {
                    applyWithdrawProgress.value = false
                }
                .subscribe({
                    applyWithdrawSuccess.value = it
                }, {
                    applyWithdrawError.value = it
                })
        }
    }

    /**
     * Grows with every page that getCGPWithdrawList loads; nothing in this class clears it.
     */
    private var withdrawArrayList = ArrayList<ExchangeRecord>()

    val withdrawList = MutableLiveData<List<ExchangeRecord>>()
    val getWithdrawListProgress = SingleLiveData<Boolean>()
    val getWithdrawListError = SingleLiveData<Throwable>()
    fun getCGPWithdrawList(orderDateTime: String, perPage: Int) {
        launch {
            withdrawUseCase
                .getCGPWithdrawList(orderDateTime, perPage)
                .observeOn(appScheduler.ui())
                .doOnSubscribe {
                    getWithdrawListProgress.value = true
                }
                .doFinally {
                    getWithdrawListProgress.value = false
                }
                .subscribe({
                    // Emits the whole merged history rather than only the page just received.
                    withdrawList.value = mergeWithdrawList(it)
                }, {
                    getWithdrawListError.value = it
                })
        }
    }

    // New records go first so they win over older copies with the same id; result is newest first
    private fun mergeWithdrawList(mewList: List<ExchangeRecord>): List<ExchangeRecord> {
        // distinctBy keeps the first record seen for each id, so with ids [1, 2, 1] it keeps the
        // first two. sortedByDescending then orders by createDate and is stable for equal dates.
        withdrawArrayList = ArrayList(withdrawArrayList.plus(0, mewList)
            .distinctBy {
                it.id
            }
            .sortedByDescending {
                it.createDate
            })
        return withdrawArrayList
    }

    val cancelWithdrawSuccess = MutableLiveData<ExchangeRecord>()
    val cancelWithdrawProgress = SingleLiveData<Boolean>()
    val cancelWithdrawError = SingleLiveData<Throwable>()
    /**
     * Follows the same progress, result and error pattern; the cancelled record is not removed
     * from withdrawArrayList here.
     */
    fun cancelCGPWithdraw(cgpFundingGuid: String, pin: String) {
        launch {
            withdrawUseCase
                .cancelCGPWithdraw(cgpFundingGuid, pin)
                .observeOn(appScheduler.ui())
                .doOnSubscribe {
                    cancelWithdrawProgress.value = true
                }
                .doFinally {
                    cancelWithdrawProgress.value = false
                }
                .subscribe({
                    cancelWithdrawSuccess.value = it
                }, {
                    cancelWithdrawError.value = it
                })
        }
    }
}
