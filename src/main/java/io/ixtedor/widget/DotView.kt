/*
 * Draws one node of a vertical timeline: a line from the top to the dot, the dot or an icon at the
 * node, and a line from the dot to the bottom. A nonzero paddingTop anchors the circles and the
 * line ends to paddingTop instead of the vertical centre. An icon from the layout attribute
 * replaces the circles, while the line ends still follow these rules. The setters return this for
 * chaining. Only setHasBottomLine calls invalidate, so the other setters show on the next draw.
 */
package io.ixtedor.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import io.ixtedor.R

class DotView : View {

    companion object {

        /**
         * Converts dp to pixels with the system density, truncated by toInt; at density 2.0 this
         * gives 4, 14 and 18 px.
         */
        internal val LINE_WIDTH = (2 * Resources.getSystem().displayMetrics.density).toInt()
        private val DOT_RADIUS = (7 * Resources.getSystem().displayMetrics.density).toInt()
        private val DOT_LIGHT_RADIUS = (9 * Resources.getSystem().displayMetrics.density).toInt()
        private val ICON_OFFSET = (0 * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * When true, a circle of DOT_LIGHT_RADIUS in the line colour is drawn behind the dot as a
     * halo.
     */
    private var isLight = false

    private var hasTopLine = true
    private var hasBottomLine = true

    private var iconBitmap: Bitmap? = null
    private val iconRectF: RectF

    /**
     * 畫筆
     */
    private var linePaint: Paint = object : Paint() {
        init {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.WHITE
            strokeWidth = LINE_WIDTH.toFloat()
            shader = LinearGradient(0f, 0f, 0f, height.toFloat(), 0, -0x1000000, Shader.TileMode.MIRROR)
        }
    }

    /**
     * 畫筆
     */
    init {
        // Runs after the field initializer and replaces that paint, so the paint used for drawing
        // carries no shader.
        linePaint = object : Paint() {
            init {
                isAntiAlias = true
                style = Paint.Style.FILL
                color = Color.WHITE
                strokeWidth = LINE_WIDTH.toFloat()
            }
        }
    }

    private val dotPaint: Paint = object : Paint() {
        init {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.WHITE
            strokeWidth = LINE_WIDTH.toFloat()
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Reads attribute index 0 of the DotView styleable as the icon resource.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DotView)
        val iconId = typedArray.getResourceId(0, 1)
        // decodeResource returns null when the resource cannot be decoded as an image, which
        // leaves onDraw on the circle branch.
        iconBitmap = BitmapFactory.decodeResource(resources, iconId)
        typedArray.recycle()
        iconRectF = RectF()

    }

    fun setLineColor(color: Int): DotView {
        linePaint.color = color
        return this
    }

    fun setDotColor(color: Int): DotView {
        dotPaint.color = color
        return this
    }

    fun setLight(isLight: Boolean): DotView {
        this.isLight = isLight
        return this
    }

    fun setHasBottomLine(hasBottomLine: Boolean): DotView {
        this.hasBottomLine = hasBottomLine
        invalidate()
        return this
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With ICON_OFFSET at 0 this is 0 in both branches, so the icon and the lines do not move.
        val dotOffset = if (iconBitmap == null) {
            0
        } else {
            ICON_OFFSET
        }
        if (hasTopLine) {
            // Example with paddingTop 0, height 100 and density 2.0: the top line runs from 0 to
            // 50 - 18 = 32.
            val top = if (paddingTop != 0) paddingTop else height / 2 - DOT_LIGHT_RADIUS
            canvas.drawLine((width / 2).toFloat(), 0f, (width / 2).toFloat(), (top - dotOffset).toFloat(), linePaint)
        }
        if (hasBottomLine) {
            // Mirrors the top gap: at height 100 and density 2.0 the bottom line starts at 68 and
            // runs to the bottom edge.
            val bottom =
                if (paddingTop != 0) paddingTop + DOT_LIGHT_RADIUS
                else height / 2 + DOT_LIGHT_RADIUS
            canvas.drawLine(
                (width / 2).toFloat(),
                (bottom + dotOffset).toFloat(),
                (width / 2).toFloat(),
                height.toFloat(),
                linePaint
            )
        }
        if (iconBitmap != null) {
            // A square of side 2 * DOT_RADIUS centred in the view, which ignores paddingTop.
            iconRectF.set(
                (width / 2 - DOT_RADIUS - dotOffset).toFloat(),
                (height / 2 - DOT_RADIUS - dotOffset).toFloat(),
                (width / 2 + DOT_RADIUS + dotOffset).toFloat(),
                (height / 2 + DOT_RADIUS + dotOffset).toFloat()
            )
            canvas.drawBitmap(iconBitmap!!, null, iconRectF, null)
        } else {
            // Matches the line ends, so both lines stop at the halo edge: paddingTop + radius, or
            // the middle of the view.
            val center =
                if (paddingTop != 0) paddingTop + DOT_LIGHT_RADIUS
                else height / 2
            // The halo is drawn first so the smaller dot paints over it.
            if (isLight) {
                canvas.drawCircle(
                    (width / 2).toFloat(),
                    center.toFloat(),
                    DOT_LIGHT_RADIUS.toFloat(),
                    linePaint
                )
            }
            canvas.drawCircle(
                (width / 2).toFloat(),
                center.toFloat(),
                DOT_RADIUS.toFloat(),
                dotPaint
            )
        }
    }
}
