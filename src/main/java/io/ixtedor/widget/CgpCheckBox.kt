/*
 * Wraps a checkbox in a frame and restyles it by state. When checked it shows a tag icon, a
 * checked background and the enable color; when unchecked it hides the icon and uses the disable
 * color. setChecked applies the styling and notifies the registered action, and the inner
 * checkbox's own change listener routes back into it. The text, text size and both colors come
 * from styled attributes read once at construction.
 */
package io.ixtedor.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.transition.TransitionManager
import io.ixtedor.R
import io.ixtedor.widget.transition.CgpTransition

class CgpCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var disableColor: Int = 0
    private var enableColor: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_cgp_check_box, this)

        // Values are read by raw index: 0 is the text, 1 the disable color (white by default), 2
        // the enable color (black by default) and 3 the text size in pixels (0 by default).
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CgpCheckBox)
        val content = typedArray.getString(0)
        val contentTextSize =
            typedArray.getDimensionPixelSize(3, 0)
        disableColor = typedArray.getColor(1, Color.WHITE)
        enableColor = typedArray.getColor(2, Color.BLACK)
        typedArray.recycle()

        findViewById<AppCompatCheckBox>(R.id.text).setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize.toFloat())
        findViewById<AppCompatCheckBox>(R.id.text).text = content

        // Setting isChecked inside setChecked can call this listener again, but a CompoundButton
        // notifies only when the value actually changes, so the nesting stops after one extra
        // call.
        findViewById<AppCompatCheckBox>(R.id.text).setOnCheckedChangeListener { _, isChecked ->
            setChecked(isChecked)
        }

        // The view starts checked; action is still null here, so no callback fires.
        setChecked(true)
    }

    /**
     * Toggles relative to the inner checkbox's current state and goes through setChecked, so
     * styling and the callback follow.
     */
    override fun onClick(v: View) {
        findViewById<AppCompatCheckBox>(R.id.text).apply {
            this@CgpCheckBox.setChecked(!isChecked)
        }
    }

    private var action: ((Boolean) -> Unit)? = null


    fun setOnCheckChangeListener(action: (Boolean) -> Unit) {
        this.action = action
    }

    fun isChecked(): Boolean {
        return findViewById<AppCompatCheckBox>(R.id.text).isChecked
    }

    fun setChecked(isChecked: Boolean) {
        TransitionManager.beginDelayedTransition(this, CgpTransition())
        if (isChecked) {
            findViewById<AppCompatImageView>(R.id.checkTag).visibility = View.VISIBLE
            findViewById<AppCompatCheckBox>(R.id.text).setBackgroundResource(R.drawable.bg_checked)
            findViewById<AppCompatCheckBox>(R.id.text).isChecked = isChecked
            findViewById<AppCompatCheckBox>(R.id.text).setTextColor(enableColor)
        } else {
            findViewById<AppCompatImageView>(R.id.checkTag).visibility = View.GONE
            findViewById<AppCompatCheckBox>(R.id.text).setBackgroundResource(R.color.unchecked_background)
            findViewById<AppCompatCheckBox>(R.id.text).isChecked = isChecked
            findViewById<AppCompatCheckBox>(R.id.text).setTextColor(disableColor)
        }
        // Fires on every call, even when the state did not change.
        action?.invoke(isChecked)
    }
}
