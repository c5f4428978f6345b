package io.ixtedor.push

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.util.Log

import com.baidu.android.pushservice.PushMessageReceiver
import com.google.gson.Gson
import com.microsoft.windowsazure.messaging.NotificationHub

import io.ixtedor.model.PushContent
import io.ixtedor.provider.preferences.SharedPreferencesProvider
import io.ixtedor.screen.MainActivity
import io.ixtedor.screen.ad.AdActivity
import io.ixtedor.screen.board.BoardActivity
import io.ixtedor.screen.buy.BuyListActivity
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.screen.history.detail.HistoryDetailActivity
import io.ixtedor.screen.history.list.HistoryListActivity
import io.ixtedor.util.LocalBroadcastTool

/**
 * Push訊息接收
 */
class MyPushMessageReceiver : PushMessageReceiver() {

    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
     * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示绑定成功；非0表示失败。
     * @param appId 百度开发者平台应用ID
     * @param userId 百度用户ID，appId+userId+channelId用来唯一的标识一个用户。
     * @param channelId 百度通道ID，appId+userId+channelId用来唯一的标识一个用户。
     * @param requestId 开发者可以用该参数来标识是哪次绑定请求
     */
    override fun onBind(
        context: Context,
        errorCode: Int,
        appId: String?,
        userId: String?,
        channelId: String?,
        requestId: String
    ) {
        // Runs for every bind result, including failures.
        Log.d(TAG, "onBind errorCode=$errorCode appid=$appId userId=$userId channelId=$channelId requestId=$requestId")
        if (errorCode == 0) {
            Log.d(TAG, "绑定成功")
        }
        // Hub registration runs even when errorCode is non-zero, so a failed bind still triggers a
        // register attempt, with the ids this bind gave.
        mUserId = userId ?: ""
        mChannelId = channelId ?: ""
        hub = NotificationHub("<NOTIFICATION_HUB_NAME>",
                "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>",
                context)
        registerWithNotificationHubs(context)
    }

    /**
     * 向Notification Hub註冊
     */
    private fun registerWithNotificationHubs(context: Context) {
        // A new provider is built on each call; it reads the same preferences file, so the id
        // saved by saveId is seen here.
        val id = SharedPreferencesProvider(context).getId()
        // Registration does network I/O, so it runs on an AsyncTask instead of the receiver's
        // thread.
        RegisterTask(id).execute(null, null, null)
    }

    /** 透传事件 */
    override fun onMessage(
        context: Context,
        message: String,
        customContentString: String
    ) {
        Log.d(TAG, "透传消息 onMessage=\"$message\" customContentString=$customContentString")
    }

    /**
     * 推送通知到达
     */
    override fun onNotificationArrived(
        context: Context,
        title: String,
        description: String,
        customContentString: String
    ) {
        Log.d(
            TAG,
            "通知到达 onNotificationArrived  title=\"$title\" description=\"$description\" customContent=$customContentString"
        )
        // customContentString must be JSON for PushContent; Gson returns null for an empty string,
        // which makes the run block below skip.
        val content = Gson().fromJson(customContentString, PushContent::class.java)
        content.run {
            // The notification's title and description override any that came in the custom
            // content.
            this.title = title
            this.description = description
        }

        // Sent as a local broadcast, so only receivers in this app, such as PushReceiver, get the
        // content.
        val intent = Intent("ACTION_RECEIVE_PUSH").apply {
            putExtra("EXTRA_PUSH_CONTENT", content)
        }
        LocalBroadcastTool.send(context, intent)
    }

