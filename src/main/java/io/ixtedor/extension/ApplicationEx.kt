/*
 * Reports device checks to the Answers analytics service. isRoot runs a set of RootBeer root
 * checks and logs one custom event for each check that is positive, so a single call can send
 * several events. isRealDevice decides from the SIM state and the device model whether the app
 * runs on a real handset, and logs the model only when the answer is false. Neither function
 * caches its result, so every call queries RootBeer or the telephony service again.
 */
package io.ixtedor.extension

import android.app.Application
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.scottyab.rootbeer.RootBeer

private val known_pipes = arrayOf(
        "/dev/socket/qemud",
        "/dev/qemu_pipe"
)

/**
 * All ten checks run before any event is sent, so their full cost is paid even when the first one
 * is positive.
 */
fun Application.isRoot(): Boolean {
    val rootBeer = RootBeer(this)

    val checkForRootManagementApps = rootBeer.detectRootManagementApps()
    val checkForPotentiallyDangerousApps = rootBeer.detectPotentiallyDangerousApps();
    val checkTestKeys = rootBeer.detectTestKeys()
    val checkForSuBinary = rootBeer.checkForBinary("su")
    val checkForDangerousProps = rootBeer.checkForDangerousProps()
    val checkForBusyBoxBinary = rootBeer.checkForBinary("busybox")
    val checkForRWPaths = rootBeer.checkForRWPaths()
    val checkForRootNative = rootBeer.checkForRootNative()
    val checkForMagiskBinary = rootBeer.checkForMagiskBinary()
    val checkSuExists = rootBeer.checkSuExists()

    if (checkForRootManagementApps) {
        sendIsRootAnswer("detectRootManagementApps")
    }
    if (checkForPotentiallyDangerousApps) {
        sendIsRootAnswer("detectPotentiallyDangerousApps")
    }
    if (checkTestKeys) {
        sendIsRootAnswer("detectTestKeys")
    }
    if (checkForSuBinary) {
        sendIsRootAnswer("checkForBinarySu")
    }
    if (checkForDangerousProps) {
        sendIsRootAnswer("checkForDangerousProps")
    }
    if (checkForBusyBoxBinary) {
        sendIsRootAnswer("checkForBinaryBusyBox")
    }
    if (checkForRWPaths) {
        sendIsRootAnswer("checkForRWPaths")
    }
    if (checkForRootNative) {
        sendIsRootAnswer("checkForRootNative")
    }
    if (checkForMagiskBinary) {
        sendIsRootAnswer("checkForMagiskBinary")
    }
    if (checkSuExists) {
        sendIsRootAnswer("checkSuExists")
    }

    // Only five checks decide the result; the su, busybox, dangerous-props, RW-paths and
    // checkSuExists results are logged but do not change the return value.
    return checkForRootManagementApps || checkForPotentiallyDangerousApps || checkTestKeys
            || checkForRootNative || checkForMagiskBinary
}

private fun sendIsRootAnswer(param: String) {
    Answers.getInstance().logCustom(CustomEvent("isRoot").putCustomAttribute("check", param))
}

private val known_qemu_drivers = arrayOf(
        "goldfish"
)

private val known_files = arrayOf(
        "/system/lib/libc_malloc_debug_qemu.so",
        "/sys/qemu_trace",
        "/system/bin/qemu-props"
)

private fun sendhasSimAnswer(param: String) {
    Answers.getInstance().logCustom(CustomEvent("hasSIM").putCustomAttribute("device", param))
}

fun Application.isRealDevice(): Boolean {
    return checkHasSIM(this)
}

/**
 * Example on API 26+: slot 0 absent and slot 1 ready gives true; slot 0 absent and slot 1 unknown
 * gives false and logs Build.MODEL.
 */
private fun checkHasSIM(context: Context): Boolean {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Konka devices count as real without looking at the SIM state.
    val checkSpecialKonka = skepSpecialDevice()

    var realDevice = checkSpecialKonka

    if(!realDevice) {
        // Two slots are checked; the device counts as real unless both are absent (a second slot reporting unknown counts as absent).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val state1 = telephonyManager.getSimState(0)
            val state2 = telephonyManager.getSimState(1)
            realDevice = !(state1 == TelephonyManager.SIM_STATE_ABSENT && (state2 == TelephonyManager.SIM_STATE_ABSENT || state2 == TelephonyManager.SIM_STATE_UNKNOWN))
        } else {
            // Before API 26 only the default SIM state is read, and any state other than absent,
            // including unknown, counts as real.
            realDevice = telephonyManager.simState != TelephonyManager.SIM_STATE_ABSENT
        }
    }
    if (!realDevice) sendhasSimAnswer(Build.MODEL)
    return realDevice
}

/**
 * Matches Build.MODEL against a fixed substring after lowercasing it with the default locale, so
 * the match ignores case.
 */
private fun skepSpecialDevice(): Boolean {
    return (Build.MODEL.toLowerCase().contains("konka"))

}
