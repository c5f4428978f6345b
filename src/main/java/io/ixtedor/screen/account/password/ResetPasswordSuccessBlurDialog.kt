/*
 * Blur dialog shown after a successful password reset. Its close button runs the callback
 * registered through onClose and then dismisses itself.
 */
package io.ixtedor.screen.account.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import io.ixtedor.R
import io.ixtedor.screen.base.BaseBlurDialog

class ResetPasswordSuccessBlurDialog : BaseBlurDialog() {

  /**
   * Stays null until onClose is called; in that case the close button only dismisses.
   */
  private var callback: ((ResetPasswordSuccessBlurDialog) -> Unit)? = null

  companion object {
    fun newInstance() = ResetPasswordSuccessBlurDialog()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    = inflater.inflate(R.layout.fragment_account_reset_password_dialog_success, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    with(view) {
      findViewById<AppCompatImageView>(R.id.negativeButton).setOnClickListener {
        // The callback runs before dismiss(), so the owner reacts before the dialog goes away.
        callback?.invoke(this@ResetPasswordSuccessBlurDialog)
        dismiss()
      }
    }
  }

  /**
   * Returns this, so it chains between newInstance() and show().
   */
  fun onClose(callback: (ResetPasswordSuccessBlurDialog) -> Unit): ResetPasswordSuccessBlurDialog {
    this.callback = callback
    return this
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
