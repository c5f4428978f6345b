/*
 * Supplies a shared base for screens: crash reporting and push resume on lifecycle events, a
 * counted blocking progress dialog, simple alert dialogs, and routing of thrown errors to fixed
 * dialogs or to a caller-supplied message handler. handleException runs a fixed chain of checks,
 * and the first that matches shows its dialog and stops the chain. Each error dialog is built
 * once, cached in its own field and reused, and most of them close the app when dismissed.
 * onDestroy dismisses every cached dialog. logout resets the dependency graph, unregisters push,
 * and relaunches MainActivity as a new task.
 */
package io.ixtedor.screen.base

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.baidu.android.pushservice.PushManager
import com.crashlytics.android.Crashlytics
import com.microsoft.windowsazure.messaging.NotificationHub
import io.ixtedor.IllegalDeviceException
import io.ixtedor.R
import io.ixtedor.di.appModule
import io.ixtedor.di.presenterModule
import io.ixtedor.di.repositoryModule
import io.ixtedor.di.sourceModule
import io.ixtedor.di.uiModule
import io.ixtedor.di.useCaseModule
import io.ixtedor.di.viewModelModule
import io.ixtedor.extension.toWeb
import io.ixtedor.provider.api.exception.ApiNotFountException
import io.ixtedor.provider.api.exception.BadRequestException
import io.ixtedor.provider.api.exception.ServerException
import io.ixtedor.provider.api.exception.ServerStopException
import io.ixtedor.provider.api.exception.TokenExpireException
import io.ixtedor.provider.api.exception.VersionException
import io.ixtedor.screen.MainActivity
import io.ixtedor.viewmodel.AccountViewModel
import io.fabric.sdk.android.Fabric
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException
import org.koin.android.ext.android.startKoin
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.standalone.StandAloneContext

abstract class BaseActivity : AppCompatActivity(), BaseContract {


    /**
     * Resolved lazily through Koin; logout calls it before stopping Koin, so it is still reachable
     * from the old graph.
     */
    private val accountViewModel: AccountViewModel by viewModel()

    private var progressBar: MaterialDialog? = null
    private var checkNetworkDialog: MaterialDialog? = null
    private var checkTokenExpireDialog: MaterialDialog? = null
    private var checkServerDialog: MaterialDialog? = null
    private var checkServerStopDialog: MaterialDialog? = null
    private var checkApiVersionDialog: MaterialDialog? = null
    private var checkSslErrorDialog: MaterialDialog? = null
    private var checkIllegalDeviceDialog: MaterialDialog? = null
    /**
     * Balances nested showProgressBar calls against dismissDefaultProgressBar so that one shared
     * dialog stays up until the last caller is done.
     */
    private var progressCount: Int = 0

