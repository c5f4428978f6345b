/*
 * Runs three independent requests through ExchangeUseCase (submitting a trade to BTC, loading the
 * exchange rate and paging the trade history) and publishes each request's progress, result and
 * error as LiveData for the UI. Each public method builds the same Rx chain and passes it to
 * launch. The chain switches to the UI scheduler, raises its progress flag on subscribe and clears
 * it in doFinally, then routes success or failure to its own LiveData. History pages build up in a
 * private list across calls, so each call publishes one merged list instead of replacing the
 * previous one.
 */
package io.ixtedor.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.Currency
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.ExchangeUseCase
import io.ixtedor.viewmodel.base.RxViewModel

class ExchangeViewModel(
        application: Application,
        private val appScheduler: AppScheduler,
        private val exchangeUseCase: ExchangeUseCase)
    : RxViewModel(application) {

    val exchangeSuccess: SingleLiveData<ExchangeRecord> = SingleLiveData()
    val exchangeProgress = MutableLiveData<Boolean>()
    val exchangeError: SingleLiveData<Throwable> = SingleLiveData()

    val exchangeRate = MutableLiveData<Currency>()
    val exchangeRateProgress = MutableLiveData<Boolean>()
    val exchangeRateError: SingleLiveData<Throwable> = SingleLiveData()

    val exchangeRecord: MutableLiveData<List<ExchangeRecord>> = MutableLiveData()
    val exchangeRecordProgress = MutableLiveData<Boolean>()
    val exchangeRecordError: SingleLiveData<Throwable> = SingleLiveData()
    /**
     * Holds every record received so far across all pages; only mergeRecord replaces it, always
     * with a superset, and nothing here clears it.
     */
    private var exchangeRecordSet: ArrayList<ExchangeRecord> = ArrayList()


    fun exchange(targetAddress: String, cgpToken: Double, PIN: String) {
        launch {
            exchangeUseCase.applyTradeToBTC(targetAddress, cgpToken, PIN)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { exchangeProgress.value = true }
                    .doFinally { exchangeProgress.value = false }
                    .subscribe(
                            { exchangeSuccess.value = it },
                            { exchangeError.value = it }
                    )
        }
    }

    fun getExchangeRate() {
        launch {
            exchangeUseCase.getExchangerRate()
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { exchangeRateProgress.value = true }
                    .doFinally { exchangeRateProgress.value = false }
                    .subscribe(
                            { exchangeRate.value = it },
                            { exchangeRateError.value = it }
                    )
        }
    }

    /**
     * startDateTime and perPage go straight to getBTCTradeList; what gets published is the whole
     * merged history, not just this page.
     */
    fun getExchangeRecordList(startDateTime: String, perPage: Int) {
        launch {
            exchangeUseCase.getBTCTradeList(startDateTime, perPage)
                    .observeOn(appScheduler.ui())
                    .doOnSubscribe { exchangeRecordProgress.value = true }
                    .doFinally { exchangeRecordProgress.value = false }
                    .subscribe(
                            { exchangeRecord.value = mergeRecord(it) },
                            { exchangeRecordError.value = it }
                    )
        }
    }

    // Merges new records into the known ones, dropping duplicate ids, newest first.
    private fun mergeRecord(list: List<ExchangeRecord>): List<ExchangeRecord> {
        // distinctBy keeps the first entry for each id, so a record already held wins over a new
        // one. For example, held ids 1,2 plus new ids 2,3 give 1,2,3 with the old record 2, and
        // the result is then ordered by createDate descending.
        exchangeRecordSet = ArrayList((exchangeRecordSet + list).distinctBy { it.id }.sortedByDescending { it.createDate })
        return exchangeRecordSet
    }
}
