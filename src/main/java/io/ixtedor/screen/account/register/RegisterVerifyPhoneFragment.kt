/*
 * Runs the phone verification step of registration. It reads the phone, country code and
 * verification id from its arguments and asks PhoneVerifyViewModel to send a code on first
 * creation. Each of the view model's observable fields (countdown, timer state, progress, success
 * and error events) is routed to a handler that updates the layout. The user can type a six-digit
 * code, which the view model checks. When the code is "86", the user can instead take the
 * phone-call path, which dials a fixed number and then runs checkSMSVerifyCodeWithPhoneCall. Both
 * success paths end in Callback.onVerifyPhoneSuccess on the host activity or parent fragment.
 */
package io.ixtedor.screen.account.register

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.string
import io.ixtedor.extension.toCall
import io.ixtedor.extension.toPhoneCall
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.viewmodel.PhoneVerifyViewModel
import io.ixtedor.widget.listener.OnTextChanged

import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.koin.core.parameter.emptyParameterDefinition

class RegisterVerifyPhoneFragment : BaseFragment() {

  /**
   * Set in onAttach and used by both success paths to move registration to its next step.
   */
  private lateinit var callback: Callback

  private lateinit var phone: String
  private lateinit var phoneCode: String
  /**
   * Passed to every view model call. When it is empty, the resend button shows a network error
   * dialog instead of requesting a code.
   */
  private lateinit var verifyId: String

  private var phoneCallDialog: MaterialDialog? = null
  /**
   * Set to true only by the has-called button and reset in onResume. As a result, phone-call
   * verify errors from the automatic check on resume stay silent, while errors from a check the
   * user started show a retry dialog.
   */
  var isShowPhoneCallVerifyError = false

  private val phoneVerifyViewModel: PhoneVerifyViewModel by viewModelByClass(PhoneVerifyViewModel::class)

