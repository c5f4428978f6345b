/*
 * Starts activities from a Context only after some activity resolves the intent. Each helper
 * builds one intent and passes it to safeStartActivity, so an intent that nothing resolves is
 * dropped without throwing.
 */
package io.ixtedor.extension

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * Flag 0 applies no match filter such as MATCH_DEFAULT_ONLY.
 */
fun Context.isActivityAvailable(intent: Intent): Boolean {
    return !packageManager.queryIntentActivities(intent, 0).isEmpty()
}

fun Context.safeStartActivity(intent: Intent): Boolean {
    return if (isActivityAvailable(intent)) {
        startActivity(intent)
        true
    }
    else {
        false
    }
}

/**
 * API 26+ uses EXTRA_APP_PACKAGE; API 21–25 passes the package and uid under plain string keys;
 * older versions open the app details screen instead.
 */
fun Context.toApplicationSetting() {
    Intent().apply {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra("app_package", packageName)
                putExtra("app_uid", applicationInfo.uid)
            }
            else -> {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", packageName, null)
            }
        }
        // NEW_TASK lets a Context that is not an activity start the screen.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        safeStartActivity(this)
    }
}

fun Context.toWeb(url: String) {
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { safeStartActivity(this) }
}

fun Context.toPhoneCall(phoneNumber: String) {
    Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")).apply { safeStartActivity(this) }
}

/**
 * ACTION_CALL places the call directly and needs the CALL_PHONE permission, unlike ACTION_DIAL.
 */
fun Context.toCall(phoneNumber: String) {
    Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber")).apply { safeStartActivity(this) }
}

fun Context.openWechatQrCodeScan() {
    val intent = Intent()
    val componentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
    intent.component = componentName
    intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    intent.action = Intent.ACTION_VIEW
    safeStartActivity(intent)
}

/**
 * The whole URL, path and query included, is lowercased with the default locale before it is
 * parsed.
 */
fun Context.openAlipayBarcode(url: String) {
    val alipayUri = url.toLowerCase()
    safeStartActivity(Intent(Intent.ACTION_VIEW, Uri.parse(alipayUri)))
}
