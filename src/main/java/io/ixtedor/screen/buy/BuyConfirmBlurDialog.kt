/*
 * Shows a confirmation dialog built from blur_buy_confirm, where cancel only dismisses and confirm
 * calls the host's Callback.onTradeBuyConfirm and then dismisses. The host is found in onAttach:
 * the activity is tried first, then the parent fragment, and if neither implements Callback,
 * attaching fails. The click listeners rely on that lookup having already run.
 */
package io.ixtedor.screen.buy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import io.ixtedor.R
import io.ixtedor.screen.base.BaseBlurDialog

class BuyConfirmBlurDialog : BaseBlurDialog() {

    /**
     * Set only in onAttach. Reading it before the dialog is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: Callback

    companion object {
        fun instance(): BuyConfirmBlurDialog {
            return BuyConfirmBlurDialog()
        }
    }

    interface Callback {
        fun onTradeBuyConfirm()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is preferred; the parent fragment is the fallback.
        try {
            callback = activity as Callback
        } catch (ex: ClassCastException) {
            try {
                callback = parentFragment as Callback
            } catch (e: ClassCastException) {
                throw ClassCastException(" must implement ${Callback::class.java.simpleName}")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.blur_buy_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<AppCompatImageView>(R.id.confirmButton).setOnClickListener {
            // The host is notified before dismiss, so it acts while the dialog is still attached.
            callback.onTradeBuyConfirm()
            dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
