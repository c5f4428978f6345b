/*
 * Blurred dialog that tells the user to check the contact string it is given. newInstance puts the
 * string into the fragment arguments, onCreate reads it back and onViewCreated formats it into the
 * content text. The close button hands the dialog to a callback set through onClosed. If no
 * callback is set, the button dismisses the dialog and finishes the host activity.
 */
package io.ixtedor.screen.account.forget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import io.ixtedor.R
import io.ixtedor.screen.base.BaseBlurDialog

class CheckEmailDialog : BaseBlurDialog() {

    /**
     * This is set only when arguments exist, so the dialog must be built through newInstance or
     * reading it in onViewCreated throws.
     */
    private lateinit var email: String
    private var callback: ((CheckEmailDialog) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            email = it.getString(EXTRA_EMAIL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.dialog_check_email, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The string resource is a format pattern whose placeholder receives the stored contact
        // string.
        view.findViewById<AppCompatTextView>(R.id.content).text =
            String.format(context!!.getString(R.string.check_email_content), email)
        view.findViewById<AppCompatImageView>(R.id.negativeButton).setOnClickListener {
            // With a callback, closing does not dismiss the dialog by itself; the callback owns what happens next.
            callback?.invoke(this) ?: run { dismiss(); activity?.finish() }
        }
    }

    /**
     * Returns the same dialog so the call can be chained, as in newInstance(x).onClosed {
     * }.show(...).
     */
    fun onClosed(callback: (CheckEmailDialog) -> Unit): CheckEmailDialog {
        this.callback = callback
        return this
    }

    companion object {
        private const val EXTRA_EMAIL = "EXTRA_EMAIL"

        fun newInstance(email: String) =
            CheckEmailDialog().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_EMAIL, email)
                }
            }
    }
}