  override fun onAttach(context: Context) {
    super.onAttach(context)
    try {
      // Tries the hosting activity first. If that cast fails, it falls back to the parent
      // fragment, and if neither implements Callback it throws with the interface name.
      callback = activity as Callback
    } catch (e: ClassCastException) {
      try {
        callback = parentFragment as Callback
      } catch (e: ClassCastException) {
        throw ClassCastException(" must implement ${Callback::class.java.simpleName}")
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Get arguments
    arguments?.apply {
      // getInstance stores all three keys, so these lateinit fields are assigned before the view
      // handlers and view model calls read them.
      phone = getString(ARGS_PHONE)
      phoneCode = getString(ARGS_PHONE_CODE)
      verifyId = getString(ARGS_VERIFY_ID)
    }

    // Each view model field is routed to exactly one handler below.
    observe(phoneVerifyViewModel.getVerifyCodeSuccess) { onGetVerifyCodeSuccess() }
    observe(phoneVerifyViewModel.getVerifyCodeError) { onGetVerifyCodeError(it) }
    observe(phoneVerifyViewModel.countDown) { onCountDownChange(it) }
    observe(phoneVerifyViewModel.timerEnable) { onTimerEnableChange(it) }
    observe(phoneVerifyViewModel.isCheckSuccess) { onCheckVerifyCodeSuccess() }
    observe(phoneVerifyViewModel.checkVerifyCodeError) { onCheckVerifyCodeError(it) }
    observe(phoneVerifyViewModel.phoneVerifySuccess) { onPhoneCallVerifySuccess() }
    observe(phoneVerifyViewModel.phoneVerifyError) { onPhoneCallVerifyError(it) }
    observe(phoneVerifyViewModel.isProgress) { inProgressChange(it) }

    // Runs only on a fresh creation, so recreating the fragment, for example on rotation, does not
    // send a second code.
    if (savedInstanceState == null) {
      phoneVerifyViewModel.sendVerifyCode(verifyId)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
      inflater.inflate(R.layout.fragment_register_verify_phone, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Fills the string's two placeholders with the phone code first and the phone number second.
    requireView().findViewById<AppCompatTextView>(R.id.verifyPhone).text =
        getString(R.string.verify_phone_content_2).format(phoneCode, phone)

    requireView().findViewById<AppCompatButton>(R.id.resendVerifyCodeButton).setOnClickListener { resendVerifyCodeButton() }
    requireView().findViewById<AppCompatButton>(R.id.checkVerifyCodeButton).setOnClickListener {
      phoneVerifyViewModel.checkVerifyCode(verifyId, requireView().findViewById<AppCompatEditText>(R.id.verifyCodeEdit).string())
    }

    // Keeps the check button enabled only while the input is exactly six characters long. For
    // example, five or seven characters disable it.
    requireView().findViewById<AppCompatEditText>(R.id.verifyCodeEdit).addTextChangedListener(OnTextChanged {
      requireView().findViewById<AppCompatButton>(R.id.checkVerifyCodeButton).isEnabled = it.length == 6
    })

    // The first tap replaces the call button with the call-again and has-called buttons. INVISIBLE
    // keeps the call button's space in the layout. The tap then opens the call dialog.
    requireView().findViewById<Button>(R.id.callButton).setOnClickListener {
      requireView().findViewById<LinearLayout>(R.id.callAgainButton).visibility = View.VISIBLE
      requireView().findViewById<Button>(R.id.hasCalledButton).visibility = View.VISIBLE
      requireView().findViewById<Button>(R.id.callButton).visibility = View.INVISIBLE
      onPhoneCallClicked()
    }
    requireView().findViewById<LinearLayout>(R.id.callAgainButton).setOnClickListener {
      onPhoneCallClicked()
    }
    requireView().findViewById<Button>(R.id.hasCalledButton).setOnClickListener {
      // Marks this check as started by the user, so a failure shows the retry dialog.
      isShowPhoneCallVerifyError = true
      phoneVerifyViewModel.checkSMSVerifyCodeWithPhoneCall(verifyId)
    }

    // Shows the phone-call block only for phone code "86" and hides it with GONE for every other
    // code.
    requireView().findViewById<ConstraintLayout>(R.id.phoneVerifyLayout).visibility = when(phoneCode) {
      "86" -> View.VISIBLE
      else -> View.GONE
    }
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, including a return from the dialer, as a silent check. Errors are
    // hidden, but a success still shows the next-step dialog.
    isShowPhoneCallVerifyError = false
    phoneVerifyViewModel.checkSMSVerifyCodeWithPhoneCall(verifyId)
  }

  /**
   * On Get phone call button clicked
   */
  private fun onPhoneCallClicked() {
    // The dialog is built and shown once, then reused. On later clicks, dismissing and showing it
    // again brings it back.
    if (phoneCallDialog == null) {
      phoneCallDialog = MaterialDialog(context!!)
          .message(R.string.create_account_phone_verified_call_desc)
          .positiveButton(R.string.common_call) { call() }
          .negativeButton(R.string.create_account_phone_verified_call_cancel)
          .apply { show() }
    }
    phoneCallDialog!!.dismiss()
    phoneCallDialog!!.show()
    // Requests CALL_PHONE with request code 1 if it has not been granted.
    checkPhoneCallPermission()
  }

  /**
   * Resend verify code button clicked
   */
  private fun resendVerifyCodeButton() {
    // With no verification id there is nothing to resend, so only an informational dialog is
    // shown.
    if (verifyId.isEmpty()) {
      MaterialDialog(context!!)
          .message(R.string.create_account_phone_verification_network_error)
          .positiveButton(R.string.common_got_it)
          .show()
    } else {
      phoneVerifyViewModel.sendVerifyCode(verifyId)
    }
  }

  /**
   * Send verification code success
   */
  private fun onGetVerifyCodeSuccess() {
    Toast.makeText(context!!, R.string.create_account_verification_code_sent, Toast.LENGTH_LONG).show()
  }

  /**
   * Send verification code error
   */
  private fun onGetVerifyCodeError(e: Throwable) = handleException(e) {
    showDefaultAlertDialog(it)
  }

  /**
   * Verify SMS code success, start next step
   */
  private fun onCheckVerifyCodeSuccess() {
    // Moves on directly, with no confirmation dialog, when the typed code passes.
    callback.onVerifyPhoneSuccess()
  }

  /**
   * Verify SMS code error
   */
  private fun onCheckVerifyCodeError(e: Throwable) = handleException(e) {
    showDefaultAlertDialog(it)
  }

  private fun onPhoneCallVerifySuccess() {
    // Both the next-step button and cancelling the dialog call onVerifyPhoneSuccess, so either way
    // the user reaches the same next step.
    MaterialDialog(context!!)
        .message(R.string.create_account_phone_verified_alert_success_desc)
        .positiveButton(R.string.common_next_step) { callback.onVerifyPhoneSuccess() }
        .onCancel { callback.onVerifyPhoneSuccess() }
        .show()
  }

  private fun onPhoneCallVerifyError(e: Throwable) = handleException(e) {
    // Errors from the silent check in onResume stop here without a dialog.
    if (!isShowPhoneCallVerifyError) return@handleException

    MaterialDialog(context!!)
        .message(R.string.create_account_phone_verified_alert_error_desc)
        .positiveButton(R.string.common_retry) { call() }
        .show()
  }

  /**
   * Call phone, dial only when the call permission is missing
   */
  @SuppressLint("MissingPermission")
  fun call() {
    // Uses toPhoneCall when CALL_PHONE is not granted and toCall when it is. Both target the same
    // number.
    if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
      context!!.toPhoneCall("+86 130 0000 0000")
    } else {
      context!!.toCall("+86 130 0000 0000")
    }
  }

  /**
   * Check call permission
   */
  private fun checkPhoneCallPermission() {
    if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1)
    }
  }

  /**
   * Count down text
   */
  private fun onCountDownChange(l: Long) {
    // Converts milliseconds to whole seconds. For example, 125000 becomes 125, giving min 2 and
    // sec 5 for the delay string. Any value under 1000 gives 0 and 0, which shows the plain resend
    // label instead.
    val time = l / 1000
    val min = (time / 60).toInt()
    val sec = (time % 60).toInt()
    requireView().findViewById<AppCompatButton>(R.id.resendVerifyCodeButton).text = if (min == 0 && sec == 0) {
      getString(R.string.common_resend_button)
    } else {
      getString(R.string.resend_password_delay).format(min, sec)
    }
  }

  /**
   * Resend button status
   */
  private fun onTimerEnableChange(b: Boolean) {
    // Re-enabling also resets the label, which replaces any countdown text left over.
    requireView().findViewById<AppCompatButton>(R.id.resendVerifyCodeButton).isEnabled = b
    if (b) requireView().findViewById<AppCompatButton>(R.id.resendVerifyCodeButton).text = getString(R.string.common_resend_button)
  }

  /**
   * Progress
   */
  private fun inProgressChange(b: Boolean) {
    // Shows or hides the shared progress bar from BaseFragment to match the view model's progress
    // flag.
    if (b) {
      showDefaultProgressBar()
    } else {
      dismissDefaultProgressBar()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Implemented by the host activity or parent fragment, as required by onAttach.
   */
  interface Callback {
    fun onVerifyPhoneSuccess()
  }

  companion object {

    private const val ARGS_PHONE = "PARAM_PHONE"
    private const val ARGS_PHONE_CODE = "PARAM_PHONE_CODE"
    private const val ARGS_VERIFY_ID = "PARAM_VERIFY_ID"

    /**
     * Puts phone, phone code and verify id into the fragment's arguments, which outlive recreation
     * and are read back in onCreate.
     */
    fun getInstance(phone: String, phoneCode: String, verifyId: String): RegisterVerifyPhoneFragment {
      val fragment = RegisterVerifyPhoneFragment()

      val args = Bundle().apply {
        putString(ARGS_PHONE, phone)
        putString(ARGS_PHONE_CODE, phoneCode)
        putString(ARGS_VERIFY_ID, verifyId)
      }
      fragment.arguments = args

      return fragment
    }
  }
}
