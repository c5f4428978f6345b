/*
 * Stand-in for HTextView's typer (com.hanks.htextview), which no registry here serves: shows the
 * text at once instead of typing it out.
 */
package com.hanks.htextview.typer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TyperTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun animateText(text: CharSequence) {
        setText(text)
    }
}
