/*
 * Asks the user to confirm binding the merchant described by QR data. newInstance packs that data
 * into the fragment arguments and onCreate reads it back. onAttach finds a Callback on the host,
 * and onViewCreated shows the merchant name and wires the two buttons. Both buttons dismiss the
 * dialog, but only the positive one also reports to the callback, passing the dialog and the same
 * data it was built with.
 */
package io.ixtedor.screen.merchant

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import io.ixtedor.R
import io.ixtedor.model.MerchantBindQrCodeData
import io.ixtedor.screen.base.BaseBlurDialog

class BindMerchantBlurDialog: BaseBlurDialog() {

    companion object {
        private const val EXTRA_MERCHANT_DATA = "EXTRA_MERCHANT_DATA"

        /**
         * Keeping the data in arguments rather than only in a field lets the framework restore it
         * when it re-creates the fragment. Build the dialog through this method so that onCreate
         * finds the entry.
         */
        fun newInstance(merchantBindQrCodeData: MerchantBindQrCodeData): BindMerchantBlurDialog {
            return BindMerchantBlurDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_MERCHANT_DATA, merchantBindQrCodeData)
                }
            }
        }
    }

    private lateinit var merchantBindQrCodeData: MerchantBindQrCodeData
    private lateinit var callback: Callback

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity or, failing that, the parent fragment must implement Callback
        callback = try {
            // If the activity does not implement Callback, this cast throws ClassCastException and
            // the lookup moves on to the parent fragment. If neither implements it, attaching
            // fails with the rethrown exception.
            activity as Callback
        } catch (e: ClassCastException) {
            try {
                parentFragment as Callback
            } catch (e: ClassCastException) {
                throw ClassCastException(
                    " must implement "
                        .plus(Callback::class.java.simpleName)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The !! throws if the arguments hold no parcelable under this key. newInstance always
            // puts one.
            merchantBindQrCodeData = it.getParcelable(EXTRA_MERCHANT_DATA)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.blur_dialog_fragment_bind_merchant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.merchantNameTitle).apply {
            text = merchantBindQrCodeData.merchantName
        }

        requireView().findViewById<AppCompatImageView>(R.id.negativeButton).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<AppCompatImageView>(R.id.positiveButton).setOnClickListener {
            dismiss()
            // The callback receives this dialog instance and the data read in onCreate. It runs
            // right after dismiss() has been requested.
            callback.onBindPositiveClick(this, merchantBindQrCodeData)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface Callback {
        fun onBindPositiveClick(dialog: BindMerchantBlurDialog, merchantBindQrCodeData: MerchantBindQrCodeData)
    }
}
