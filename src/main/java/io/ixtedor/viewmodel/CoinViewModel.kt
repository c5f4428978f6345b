/*
 * Exposes coin loading and sending to observers through LiveData. Each call subscribes to a
 * CoinUseCase stream inside launch, moves results to appScheduler.ui(), and writes either the
 * value or the error into its own pair of fields, while isProgress marks a running request.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.model.Coin
import io.ixtedor.model.History
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.CoinUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class CoinViewModel(private val appScheduler: AppScheduler, private val coinUseCase: CoinUseCase) :
    BaseViewModel() {

    val coin = MutableLiveData<Coin>()
    val getCoinError = SingleLiveData<Throwable>()
    val sendCoinSuccess = MutableLiveData<History>()
    val sendCoinError = SingleLiveData<Throwable>()
    /**
     * Both calls share this flag: it is set true on subscribe and false in doFinally, which runs
     * after success or error.
     */
    val isProgress = MutableLiveData<Boolean>()

    fun getCoin() {
        launch {
            coinUseCase.getCoin()
                .observeOn(appScheduler.ui())
                .doOnSubscribe { isProgress.value = true }
                .doFinally { isProgress.value = false }
                .subscribe({ coin.value = it }, { getCoinError.value = it })
        }
    }

    /**
     * The arguments go to coinUseCase.sendCoin unchanged, and the History it emits lands in
     * sendCoinSuccess.
     */
    fun sendCoin(to: String, amount: Double, PIN: String, memo: String) {
        launch {
            coinUseCase.sendCoin(to, amount, PIN, memo).observeOn(appScheduler.ui())
                .doOnSubscribe { isProgress.value = true }
                .doFinally { isProgress.value = false }
                .subscribe({ sendCoinSuccess.value = it }, { sendCoinError.value = it })
        }
    }

}
