/*
 * Stand-in for Azure Notification Hubs, a push service that can't be had here: registrations are
 * only logged.
 */
package com.microsoft.windowsazure.messaging

import android.content.Context
import android.util.Log

class NotificationHub(private val notificationHubPath: String, connectionString: String, context: Context) {

    fun registerBaidu(userId: String, channelId: String, vararg tags: String) {
        Log.i("NotificationHub", "register $notificationHubPath $userId $channelId ${tags.toList()}")
    }

    fun unregister() {
        Log.i("NotificationHub", "unregister $notificationHubPath")
    }
}