    //=================lifeCycle================//
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
    }

    override fun onResume() {
        super.onResume()
        PushManager.resumeWork(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing every cached dialog here keeps any dialog window from outliving the activity.
        progressBar?.dismiss()
        checkNetworkDialog?.dismiss()
        checkServerDialog?.dismiss()
        checkServerStopDialog?.dismiss()
        checkApiVersionDialog?.dismiss()
        checkTokenExpireDialog?.dismiss()
        checkSslErrorDialog?.dismiss()
        checkIllegalDeviceDialog?.dismiss()
    }


    //=================lifeCycle================//

    //=============== default ProgressBar ================//
    fun showDefaultProgressBar() {
        showProgressBar(R.string.common_wait, R.string.common_please_wait)
    }

    /**
     * The dialog is created only on the first call, so titleRes and messageRes take effect only
     * then, and later calls reuse the first texts. Each call raises the counter, even when the
     * dialog is already showing.
     */
    fun showProgressBar(titleRes: Int, messageRes: Int) {
        if (progressBar == null) {
            progressBar = MaterialDialog(this).apply {
                cancelable(false)
                title(res = titleRes)
                message(res = messageRes)
                customView (viewRes = R.layout.layout_loading_dialog)
            }
        }
        progressBar?.apply {
            show()
        }
        progressCount++
    }

    fun dismissDefaultProgressBar() {
        // Example: two shows make the count 2, the first dismiss lowers it to 1, and the second
        // finds it at 1 or less, resets it to 0 and hides the dialog. A dismiss at 0 also just
        // resets it and hides the dialog.
        when {
            progressCount <=1 -> {
                progressCount =0
                progressBar?.dismiss()
            }
            else -> progressCount--
        }
    }


    //=============== DEFAULT DIALOG ================//

    fun showDefaultAlertDialog(content: String) {
        MaterialDialog(this).apply {
            message(text = content)
            positiveButton(res = (R.string.common_close))
            show()
        }
    }

    /**
     * The activity finishes on any dismissal of this dialog, not only on the button.
     */
    fun showFinishAlertDialog(content: String) {
        MaterialDialog(this).apply {
            message(text = content)
            positiveButton(res = (R.string.common_confirm))
            onDismiss {
                finish()
            }
            show()
        }
    }


    /**
     * Like showFinishAlertDialog, except that any dismissal closes the whole app through closeApp.
     */
    fun showCloseAppAlertDialog(content: String) {
        MaterialDialog(this).apply {
            message(text = content)
            positiveButton(res = (R.string.common_to_close))
            onDismiss {
                closeApp()
            }
            show()
        }
    }


    /**
     * Every throwable is logged first, then only the first matching branch runs. The six check
     * branches show their own dialog and evaluate to Unit, so action is never called for them.
     * Only network, bad request and unknown errors reach action, with a localized message or the
     * exception's own message.
     */
    fun handleException(throwable: Throwable, action: (message: String) -> Unit) {
        Crashlytics.logException(throwable)
        (throwable as java.lang.Throwable).printStackTrace()
        when {
            checkApiVersion(throwable) -> Unit
            checkTokenExpire(throwable) -> Unit
            checkServerStop(throwable) -> Unit
            // SSL exceptions are themselves IOExceptions, so this check must stay ahead of
            // isNetworkError, or SSL failures would be reported as lost connections.
            checkSsl(throwable) -> Unit
            checIllegalDevice(throwable) -> Unit
            checkServer(throwable) -> Unit

            isNetworkError(throwable) -> action(getString(R.string.app_no_connect_message))
            isBadRequest(throwable) -> action(throwable.message ?: getString(R.string.app_server_unknow_error_message))
            else -> action(getString(R.string.app_server_unknow_error_message))
        }

    }



    /**
     * UnknownHostException and SocketTimeoutException are IOException subclasses, so the
     * IOException test alone covers them. TimeoutException is not one and needs its own test.
     */
    private fun isNetworkError(e: Throwable) = (e is UnknownHostException
            || e is TimeoutException
            || e is SocketTimeoutException
            || e is IOException)

    private fun isSslError(e: Throwable) = e is SSLPeerUnverifiedException
            || e is SSLHandshakeException
            || e is SSLProtocolException

    private fun isAppVersionError(e: Throwable) = e is VersionException

    private fun isTokenExpire(e: Throwable) = e is TokenExpireException

    private fun isServerStop(e: Throwable) = e is ServerStopException

    private fun isServerError(e: Throwable) = e is ApiNotFountException
            || e is ServerException

    private fun isBadRequest(e: Throwable) = e is BadRequestException

    private fun isIllegalDevice(e: Throwable) = e is IllegalDeviceException

    private fun checIllegalDevice(e: Throwable): Boolean {
        if (isIllegalDevice(e)) {
            showIllegalDeviceDialog()
            return true
        }
        return false
    }

    private fun checkSsl(e: Throwable): Boolean {
        if (isSslError(e)) {
            showSSLDialog()
            return true
        }
        return false
    }

    private fun checkApiVersion(e: Throwable): Boolean {
        if (isAppVersionError(e)) {
            // The exception message is used as the download URL; a null message becomes an empty
            // string.
            showApiVersionDialog(e.message ?: "")
            return true
        }
        return false
    }


    private fun checkTokenExpire(e: Throwable): Boolean {
        if (isTokenExpire(e)) {
            showTokenErrorDialog(e.message!!)
            return true
        }
        return false
    }

    private fun checkServerStop(e: Throwable): Boolean {
        if (isServerStop(e)) {
            // Falls back to the generic server error text when the exception has no message.
            showServerStopDialog(e.message ?: getString(R.string.server_error_message))
            return true
        }
        return false
    }


    private fun checkServer(e: Throwable): Boolean {
        if (isServerError(e)) {
            // Built once and reused, and shown only if not already visible, so repeated server
            // errors never stack several copies.
            if (checkServerDialog == null) {
                checkServerDialog = MaterialDialog(this).apply {
                    cancelable(false)
                    title(res = R.string.server_error_title)
                    message(res = R.string.server_error_message)
                    positiveButton(res = R.string.common_close)
                    // With cancelable(false), leaving this dialog means tapping the button, which
                    // dismisses it and so closes the app.
                    onDismiss {
                        closeApp()
                    }
                }
            }

            if (checkServerDialog?.isShowing != true) {
                checkServerDialog?.show()
            }
            return true
        }
        return false
    }

    /**
     * Shared by every showIllegalDeviceDialog call and never reset here, so taps accumulate across
     * repeated showings.
     */
    private var passwordCount:Int = 0

    private fun showIllegalDeviceDialog() {


        if (checkIllegalDeviceDialog == null) {
            checkIllegalDeviceDialog = MaterialDialog(this).apply {
                cancelable(false)
                title(res = R.string.illegal_title)
                message(res = R.string.illegal_content)
                // The custom view must contain the illegalTextView that the click listener below
                // looks up.
                customView(viewRes = R.layout.dialog_edittext_password)
                positiveButton(res = R.string.common_to_close)
                onDismiss {
                    closeApp()
                }
            }
        }

        // More than 20 taps on the text dismiss the dialog
        checkIllegalDeviceDialog!!.findViewById<TextView>(R.id.illegalTextView).setOnClickListener {
            // On the 21st tap the dialog dismisses, and that dismissal runs the onDismiss handler,
            // which calls closeApp.
            passwordCount++
            if (passwordCount > 20) {
                checkIllegalDeviceDialog?.dismiss()
            }
        }

        // The isShowing guard makes repeated errors a no-op while the dialog is already up, but
        // the listener is still reattached each time.
        if (checkIllegalDeviceDialog?.isShowing != true) {
            checkIllegalDeviceDialog?.show()
        }
    }


    private fun showSSLDialog() {
        if (checkSslErrorDialog == null) {
            checkSslErrorDialog = MaterialDialog(this).apply {
                cancelable(false)
                title(res = R.string.ssl_error_title)
                message(res = R.string.ssl_error_content)
                positiveButton(res = R.string.common_close)
                onDismiss {
                    closeApp()
                }
            }
        }

        if (checkSslErrorDialog?.isShowing != true) {
            checkSslErrorDialog?.show()
        }
    }

    private fun showServerStopDialog(message: String) {
        if (checkServerStopDialog == null) {
            checkServerStopDialog = MaterialDialog(this).apply {
                cancelable(false)
                title(res = R.string.maintenance_title)
                message(text = message)
                positiveButton(res = R.string.common_to_close)
                onDismiss {
                    closeApp()
                }
            }
        }

        if (checkServerStopDialog?.isShowing != true) {
            checkServerStopDialog?.show()
        }
    }

    private fun showApiVersionDialog(url: String) {
        if (checkApiVersionDialog == null) {
            checkApiVersionDialog = MaterialDialog(this).apply {
                cancelable(false)
                // noAutoDismiss keeps the dialog up after the button opens the web page, and
                // cancelable(false) blocks back and outside taps, so the user cannot get past it.
                // The URL is captured on first creation, and later version errors reuse it.
                noAutoDismiss()
                title(res = R.string.update_app_title)
                message(res = R.string.update_app_content)
                positiveButton(res = R.string.common_to_them) {
                    this@BaseActivity.toWeb(url)
                }
            }
        }
        if (checkApiVersionDialog?.isShowing != true) {
            checkApiVersionDialog?.show()
        }
    }


    private fun showTokenErrorDialog(content: String) {
        if (checkTokenExpireDialog == null) {
            checkTokenExpireDialog = MaterialDialog(this).apply {
                cancelable(false)
                message(text = content)
                // The dialog keeps the text from its first creation. Its only way out is this
                // button, which runs the full logout.
                positiveButton(res = R.string.common_logout) {
                    logout()
                }
            }
        }
        if (checkTokenExpireDialog?.isShowing != true) {
            checkTokenExpireDialog?.show()
        }
    }

    fun logout() {
        accountViewModel.logout()
        // Stopping and restarting Koin with the same modules throws away every singleton tied to
        // the logged-out account before the app restarts.
        StandAloneContext.stopKoin()
        startKoin(application, listOf(appModule,
                sourceModule,
                repositoryModule,
                useCaseModule,
                viewModelModule,
                presenterModule,
                uiModule))
        unregisterPush()
        clearDB()
        restartApp()
    }

    private fun unregisterPush() {
        // Unregistering does network I/O, so it runs on a separate thread. Failures are logged and
        // never reach the user, and logout goes on without waiting for it.
        Thread {
            try {
                NotificationHub("<NOTIFICATION_HUB_NAME>",
                        "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>",
                        this).unregister()
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }.start()
    }

    private fun clearDB() {
    }

    private fun restartApp() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the current task and starts
        // MainActivity as the new root, so back cannot return to a screen from the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    //=================common================//
    fun closeApp() {
        MainActivity.closeApp(this)
    }


    protected fun fitStatusBar() {
        // On Lollipop and later, content is laid out behind a fully transparent status bar. On
        // KitKat only the translucent flag exists, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            // statusBarColor takes effect only while the window draws system bar backgrounds, so
            // this flag is set before the color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
