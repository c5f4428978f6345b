/*
 * Stand-in for material-menu (com.balysv.materialmenu), which no registry here serves: the
 * navigation icon drawn plainly in its state, a burger, an arrow, a cross or a check; state
 * changes jump instead of animating.
 */
package com.balysv.materialmenu

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class MaterialMenuDrawable(context: Context, color: Int, stroke: Stroke) : Drawable() {

    enum class IconState { BURGER, ARROW, X, CHECK }

    enum class Stroke(val dip: Float) { REGULAR(3f), THIN(2f), EXTRA_THIN(1f) }

    private val density = context.resources.displayMetrics.density
    private val size = (24 * density).toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        strokeWidth = stroke.dip * density
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.SQUARE
    }

    var iconState = IconState.BURGER
        set(value) {
            field = value
            invalidateSelf()
        }

    /**
     * Sets the state at once, unlike material-menu, which animates the change.
     */
    fun animateIconState(state: IconState) {
        iconState = state
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val s = minOf(b.width(), b.height()).toFloat()
        val l = b.exactCenterX() - s * 0.35f
        val r = b.exactCenterX() + s * 0.35f
        val t = b.exactCenterY() - s * 0.3f
        val m = b.exactCenterY()
        val d = b.exactCenterY() + s * 0.3f
        when (iconState) {
            IconState.BURGER -> {
                canvas.drawLine(l, t, r, t, paint)
                canvas.drawLine(l, m, r, m, paint)
                canvas.drawLine(l, d, r, d, paint)
            }
            IconState.ARROW -> {
                canvas.drawLine(l, m, r, m, paint)
                canvas.drawLine(l, m, b.exactCenterX(), t, paint)
                canvas.drawLine(l, m, b.exactCenterX(), d, paint)
            }
            IconState.X -> {
                canvas.drawLine(l, t, r, d, paint)
                canvas.drawLine(l, d, r, t, paint)
            }
            IconState.CHECK -> {
                canvas.drawLine(l, m, b.exactCenterX() - s * 0.1f, d, paint)
                canvas.drawLine(b.exactCenterX() - s * 0.1f, d, r, t, paint)
            }
        }
    }

    override fun getIntrinsicWidth() = size

    override fun getIntrinsicHeight() = size

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
