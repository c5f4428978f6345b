/*
 * Lets the user change their PIN, or request a reset through a confirmation dialog. On creation it
 * registers observers on the profile and PIN view models, then loads the profile, which decides
 * whether an old-password field is shown. Send runs local checks before asking the PIN view model
 * to reset, and the progress, success and error observers update the screen. A successful reset
 * sets RESULT_OK and finishes, so a caller that started this screen for a result can react.
 */
package io.ixtedor.screen.account.pin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.afollestad.materialdialogs.MaterialDialog
import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.model.Profile
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Patterns
import io.ixtedor.viewmodel.PinViewModel
import io.ixtedor.viewmodel.ProfileViewModel

import kotlinx.android.synthetic.main.activity_reset_pin.*

import org.koin.android.viewmodel.ext.android.viewModel

class ResetPinActivity : BaseActivity() {

  /**
   * Both view models are injected lazily through Koin's viewModel delegate, so each is created on
   * first use in onCreate.
   */
  private val pinViewModel by viewModel<PinViewModel>()
  private val profileViewModel by viewModel<ProfileViewModel>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_reset_pin)

    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
      finish()
    }

    toolbar.setupMenu(R.menu.menu_confirm) {
      onSendClick()
    }

    profileViewModel.run {
      observe(profile) { onGetProfile(it) }

      observe(getProfileProgress) { onGetProfileProgress(it) }

      observe(getProfileError) { onGetProfileError(it) }
    }

    // This call comes after the profile observers are registered, so its result is delivered to
    // onGetProfile.
    profileViewModel.getProfile()

    pinViewModel.run {
      observe(resetPinSuccess) { onResetSuccess() }

      // The non-null assertions on progress and error values mean a null emission would throw
      // here.
      observe(resetPinProgress) { onResetProgress(it!!) }

      observe(resetPinError) { onResetError(it!!) }

      observe(forgetPinSuccess) { onForgetPinSuccess() }

      observe(forgetPinProgress) { onForgetPinProgress(it!!) }

      observe(forgetPinError) { onForgetPinError(it!!) }
    }

    forgetButton.setOnClickListener { onForgetPinClick() }
  }

  /**
   * A null or empty salePass hides the old-password field, and onSendClick later reads that
   * visibility to choose the old value it sends. Otherwise the hint text depends on
   * pinViewModel.isNeedResetPin().
   */
  private fun onGetProfile(profile: Profile) {
    // Balance PIN를 사용하는지 여부를 판단
    if (profile.salePass.isNullOrEmpty()) {
      // Balance PIN을 사용하지 않는다면, 비밀번호 입력 구간을 숨김
      firstResetPinHint.text = getString(R.string.reset_pin_first_hint)
      oldPasswordTitle.visibility = View.GONE
      oldPasswordEdit.visibility = View.GONE

    } else {
      // Balance PIN을 사용한다면, 비밀번호 입력 구간을 보임
      firstResetPinHint.text = getString((
          if (pinViewModel.isNeedResetPin()) R.string.reset_pin_old_pin_penalty_hint
          else R.string.reset_pin_old_hint
      ))
      oldPasswordTitle.visibility = View.VISIBLE
      oldPasswordEdit.visibility = View.VISIBLE
    }
  }

  private fun onGetProfileProgress(visible: Boolean) {
    if (visible) showDefaultProgressBar()
    else dismissDefaultProgressBar()
  }

  private fun onGetProfileError(throwable: Throwable) {
    handleException(throwable) { message ->
      showFinishAlertDialog(message)
    }
  }

  /**
   * Nothing is sent unless checkData passes. When the old field is hidden, the fixed string
   * "MYFIRST" is passed as the old value, and otherwise the typed text is passed.
   */
  private fun onSendClick() {
    if (checkData()) {
      pinViewModel.resetPin(
        if (oldPasswordEdit.visibility == View.GONE) "MYFIRST"
        else oldPasswordEdit.string(), newPasswordEdit.string()
      )
    }
  }

  private fun onForgetPinClick() {
    MaterialDialog(this).apply {
      message(R.string.send_forget_pin_dialog)

      positiveButton(R.string.send_forget_pin_dialog_send) {
        // The request goes out only from the positive button, so dismissing the dialog sends
        // nothing.
        pinViewModel.forgetPIN()
      }

      show()
    }
  }

  private fun onForgetPinSuccess() {
    showFinishAlertDialog(getString(R.string.forget_pin_content))
  }

  private fun onForgetPinProgress(visible: Boolean) {
    if (visible) showDefaultProgressBar()
    else dismissDefaultProgressBar()
  }

  private fun onForgetPinError(throwable: Throwable) {
    handleException(throwable) { message ->
      showDefaultAlertDialog(message)
    }
  }

  private fun onResetSuccess() {
    MaterialDialog(this).apply {
      // The dialog cannot be cancelled, so the only way out is OK, which sets the result before
      // finishing.
      cancelable(false)

      message(R.string.reset_pin_success_alert)

      positiveButton(R.string.ok) {
        // pin 변경에 성공
        setResult(Activity.RESULT_OK)
        finish()
      }

      show()
    }
  }

  private fun onResetProgress(visible: Boolean) {
    if (visible) showDefaultProgressBar()
    else dismissDefaultProgressBar()
  }

  private fun onResetError(throwable: Throwable) {
    handleException(throwable) { message ->
      showDefaultAlertDialog(message)
    }
  }

  /**
   * Both checks always run, with no short circuit, so every field shows or clears its error in one
   * pass. For example, a new PIN "12" that fails Patterns.PIN with an empty confirmation marks
   * both layouts and returns false.
   */
  private fun checkData(): Boolean {
    val newPassword = newPasswordEdit.string()

    // 비밀번호 유효성 검사
    val isPasswordValid = if (!newPassword.matches(Patterns.PIN.toRegex())) {
      passwordInputLayout.error = getString(R.string.signup_password_pin_hint)
      false

    } else {
      passwordInputLayout.error = null
      true
    }

    // An empty confirmation is reported before the mismatch check, so the user sees the
    // empty-field message rather than a mismatch.
    val isPasswordConfirmValid = if (pinCheckEdit.isEmpty()) {
      // 비밀번호 확인 값이 없으면
      passwordCheckInputLayout.error =
        getString(R.string.signup_password_check_error_epmty)
      false

    } else if (newPassword != pinCheckEdit.string()) {
      // 비밀번호 확인 값이 비밀번호 값과 일치하지 않았으면
      passwordCheckInputLayout.error =
        getString(R.string.signup_password_check_error_not_match)
      false

    } else {
      passwordCheckInputLayout.error = null
      true
    }

    return isPasswordValid && isPasswordConfirmValid
  }

  companion object {

    /**
     * This returns only the Intent, and the caller must start it for a result to receive
     * RESULT_OK.
     */
    fun getStartIntentForResult(context: Context): Intent {
      return Intent(context, ResetPinActivity::class.java)
    }
  }
}
