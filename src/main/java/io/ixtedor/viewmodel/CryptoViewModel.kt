/*
 * Exposes crypto exchange operations from CryptoUseCase to the UI as LiveData, with one group of
 * fields for each operation. Each public method passes a use-case stream to launch from
 * BaseViewModel, moves delivery to appScheduler.ui(), and posts to a progress flag, a result
 * holder and an error holder. Progress turns true on subscribe and false in doFinally, which runs
 * after the result or error callback, so observers see the outcome before the flag clears. The
 * only state kept between calls is the accumulated apply list, which every getApplyList page is
 * merged into.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.extension.plus
import io.ixtedor.model.Crypto
import io.ixtedor.model.CryptoRate
import io.ixtedor.provider.api.exception.NoCryptoActionExecuteException
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.CryptoUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class CryptoViewModel(private val appScheduler: AppScheduler, private val cryptoUseCase: CryptoUseCase) :
    BaseViewModel() {

    //-------------------- getRateList() --------------------
    val rateList = MutableLiveData<List<CryptoRate>>()
    val rateListProgress = MutableLiveData<Boolean>()
    val rateListError = SingleLiveData<Throwable>()

    // Renamed on the JVM so it does not clash with the rateList getter
    @JvmName("getRateList_2")
    fun getRateList() {
        // The subscription's lifetime is whatever launch in BaseViewModel gives it. The callbacks
        // set LiveData with .value, which needs the main thread, so observeOn comes before them.
        launch {
            cryptoUseCase.getCryptoRateList()
                .observeOn(appScheduler.ui())
                .doOnSubscribe { rateListProgress.value = true }
                .doFinally { rateListProgress.value = false }
                .subscribe({ rateList.value = it }, { rateListError.value = it })
        }
    }

    //-------------------- checkIsActionExecute() --------------------
    val hasActionExecute = MutableLiveData<Crypto>()
    val noActionExecute = SingleLiveEvent()
    val checkIsActionExecuteError = SingleLiveData<Throwable>()
    val checkIsActionExecuteProgress = MutableLiveData<Boolean>()
    fun checkIsActionExecute() {
        launch {
            cryptoUseCase.checkExchangeCGPingData()
                .observeOn(appScheduler.ui())
                .doOnSubscribe { checkIsActionExecuteProgress.value = true }
                .doFinally { checkIsActionExecuteProgress.value = false }
                .subscribe({ hasActionExecute.value = it }, { handleCheckIsActionExecute(it) })
        }
    }

    /**
     * NoCryptoActionExecuteException is treated as an expected outcome and fires noActionExecute
     * instead of an error. Any other throwable goes to checkIsActionExecuteError.
     */
    private fun handleCheckIsActionExecute(throwable: Throwable) {
        when (throwable) {
            is NoCryptoActionExecuteException -> {
                noActionExecute.call()
            }
            else -> checkIsActionExecuteError.value = throwable
        }
    }

    //-------------------- getApplyList() --------------------
    private var applyArrayList: ArrayList<Crypto> = arrayListOf()
    /**
     * Always receives applyArrayList. Nothing in this class clears that list, so each call adds to
     * what earlier calls loaded.
     */
    val applyList = MutableLiveData<List<Crypto>>()
    val getApplyListProgress = MutableLiveData<Boolean>()
    val getApplyListError = SingleLiveData<Throwable>()
    /**
     * Fetches the page selected by orderDateTime and perPage. The result is merged with earlier
     * pages rather than replacing them.
     */
    fun getApplyList(orderDateTime: String, perPage: Int) {
        launch {
            cryptoUseCase.getExchangeCGPApplyList(
                orderDateTime,
                perPage
            )
                .observeOn(appScheduler.ui())
                .doOnSubscribe { getApplyListProgress.value = true }
                .doFinally { getApplyListProgress.value = false }
                .subscribe({ applyList.value = mergeApplyList(it) }, {
                    getApplyListError.value =
                        it
                })
        }
    }

    private fun mergeApplyList(list: List<Crypto>): List<Crypto> {
        // Sorts by newest createDate first, then distinctBy keeps the first entry per id, so a
        // duplicated id keeps its newest copy. Example: stored (id 1, date 10) plus new (id 1,
        // date 12) and (id 2, date 11) sorts to (1,12), (2,11), (1,10) and ends as (1,12), (2,11).
        applyArrayList = ArrayList(
            applyArrayList.plus(0, list).sortedByDescending { it.createDate }.distinctBy { it.id })
        // Each merge builds a new ArrayList and reassigns the field, so a list already posted to
        // applyList is never mutated afterwards.
        return applyArrayList
    }

    //-------------------- applyData() --------------------
    val applySuccess = MutableLiveData<Crypto>()
    val applyOtherAmount = SingleLiveData<List<Double>>()
    val applyProgress = MutableLiveData<Boolean>()
    val applyError = SingleLiveData<Throwable>()

    fun applyData(coinType: Int, amount: Double) {
        launch {
            cryptoUseCase.addExchangeCGPApplyData(coinType, amount)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { applyProgress.value = true }
                .doFinally { applyProgress.value = false }
                .subscribe({ handleApplySuccess(it) }, { applyError.value = it })
        }
    }

    /**
     * A null or empty recommendAmounts counts as success. Otherwise only the suggested amounts are
     * posted, and applySuccess keeps its previous value.
     */
    private fun handleApplySuccess(crypto: Crypto) {
        if (crypto.recommendAmounts.isNullOrEmpty()) {
            applySuccess.value = crypto
        } else {
            applyOtherAmount.value = crypto.recommendAmounts
        }
    }

    //-------------------- getCryptoDetail() --------------------
    val cryptoDetail = MutableLiveData<Crypto>()
    val getCryptoDetailProgress = MutableLiveData<Boolean>()
    val getCryptoDetailError = SingleLiveData<Throwable>()

    fun getCryptoDetail(cryptoId: String) {
        launch {
            cryptoUseCase.getExchangeCGPApplyDataById(cryptoId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { getCryptoDetailProgress.value = true }
                .doFinally { getCryptoDetailProgress.value = false }
                .subscribe({ cryptoDetail.value = it }, { getCryptoDetailError.value = it })
        }
    }

    //-------------------- reportTXID() --------------------
    val reportCryptoTxIDSuccess = SingleLiveEvent()
    val reportCryptoTxIDProgress = MutableLiveData<Boolean>()
    val reportCryptoTxIDError = SingleLiveData<Throwable>()

    /**
     * The use case's success carries no value here, so reportCryptoTxIDSuccess only signals
     * completion.
     */
    fun reportTXID(exchangeId: String, txId: String) {
        launch {
            cryptoUseCase.reportExchangeCGPApplyDataTXID(exchangeId, txId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { reportCryptoTxIDProgress.value = true }
                .doFinally { reportCryptoTxIDProgress.value = false }
                .subscribe({ reportCryptoTxIDSuccess.call() }, {
                    reportCryptoTxIDError.value = it
                })
        }
    }

    //-------------------- cancel() --------------------
    val cancelCryptoSuccess = SingleLiveEvent()
    val cancelCryptoProgress = MutableLiveData<Boolean>()
    val cancelCryptoError = SingleLiveData<Throwable>()

    /**
     * Follows the same pattern as reportTXID: completion fires cancelCryptoSuccess and failures go
     * to cancelCryptoError.
     */
    fun cancel(cryptoId: String) {
        launch {
            cryptoUseCase.cancelExchangeCGPApplyDataTXID(cryptoId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe { cancelCryptoProgress.value = true }
                .doFinally { cancelCryptoProgress.value = false }
                .subscribe({ cancelCryptoSuccess.call() }, { cancelCryptoError.value = it })
        }
    }
}
