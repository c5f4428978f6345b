package io.ixtedor.screen.account.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import io.ixtedor.R
import io.ixtedor.extension.string
import io.ixtedor.screen.base.BaseDialog

/**
 * Asks for the balance PIN before money moves; the entered PIN goes to the action set with
 * onGetPin, and an empty entry is not taken.
 */
class InputPinDialog : BaseDialog() {

    /**
     * Not saved with the dialog. After recreation it is null, and confirming only dismisses.
     */
    private var action: ((String) -> Unit)? = null

    companion object {
        fun newInstance() = InputPinDialog()
    }

    fun onGetPin(action: (String) -> Unit) {
        this.action = action
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_input_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.confirmButton).setOnClickListener {
            val pin = view.findViewById<AppCompatEditText>(R.id.pinEdit).string()
            // An empty PIN does nothing and the dialog stays open.
            if (pin.isNotEmpty()) {
                // Dismissed before the action runs, so the action can open another dialog or
                // screen.
                dismiss()
                action?.invoke(pin)
            }
        }
        view.findViewById<AppCompatButton>(R.id.cancelButton).setOnClickListener { dismiss() }
    }
}
