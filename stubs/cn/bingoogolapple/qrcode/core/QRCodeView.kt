/*
 * Stand-in for BGAQRCode's scanner view (cn.bingoogolapple, not served here). The camera is a
 * device, so the preview is a plain dark frame: startCamera reports that no camera could be
 * opened, and the app falls back on decoding a picked image.
 */
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)

        fun onCameraAmbientBrightnessChanged(isDark: Boolean)

        fun onScanQRCodeOpenCameraError()
    }

    private var delegate: Delegate? = null

    init {
        setBackgroundColor(Color.DKGRAY)
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    /**
     * Always reports an open error; BGAQRCode opens the camera instead.
     */
    fun startCamera() {
        delegate?.onScanQRCodeOpenCameraError()
    }

    fun startSpotAndShowRect() = Unit

    fun stopCamera() = Unit

    fun onDestroy() {
        delegate = null
    }
}
