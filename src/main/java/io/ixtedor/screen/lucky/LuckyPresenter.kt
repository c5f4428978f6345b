/*
 * Polls the lucky show for a view by combining the use case's stream with an interval timer set to
 * the configured delay. The first tick delivers the data, and the next tick restarts the whole
 * chain. All subscriptions live in one CompositeDisposable, which onCleared empties.
 */
package io.ixtedor.screen.lucky

import io.ixtedor.model.LuckyShow
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.LuckyUseCase
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.combineLatest

import java.util.concurrent.TimeUnit

class LuckyPresenter constructor(
    private val view: LuckyContract.View,
    private val appScheduler: AppScheduler,
    private val luckyUseCase: LuckyUseCase
    ): LuckyContract.Presenter {

    private val disposables = CompositeDisposable()

    /**
     * With a delay of 10 s and data already arrived, tick 0 at about 10 s shows the data, and tick
     * 1 at about 20 s starts a fresh subscription.
     */
    fun getLuckyShow() {
        disposables.add(
            luckyUseCase.getLuckyShow()
                .observeOn(appScheduler.ui())
                .combineLatest(
                    Flowable.interval(luckyUseCase.getLuckyShowDelay().toLong(), TimeUnit.SECONDS)
                        .onBackpressureLatest()
                ).observeOn(appScheduler.ui())
                .subscribe({
                    onGetLuckyShowData(it)
                }, {
                    view.onGetLuckyError(it)
                })
        )
    }

    private fun onGetLuckyShowData(data: Pair<LuckyShow, Long>) {
        val count = data.second
        // Tick 0 only shows the data. From tick 1 on, the whole subscription is torn down and
        // restarted, fetching again, without showing the data that tick 0 showed a second time.
        if (count < 1) {
            view.onGetLucky(data.first)
            return
        }

        // Calling clear rather than dispose leaves the CompositeDisposable usable, so the
        // restarted subscription can be added to it.
        disposables.clear()
        getLuckyShow()
    }

    /**
     * A delay of zero marks the lucky show as switched off.
     */
    fun isOpenLuckyShow() = luckyUseCase.getLuckyShowDelay() != 0

    fun onCleared() {
        disposables.clear()
    }
}
