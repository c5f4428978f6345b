package io.ixtedor.widget.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import io.ixtedor.util.Rule

/**
 * Keeps an amount field to the input rule of Rule.formatInputAmount (one decimal place) and hands
 * the resulting text to action.
 */
class OnAmountTextFormatAndChanged(
    private val editText: EditText,
    private val action: (String) -> Unit
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        // Text that Rule.formatInputAmount cannot parse is kept as typed and passed on.
        val formatted = try {
            Rule.formatInputAmount(text)
        } catch (e: NumberFormatException) {
            text
        }
        // setText fires this watcher again with text that is already formatted, and that call
        // reaches action. Returning here keeps action to one call.
        if (formatted != text) {
            editText.setText(formatted)
            // setText resets the cursor, so it is put back at the end.
            editText.setSelection(formatted.length)
            return
        }
        action(text)
    }
}
