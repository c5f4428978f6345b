/*
 * Scans a QR code with the live camera through ZXingView, or decodes one from an image picked with
 * ImageChooser. Both paths put the decoded text in the result intent under "RESULT_DATA" with
 * RESULT_OK and then finish. The camera is started in onStart, stopped in onStop and released in
 * onDestroy. The CAMERA permission is requested with code 2 when missing, and a denial finishes
 * the activity without setting a result. Camera decoding results come back through the
 * QRCodeView.Delegate callbacks implemented here.
 */
package io.ixtedor.screen.scan

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.balysv.materialmenu.MaterialMenuView
import io.ixtedor.R
import io.ixtedor.provider.image.ImageChooser
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.QrCodeUtil

class QrScanActivity : BaseActivity(), QRCodeView.Delegate {


    companion object {
        fun startIntent(context: Context): Intent {
            return Intent(context, QrScanActivity::class.java)
        }
    }

    private lateinit var imageChooser: ImageChooser


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scan)
        fitStatusBar()

        // Request code 1 and a maximum of one image let onActivityResult read only the first
        // chosen image.
        imageChooser = ImageChooser.Builder(this)
            .setRequestCode(1)
            .setMaxCount(1)
            .build()

        findViewById<MaterialMenuView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatImageView>(R.id.imageButton).setOnClickListener {
            imageChooser.open(this)
        }

        findViewById<ZXingView>(R.id.zxingView).setDelegate(this)

    }

    override fun onStart() {
        super.onStart()
        checkPermission()
        // startCamera runs right after the check, and if the permission was still pending, a later
        // grant starts it again from onRequestPermissionsResult.
        startCamera()
    }

    override fun onStop() {
        // Stops the camera before super so it is released whenever the activity leaves the
        // foreground, matching the start in onStart.
        findViewById<ZXingView>(R.id.zxingView).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.zxingView).onDestroy()
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The lambda receives the chosen images, and it[0] is the single one allowed by
        // setMaxCount(1). When readQrCode returns null, a toast is shown and the activity stays
        // open for another attempt.
        imageChooser.onChooseImageForResult(requestCode, resultCode, data) {

            // 將掃完的結果返回
            val scanResult = QrCodeUtil.readQrCode(it[0])
            scanResult?.let { qrCode ->
                val intent = Intent().apply {
                    putExtra("RESULT_DATA", qrCode)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            } ?: kotlin.run {
                // 解析不到
                Toast.makeText(this, R.string.scanning_error_can_not_scan, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun checkPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // Code 2 keeps this request apart from the image chooser's code 1, and false means the
            // system dialog is now pending.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 2)
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is empty if the request was interrupted; onStart then asks again.
        if (grantResults.isEmpty()) return
        // Only the first entry is checked because only CAMERA was requested.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            finish()
        }
    }

    private fun startCamera() {
        findViewById<ZXingView>(R.id.zxingView).startCamera()
        findViewById<ZXingView>(R.id.zxingView).startSpotAndShowRect()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        // The camera is stopped first so no further decode callbacks arrive before finish().
        findViewById<ZXingView>(R.id.zxingView).stopCamera()
        vibrate()
        val intent = Intent().apply {
            putExtra("RESULT_DATA", result)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Brightness changes are ignored.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {}

    override fun onScanQRCodeOpenCameraError() {
        Toast.makeText(this, R.string.scanning_error_can_not_open_camera, Toast.LENGTH_LONG).show()
    }

    /**
     * Vibrates for 200 ms, and on API 26+ it uses a one-shot effect with amplitude 10 on the 1–255
     * scale.
     */
    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, 10))
        } else {
            vibrator.vibrate(200)
        }
    }


}
