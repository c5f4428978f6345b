/*
 * Hides the soft keyboard after making the view focusable and requesting focus; both
 * InputMethodManager hide calls use the view's window token with flags 0.
 */
package io.ixtedor.extension

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun Context.hideSoftKeyboard(view: View) {
    view.requestFocus()
    view.isFocusable = true
    view.isFocusableInTouchMode = true
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    inputMethodManager.hideSoftInputFromInputMethod(view.windowToken, 0)
}
