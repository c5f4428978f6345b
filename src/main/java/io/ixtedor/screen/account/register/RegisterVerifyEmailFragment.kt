package io.ixtedor.screen.account.register

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.string
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.viewmodel.EmailVerifyViewModel
import io.ixtedor.widget.listener.OnTextChanged

import kotlinx.android.synthetic.main.fragment_register_verify_email.*

import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Asks the view model to send a verification code for verifyId, lets the user type the code and
 * submit it, and tells the host through Callback when the check succeeds.
 */
class RegisterVerifyEmailFragment : BaseFragment() {
    /**
     * Set in onAttach. It is read only when a check succeeds.
     */
    private lateinit var callback: Callback
    /**
     * Filled from arguments in onCreate. Only getInstance puts these values there, so if there are
     * no arguments the field stays unset and reading it throws.
     */
    private lateinit var email: String
    private lateinit var verifyId: String

    private val emailVerifyViewModel: EmailVerifyViewModel by viewModel()

    companion object {
        private const val EXTRA_EMAIL = "EXTRA_EMAIL"
        private const val EXTRA_VERIFY_ID = "EXTRA_VERIFY_ID"

        // Both values go into the arguments bundle rather than fields. A fragment recreated by the
        // framework gets its arguments back, so onCreate can read them again.
        fun getInstance(email: String, verifyId: String): RegisterVerifyEmailFragment {
            return RegisterVerifyEmailFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_EMAIL, email)
                    putString(EXTRA_VERIFY_ID, verifyId)
                }
            }
        }
    }

    interface Callback {
        fun onVerifyEmailSuccess()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is looked up in order: the activity first, then the parent fragment. If neither
        // implements Callback, this throws a ClassCastException naming the interface.
        try {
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
        arguments?.let { bundle ->
            email = bundle.getString(EXTRA_EMAIL)
            verifyId = bundle.getString(EXTRA_VERIFY_ID)
        }

        // The observers are registered before the first getVerifyCode call below, so that call's
        // results and progress reach these handlers.
        emailVerifyViewModel.getVerifyCodeSuccess.observe(this) { onGetVerifyCodeSuccess() }
        emailVerifyViewModel.getVerifyCodeError.observe(this) { onGetVerifyCodeError(it) }
        emailVerifyViewModel.isCheckSuccess.observe(this) { onCheckVerifyCodeSuccess() }
        emailVerifyViewModel.checkVerifyCodeError.observe(this) { onCheckVerifyCodeError(it) }
        emailVerifyViewModel.countDown.observe(this) { onCountDownChange(it) }
        emailVerifyViewModel.timerEnable.observe(this) { onTimerEnableChange(it) }
        emailVerifyViewModel.isProgressing.observe(this) { onProgressChange(it) }

        // A code is requested only on first creation. A recreated fragment gets a non-null
        // savedInstanceState and does not ask for another email.
        if (savedInstanceState == null) {
            emailVerifyViewModel.getVerifyCode(verifyId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_register_verify_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        verifyEmail.text = String.format(getString(R.string.verify_email_content_2), email)
        resendVerifyCodeButton.setOnClickListener { emailVerifyViewModel.getVerifyCode(verifyId) }
        checkVerifyCodeButton.setOnClickListener {
            emailVerifyViewModel.checkVerifyCode(verifyId, verifyCodeEdit.string())
        }
        // The check button is enabled only when the input is exactly 6 characters long. For
        // example, 5 or 7 characters leave it disabled.
        verifyCodeEdit.addTextChangedListener(OnTextChanged { checkVerifyCodeButton.isEnabled = it.length == 6 })
    }

    private fun onGetVerifyCodeSuccess() {
        Toast.makeText(context!!, R.string.reg_string_email_verify_code_sent, Toast.LENGTH_LONG).show()
    }

    private fun onGetVerifyCodeError(e: Throwable) {
        handleException(e) { showDefaultAlertDialog(it) }
    }

    /**
     * Control passes to the host. This fragment does nothing further after a successful check.
     */
    private fun onCheckVerifyCodeSuccess() {
        callback.onVerifyEmailSuccess()
    }

    private fun onCheckVerifyCodeError(e: Throwable) {
        handleException(e) { showDefaultAlertDialog(it) }
    }

    // Remaining time arrives in milliseconds and is shown as minutes and seconds
    private fun onCountDownChange(millis: Long) {
        // Integer division drops the leftover milliseconds. For example, 125000 ms becomes 125 s,
        // shown as 2 minutes 5 seconds, and 999 ms becomes 0 s.
        val seconds = millis / 1000
        val minutes = (seconds / 60).toInt()
        val remainSeconds = (seconds % 60).toInt()

        with(resendVerifyCodeButton) {
            // When the countdown reaches 0:00, the label switches back from the delay text to the
            // plain send text.
            text = if (minutes == 0 && remainSeconds == 0) {
                getString(R.string.registration_send_to_phone)
            } else {
                String.format(getString(R.string.resend_password_delay), minutes, remainSeconds)
            }
        }
    }

    private fun onTimerEnableChange(enable: Boolean) {
        with(resendVerifyCodeButton) {
            // Enabling is driven only by timerEnable, separately from the countdown label.
            isEnabled = enable
        }
    }

    private fun onProgressChange(isProgressing: Boolean) {
        if (isProgressing) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

}
