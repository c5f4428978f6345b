package io.ixtedor.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout that tells whether the soft keyboard is showing over its window: the visible
 * part of the window is then more than a quarter shorter than the window.
 */
class CgpConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var softKeyboardListener: ((Boolean) -> Unit)? = null

    var isShowing = false
        private set

    /**
     * The listener hears true when the keyboard comes up and false when it goes.
     */
    fun setSoftKeyboardListener(listener: (Boolean) -> Unit) {
        softKeyboardListener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val visible = Rect()
        getWindowVisibleDisplayFrame(visible)
        // For example, with a root 1920 high and the visible bottom at 1200, 720 > 480, so the
        // keyboard counts as showing.
        val showing = rootView.height - visible.bottom > rootView.height / 4
        // Only a change is reported, so repeated layouts with the same state send nothing.
        if (showing != isShowing) {
            isShowing = showing
            // The call is posted so the listener runs after this layout pass and can change views
            // without re-entering it.
            post { softKeyboardListener?.invoke(showing) }
        }
    }
}
