package io.ixtedor.extension

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * ContextCompat resolves the color for this context, also on releases without the themed getColor.
 */
fun Context.color(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * Replaces whatever the clipboard held. The clip has a null label, so only the text counts.
 */
fun Context.copyToClipboard(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
}

/**
 * The text on the clipboard, or "" when it holds none.
 */
fun getClipboardText(context: Context): String =
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        ?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString() ?: ""

/**
 * This many dp in pixels, at the screen's density.
 */
fun Int.toDp(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
