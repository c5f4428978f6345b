/*
 * Acts as the presenter's view from a background service: it starts polling on creation unless the
 * feature is off, shows each non-null message as a LuckyToast, and clears the presenter on
 * destroy.
 */
package io.ixtedor.screen.lucky

import android.app.Service
import android.content.Intent

import io.ixtedor.model.LuckyShow

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class LuckyService: Service(), LuckyContract.View {

    /**
     * Koin passes this service as the view, and the presenter is created lazily on first use in
     * onCreate.
     */
    private val presenter by inject<LuckyPresenter> { parametersOf(this) }

    override fun onCreate() {
        super.onCreate()
        if (!presenter.isOpenLuckyShow()) {
            stopSelf()
            return
        }

        presenter.getLuckyShow()
    }

    override fun onBind(intent: Intent?): Nothing? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed, which runs the
        // onCreate check again.
        return START_STICKY
    }

    override fun onDestroy() {
        presenter.onCleared()
        super.onDestroy()
    }

    override fun onGetLucky(data: LuckyShow) {
        data.message?.let {
            LuckyToast(application)
                .show(it)
        }
    }

    override fun onGetLuckyError(throwable: Throwable) {
        (throwable as java.lang.Throwable).printStackTrace()
    }

}
