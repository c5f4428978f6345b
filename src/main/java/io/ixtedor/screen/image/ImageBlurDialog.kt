/*
 * Shows one image full screen in a blurred dialog, either from an image path or as a QR code
 * generated from text. Each factory stores its input in the arguments under its own key.
 * onViewCreated reads whichever key is present and loads it into the same PhotoView through Glide,
 * and the menu button dismisses the dialog.
 */
package io.ixtedor.screen.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.balysv.materialmenu.MaterialMenuView
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

import io.ixtedor.R
import io.ixtedor.extension.toDp
import io.ixtedor.screen.base.BaseBlurDialog
import io.ixtedor.util.QrCodeUtil

class ImageBlurDialog: BaseBlurDialog() {

    companion object {
        fun instance(path: String): ImageBlurDialog {
            val dialog = ImageBlurDialog()
            val args = Bundle()
            args.putString("EXTRA_IMAGE_PATH", path)
            dialog.arguments = args
            return dialog
        }

        fun qrCodeInstance(qrCode: String): ImageBlurDialog {
            val dialog = ImageBlurDialog()
            val args = Bundle()
            args.putString("EXTRA_QR_CODE", qrCode)
            dialog.arguments = args
            return dialog
        }

        /**
         * Converted from dp once, when the companion is first used, and passed as the size of each
         * generated QR code.
         */
        private val QR_SIZE = 240.toDp()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = true
        return inflater.inflate(R.layout.dialog_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // Each factory sets only one of the two keys; if both were present, the QR load would
            // run second into the same view.
            getString("EXTRA_IMAGE_PATH")?.also { path ->
                Glide.with(this@ImageBlurDialog)
                    .load(path)
                    .into(requireView().findViewById<PhotoView>(R.id.image))
            }
            getString("EXTRA_QR_CODE")?.also { qrCode ->
                Glide.with(this@ImageBlurDialog)
                    .load(QrCodeUtil.generateQrCode(qrCode, QR_SIZE))
                    .into(requireView().findViewById<PhotoView>(R.id.image))
            }
        }

        requireView().findViewById<MaterialMenuView>(R.id.materialMenuView).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
