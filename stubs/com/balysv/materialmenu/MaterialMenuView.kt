/*
 * Stand-in for material-menu (com.balysv.materialmenu), which no registry here serves: a view that
 * shows the back arrow of MaterialMenuDrawable.
 */
package com.balysv.materialmenu

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class MaterialMenuView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * Fixed white arrow; XML attributes are ignored.
     */
    init {
        setImageDrawable(MaterialMenuDrawable(context, Color.WHITE, MaterialMenuDrawable.Stroke.THIN).apply {
            iconState = MaterialMenuDrawable.IconState.ARROW
        })
    }
}
