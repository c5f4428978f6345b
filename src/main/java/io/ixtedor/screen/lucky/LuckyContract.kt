/*
 * Pairs the lucky-show view callbacks with a presenter interface that declares no methods.
 */
package io.ixtedor.screen.lucky

import io.ixtedor.model.LuckyShow

interface LuckyContract {

    interface View {
        fun onGetLucky(data: LuckyShow)

        fun onGetLuckyError(throwable: Throwable)
    }

    interface Presenter

}
