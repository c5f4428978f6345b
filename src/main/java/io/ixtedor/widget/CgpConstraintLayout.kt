package io.ixtedor.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout that tells whether the soft keyboard is showing over its window.
 */
class CgpConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * True while the visible part of the window is more than a quarter shorter than the window.
     */
    val isShowing: Boolean
        get() {
            val visible = Rect()
            getWindowVisibleDisplayFrame(visible)
            return rootView.height - visible.bottom > rootView.height / 4
        }
}
