/*
 * Stand-in for Crashlytics (crash reporting, a service that can't be had here): reports go to the
 * log only.
 */
package com.crashlytics.android

import android.util.Log

class Crashlytics {
    companion object {
        @JvmStatic
        fun logException(throwable: Throwable) {
            Log.w("Crashlytics", throwable)
        }

        @JvmStatic
        fun log(message: String) {
            Log.i("Crashlytics", message)
        }
    }
}
