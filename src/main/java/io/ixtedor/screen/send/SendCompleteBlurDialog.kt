/*
 * Shows a completion dialog with an amount and an address, and reports the close button back to
 * whichever host implements Callback. newInstance packs both values into the fragment's arguments,
 * onCreate reads them back and onViewCreated writes them into the layout and wires the button.
 * onAttach must resolve the callback before the button can be used, trying the activity first and
 * then the parent fragment.
 */
package io.ixtedor.screen.send

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import io.ixtedor.R
import io.ixtedor.screen.base.BaseBlurDialog
import io.ixtedor.util.Rule

class SendCompleteBlurDialog : BaseBlurDialog() {
    private lateinit var callback : Callback
    private var amount = 0.0
    private lateinit var address : String

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the activity doesn't implement Callback, the parent fragment is tried; if neither
        // does, attaching fails with ClassCastException.
        try {
            callback = activity as Callback
        } catch (e: ClassCastException) {
            try {
                callback = parentFragment as Callback
            } catch (e: ClassCastException) {
                throw ClassCastException(" must implement " + Callback::class.java.simpleName)
            }

        }
    }

    companion object {
        private const val EXTRA_AMOUNT = "EXTRA_AMOUNT"
        private const val EXTRA_ADDRESS = "EXTRA_ADDRESS"

        /**
         * The values travel in the arguments Bundle, so the framework hands them back when it
         * re-creates the fragment.
         */
        fun newInstance(amount : Double, address : String): SendCompleteBlurDialog {
            val dialog = SendCompleteBlurDialog()
            val bundle  = Bundle()
            bundle.putDouble(EXTRA_AMOUNT, amount)
            bundle.putString(EXTRA_ADDRESS, address)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, amount stays 0.0 and address is never set, so the dialog must be
        // created through newInstance.
        arguments?.let {
            amount = it.getDouble(EXTRA_AMOUNT)
            address = it.getString(EXTRA_ADDRESS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.send_complete_blur_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.title).text =
            Rule.formatUnitTokenToDisplay(amount)

        requireView().findViewById<AppCompatTextView>(R.id.targetText).text = address

        // The dialog does not dismiss itself; the host decides, and SendWithDataActivity finishes.
        requireView().findViewById<AppCompatImageView>(R.id.negativeButton).setOnClickListener {
            callback.onCompleteClicked(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface Callback {
        fun onCompleteClicked(dialog: SendCompleteBlurDialog)
    }
}
