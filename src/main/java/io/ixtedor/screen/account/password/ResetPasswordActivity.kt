/*
 * Screen where the user changes their password. It requests the isResetPassword flag from
 * PasswordViewModel to choose the hint text, validates the three password fields when the toolbar
 * menu action is tapped, and sends the old and new values to the view model. The view model
 * answers through observed streams for success, error and progress: success opens
 * ResetPasswordSuccessBlurDialog, whose close finishes this screen, errors go to the base alert
 * dialog, and progress toggles the base progress bar.
 */
package io.ixtedor.screen.account.password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.android.material.textfield.TextInputLayout
import io.ixtedor.R
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.PasswordViewModel
import org.koin.android.viewmodel.ext.android.viewModel

class ResetPasswordActivity : BaseActivity() {

  companion object {
    /**
     * Only builds the Intent, and the caller starts it; this class never calls setResult.
     */
    fun startIntentForResult(context: Context) = Intent(context, ResetPasswordActivity::class.java)
  }

  private val passwordViewModel: PasswordViewModel by viewModel()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_reset_password)

    // Observers are attached before isResetPassword() is called below, so the flag it requests
    // reaches onGetIsResetPassword.
    observe(passwordViewModel.resetPasswordSuccess) { onResetPasswordSuccess() }
    observe(passwordViewModel.resetPasswordError, ::onResetPasswordError)
    observe(passwordViewModel.isProgressing, ::onProgressChange)
    observe(passwordViewModel.isResetPassword, ::onGetIsResetPassword)
    passwordViewModel.isResetPassword()

    val toolbar: Toolbar = findViewById(R.id.toolbar)
    with(toolbar) {
      // The back arrow closes the screen without sending anything.
      setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
        finish()
      }
      // The menu action runs validation and, only if that passes, the request.
      setupMenu(R.menu.basic) { onSendClick() }
    }
  }

  private fun onGetIsResetPassword(isResetPassword: Boolean){
    val password: TextView = findViewById<AppCompatTextView>(R.id.resetPasswordHint)
    // Chooses between two hint strings based on the flag from the view model.
    password.text = getString(if (isResetPassword) R.string.user_reset_password_hint else R.string.user_reset_password_hint_null)
  }

  private fun onSendClick() {
    // Nothing is sent unless every field passes checkData; the confirmation field is only compared
    // locally and never sent.
    if(checkData()){
      passwordViewModel.resetPassword(
        findViewById<AppCompatEditText>(R.id.oldPasswordEdit).string(),
        findViewById<AppCompatEditText>(R.id.newPasswordEdit).string()
      )
    }
  }

  private fun onResetPasswordSuccess() {
    // Closing the dialog finishes this activity as well.
    ResetPasswordSuccessBlurDialog.newInstance()
      .onClose { finish() }
      .show(supportFragmentManager, "ResetPasswordSuccessBlurDialog")
  }

  private fun onProgressChange(isProgressing: Boolean) {
    if (isProgressing) {
      showDefaultProgressBar()
    } else {
      dismissDefaultProgressBar()
    }
  }

  private fun onResetPasswordError(throwable: Throwable) {
    // The error goes through the base class's handleException, with showDefaultAlertDialog as the
    // display step.
    handleException(throwable) {
      showDefaultAlertDialog(it)
    }
  }

  /**
   * Runs every check without stopping at the first failure, so all errors show at once. Each check
   * either sets or clears its layout's error, so a message from an earlier attempt disappears once
   * that field is fixed. Returns true only when no check failed.
   */
  private fun checkData(): Boolean{
    var validate = true
    val oldPassword: AppCompatEditText = findViewById(R.id.oldPasswordEdit)
    if(oldPassword.isEmpty() == true){
      val passwordEdit: TextInputLayout = findViewById(R.id.oldPasswordInputLayout)
      passwordEdit.error = getString(R.string.form_error_empty)
      validate = false
    }else{
      val passwordEdit: TextInputLayout = findViewById(R.id.oldPasswordInputLayout)
      passwordEdit.error = null
    }
    val newPassword: AppCompatEditText = findViewById(R.id.newPasswordEdit)
    if(newPassword.isEmpty() == true){
      val passwordEdit: TextInputLayout = findViewById(R.id.passwordInputLayout)
      passwordEdit.error = getString(R.string.error_user_new_password_null)
      validate = false
    }else{
      val passwordEdit: TextInputLayout = findViewById(R.id.passwordInputLayout)
      passwordEdit.error = null
    }
    val passwordCheckEdit: AppCompatEditText = findViewById(R.id.passwordCheckEdit)
    if(passwordCheckEdit.isEmpty() == true){
      val passwordCheck: TextInputLayout = findViewById(R.id.passwordCheckInputLayout)
      passwordCheck.error = getString(R.string.error_user_password_check_null)
      validate = false
    }else{
      val passwordCheck: TextInputLayout = findViewById(R.id.passwordCheckInputLayout)
      passwordCheck.error = null
    }
    // The match test runs last and replaces any error the empty test put on
    // passwordCheckInputLayout. Example: new "abc" with confirm "abd" clears both empty errors,
    // then sets the mismatch error and returns false.
    if(findViewById<AppCompatEditText>(R.id.newPasswordEdit).string() != findViewById<AppCompatEditText>(R.id.passwordCheckEdit).string()){
      val passwordCheck: TextInputLayout = findViewById(R.id.passwordCheckInputLayout)
      passwordCheck.error = getString(R.string.error_user_password_uncheck)
      validate = false
    }else{
      val passwordCheck: TextInputLayout = findViewById(R.id.passwordCheckInputLayout)
      passwordCheck.error = null
    }
    return validate
  }
}
