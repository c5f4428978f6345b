/*
 * Stand-in for bankcardutil (com.nanchen.bankcardutil), which no registry here serves: a card
 * number field that shows the digits in groups of four ("6222 0212 3456 7890").
 */
package com.nanchen.bankcardutil

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class ContentWithSpaceEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                val grouped = s.toString().replace(" ", "").chunked(4).joinToString(" ")
                if (grouped != s.toString()) {
                    s.replace(0, s.length, grouped)
                }
            }
        })
    }
}
