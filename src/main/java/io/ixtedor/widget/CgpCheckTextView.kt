/*
 * Shows a line of text with a check icon and flips a flag on each click. setIsCheck applies that
 * flag to both the text color and the icon visibility. setContent sets the text, resolves the two
 * color resources and re-applies the current flag. The state survives recreation through a
 * SavedState parcel that stores the flag and both colors.
 */
package io.ixtedor.widget

import android.content.Context
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import io.ixtedor.R

class CgpCheckTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var isCheck = false

    var textEnableColor = Color.BLACK
    var textDisableColor = Color.GRAY

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_cgp_check_text_view, this)

        // A click flips the flag and redraws; no outside listener is notified.
        setOnClickListener {
            isCheck = !isCheck

            setIsCheck(isCheck)
        }
    }

    fun isCheck() = isCheck

    fun setIsCheck(isCheck: Boolean) {
        this.isCheck = isCheck

        findViewById<AppCompatTextView>(R.id.text).setTextColor(
            if (this.isCheck) {
                textEnableColor
            } else {
                textDisableColor
            }
        )

        // INVISIBLE rather than GONE, so the icon keeps its space and the text does not move.
        findViewById<AppCompatImageView>(R.id.checkIcon).visibility = if (this.isCheck) VISIBLE else INVISIBLE
    }

    /**
     * Takes color resource ids, not color ints, and resolves them against the view's context
     * before redrawing.
     */
    fun setContent(content: String, @ColorRes enableColor: Int, @ColorRes disableColor: Int) {
        findViewById<AppCompatTextView>(R.id.text).text = content
        textEnableColor = ContextCompat.getColor(context, enableColor)
        textDisableColor = ContextCompat.getColor(context, disableColor)
        setIsCheck(isCheck)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val savedState = super.onSaveInstanceState()

        // If the superclass returns no state, nothing is saved, and that includes the flag.
        savedState?.let {
            return SavedState(it).also { st ->
                st.isCheck = isCheck
                st.textColor = textEnableColor
                st.textDisableColor = textDisableColor
            }
        } ?: return null
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // State of any other type goes straight to the superclass.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // Only the flag is restored; colors are left as they are, and the view is redrawn with it.
        setIsCheck(state.isCheck)
    }

    class SavedState : View.BaseSavedState {

        // 只用这个变量代表是否点击
        var isCheck: Boolean = false
        var textColor = Color.BLACK
        var textDisableColor = Color.GRAY

        constructor(parcel: Parcelable): super(parcel)

        /**
         * Reads the fields in the same order writeToParcel writes them: the flag as a 0 or 1 int,
         * then the two colors.
         */
        private constructor(source: Parcel): super(source) {
            isCheck = source.readInt() != 0
            textColor = source.readInt()
            textDisableColor = source.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (isCheck) 1 else 0)
            out.writeInt(textColor)
            out.writeInt(textDisableColor)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                // Parcelable requires this field so the framework can rebuild SavedState from a
                // parcel.
                override fun createFromParcel(source: Parcel): SavedState = SavedState(source)

                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }
}
