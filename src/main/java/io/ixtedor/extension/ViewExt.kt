package io.ixtedor.extension

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.TextView

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Runs action on this view once, after its next layout pass, when its size is known.
 */
fun <T : View> T.onGlobalLayout(action: T.() -> Unit) {
    // Layout passes repeat, so the listener removes itself on the first call to run action only
    // once.
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed before action runs, so an action that triggers another layout cannot run
            // again.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            action()
        }
    })
}

/**
 * Shows text in a small popup under this view; a tap outside closes it.
 */
fun View.showPopupInfo(text: String) {
    // 8 dp; at a density of 2.0 this is 16 px.
    val padding = 8.toDp()
    val textView = TextView(context).apply {
        this.text = text
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(0xEE333333.toInt())
        setTextColor(0xFFFFFFFF.toInt())
    }
    // Focusable (the last argument), so the popup takes touches, and a tap outside or Back
    // dismisses it.
    PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
        isOutsideTouchable = true
        showAsDropDown(this@showPopupInfo, 0, 0, Gravity.START)
    }
}
