package io.ixtedor.widget.listener

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that hands the new text to action on every change.
 */
class OnTextChanged(private val action: (String) -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    /**
     * This runs during the change, so action must not edit this text. Null arrives as an empty
     * string.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        action(s?.toString() ?: "")
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
