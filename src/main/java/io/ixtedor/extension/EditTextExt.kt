/*
 * Null-tolerant text helpers: a null text reads as empty, and clear then does nothing.
 */
package io.ixtedor.extension

import android.widget.EditText
import android.widget.TextView

fun EditText.isEmpty(): Boolean {
    return text.isNullOrEmpty()
}

fun TextView.string(): String = text?.toString() ?: ""

fun EditText.clear() {
    text?.clear()
}
