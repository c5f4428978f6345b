/*
 * Stand-in for Baidu push (com.baidu.android.pushservice), a push service that can't be had here:
 * starting work binds at once, with no user or channel id, and tells the app's receiver so.
 */
package com.baidu.android.pushservice

import android.content.Context
import android.content.Intent

object PushManager {
    /**
     * loginType and apiKey go unused.
     */
    @JvmStatic
    fun startWork(context: Context, loginType: Int, apiKey: String) {
        context.sendBroadcast(Intent(PushMessageReceiver.ACTION_BIND).setPackage(context.packageName))
    }

    @JvmStatic
    fun resumeWork(context: Context) = Unit
}