    /**
     * 推送通知点击事件，参数含义参考 {@link #onNotificationArrived}
     */
    override fun onNotificationClicked(
        context: Context,
        title: String,
        description: String,
        customContentString: String
    ) {
        Log.d(
            TAG,
            "通知点击 onNotificationClicked title=\"$title\" description=\"$description\" customContent=$customContentString"
        )
        val content = Gson().fromJson(customContentString, PushContent::class.java)

        // Each branch yields an Intent or null; null means nothing is started.
        when (content.type) {
            // 交割流程
            0 -> {
                TradeFlowActivity.startIntent(context, content.targetid)
            }
            // 交割历史
            1 -> {
                HistoryDetailActivity.getStartIntent(context, content.targetid)
            }
            // 交割历史列表
            2 -> {
                HistoryListActivity.startIntent(context)
            }
            // 报价流程
            3 -> {
                BoardActivity.startIntent(context, content.targetid)
            }
            // 主页，应用未运行时才开启
            4 -> {
                // Type 4 only opens the main screen when no foreground process of this package is
                // found, so an open app is not interrupted.
                if (!isAppRunning(context))
                    MainActivity.startIntent(context)
                else
                    null
            }
            // 广告
            5 -> {
                AdActivity.startIntent(context)
            }
            // 购买列表
            6 -> {
                BuyListActivity.startIntent(context)
            }
            else -> {
                null
            }
        }?.let {
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.applicationContext.startActivity(it)
        }
    }

    /**
     * setTags() 回调
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示成功；非0表示失败。
     * @param successTags 设置成功的tag
     * @param failTags 设置失败的tag
     * @param requestId 分配给对云推送的请求的id
     */
    override fun onSetTags(
        context: Context,
        errorCode: Int,
        successTags: List<String>,
        failTags: List<String>,
        requestId: String
    ) {
        Log.d(
            TAG,
            "onSetTags errorCode=$errorCode successTags=$successTags failTags=$failTags requestId=$requestId"
        )
    }

    /**
     * delTags() 回调
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示成功；非0表示失败。
     * @param successTags 成功删除的tag
     * @param failTags 删除失败的tag
     * @param requestId 分配给对云推送的请求的id
     */
    override fun onDelTags(
        context: Context,
        errorCode: Int,
        successTags: List<String>,
        failTags: List<String>,
        requestId: String
    ) {
        Log.d(
            TAG,
            "onDelTags errorCode=$errorCode successTags=$successTags failTags=$failTags requestId=$requestId"
        )
    }

    /**
     * listTags() 回调
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示成功；非0表示失败。
     * @param tags 当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    override fun onListTags(context: Context, errorCode: Int, tags: List<String>, requestId: String) {
        Log.d(TAG, "onListTags errorCode=$errorCode tags=$tags")
    }

    /**
     * PushManager.stopWork() 的回调
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给对云推送的请求的id
     */
    override fun onUnbind(context: Context, errorCode: Int, requestId: String) {
        Log.d(TAG, "onUnbind errorCode=$errorCode requestId = $requestId")
        if (errorCode == 0) {
            Log.d(TAG, "解绑成功")
        }
    }

    /**
     * 应用是否在運行
     */
    private fun isAppRunning(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses
        // runningAppProcesses may be null or empty, which counts as not running.
        if (runningAppProcesses != null && runningAppProcesses.isNotEmpty()) {

            for (procInfo in runningAppProcesses) {

                // Matches only the process named after the package, so services in separate named
                // processes are not counted.
                // The process also exists while this receiver runs, so only a foreground one counts.
                if (procInfo.processName == context.packageName &&
                    procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true
                }
            }
        }
        return false
    }

    class RegisterTask(private val id: String) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                // Uses the companion's hub, user id and channel id that onBind set; any exception is
                // caught and only printed.
                hub!!.registerBaidu(mUserId, mChannelId, id)
                Log.i(TAG, "Registered with Notification Hub - 'MeowPayHub' with UserId - '$mUserId' and Channel Id - '$mChannelId'")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    companion object {
        private const val TAG = "MyPushMessageReceiver"
        /**
         * Shared by all receiver instances because Android creates a fresh receiver for each
         * broadcast.
         */
        private var hub: NotificationHub? = null
        private var mChannelId = ""
        private var mUserId = ""
    }
}
