/*
 * Stand-in for BGAQRCode's zxing scanner view (cn.bingoogolapple, not served here): see QRCodeView.
 */
package cn.bingoogolapple.qrcode.zxing

import android.content.Context
import android.util.AttributeSet
import cn.bingoogolapple.qrcode.core.QRCodeView

class ZXingView(context: Context, attrs: AttributeSet?) : QRCodeView(context, attrs)
