/*
 * Shows a completion popup in a blurred dialog whose single button runs an optional callback and
 * then closes the dialog. The caller sets that callback through the chaining method before show,
 * as RegisterActivity does.
 */
package io.ixtedor.screen.account.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ixtedor.R
import io.ixtedor.screen.base.BaseBlurDialog
import kotlinx.android.synthetic.main.dialog_base_popup_complete.*

class RegisterCompleteDialog : BaseBlurDialog() {

    private var callback: ((dialog: RegisterCompleteDialog) -> Unit)? = null

    companion object {
        fun newInstance(): RegisterCompleteDialog {
            return RegisterCompleteDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_base_popup_complete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        negativeButton.setOnClickListener {
            // With no callback set, the click only dismisses.
            callback?.invoke(this)
            dismiss()
        }
    }

    // Returns the same dialog so the call can be chained straight into show; a later call replaces
    // the earlier callback.
    fun onRegisterCompletePositiveClick(callback: ((dialog: RegisterCompleteDialog) -> Unit)): RegisterCompleteDialog {
        this.callback = callback
        return this
    }
}
