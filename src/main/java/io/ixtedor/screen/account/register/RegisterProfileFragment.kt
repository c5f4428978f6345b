/*
 * Collects a phone number, country, email, login password and nickname for registration, and hands
 * them to a host that implements Callback. Creating the fragment asks ConfigViewModel for the
 * country list, and onCreateView observes the list, its progress flag and its error. When a list
 * arrives, the spinner is filled and the next button is wired. A tap then runs checkData and, if
 * every field passes, sends the values through callback. The chosen spinner index lives in
 * countryPosition and survives recreation through the saved instance state.
 */
package io.ixtedor.screen.account.register

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.ixtedor.R
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.observe
import io.ixtedor.extension.string
import io.ixtedor.model.Country
import io.ixtedor.screen.agreement.AgreementActivity
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.screen.country.CountryAdapter
import io.ixtedor.util.Patterns
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.widget.listener.OnItemSelected

import kotlinx.android.synthetic.main.fragment_register_profile.*

import org.koin.android.viewmodel.ext.android.viewModel

class RegisterProfileFragment : BaseFragment() {

    /**
     * Set in onAttach, so it is ready before any click handler can use it.
     */
    private lateinit var callback: Callback

    private val configViewModel by viewModel<ConfigViewModel>()

    /**
     * Index into the current country list. It starts at 0, the first country, and also falls back
     * to 0 when the restored bundle lacks the key, because getInt returns 0 then.
     */
    private var countryPosition = 0

    interface Callback {
        fun onGetRegisterProfile(
            phoneNumber: String,
            countryCode: String,
            countryPhone: String,
            email: String,
            loginPassword: String,
            nickName: String
        )
    }

    companion object {

        fun newInstance() = RegisterProfileFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is tried first, then the parent fragment.
        callback = try {
            activity as Callback
        } catch (e: ClassCastException) {
            try {
                parentFragment as Callback
            } catch (e: ClassCastException) {
                // Reached only when neither the activity nor the parent fragment implements
                // Callback. The fragment then fails at attach time with a message that names the
                // interface.
                throw ClassCastException(" must implement ${Callback::class.java.simpleName}")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not on each view recreation. The observers set in
        // onCreateView receive whatever the view model then holds.
        configViewModel.getCountryList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        savedInstanceState?.also {
            // Restores the spinner index before the list observer can apply it.
            countryPosition = it.getInt("COUNTRY_POSITION")
        }
        observe(configViewModel.countryList) { countryList ->
            onGetCountryList(countryList, countryPosition)
        }
        observe(configViewModel.getCountryListProgress) {
            onGetCountryListProgress(it)
        }
        observe(configViewModel.getCountryListError) {
            onGetCountryListError(it)
        }
        return inflater.inflate(R.layout.fragment_register_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        term.setOnClickListener {
            startActivity(AgreementActivity.startIntent(context!!))
        }
    }

    private fun onGetCountryList(countryList: List<Country>, position: Int) {
        // Each list emission replaces the adapter and the next-button handler. The handler always
        // indexes the list it captured here.
        countryCodeSpinner.adapter = CountryAdapter(context!!, countryList)
        // Reapplies the restored index, so a rotated screen keeps the country chosen earlier.
        countryCodeSpinner.setSelection(position)
        countryCodeSpinner.onItemSelectedListener =
            OnItemSelected { selected ->
                countryPosition = selected
            }
        // The next button gets its handler only here, after a country list has arrived.
        nextButton.setOnClickListener {
            if (checkData()) {
                callback.onGetRegisterProfile(
                    phoneEdit.string(),
                    countryList[countryPosition].code!!,
                    countryList[countryPosition].phone!!,
                    emailEdit.string(),
                    loginPasswordEdit.string(),
                    nickNameEdit.string()
                )
            }
        }
    }

    private fun onGetCountryListProgress(showProgress: Boolean) {
        if (showProgress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onGetCountryListError(it: Throwable) {
        handleException(it) { message ->
            showFinishAlertDialog(message)
        }
    }

    /**
     * Every field is checked even after an earlier one fails, so the user sees all errors at once.
     * Setting error to null clears a message left by a previous attempt.
     */
    private fun checkData(): Boolean {
        var correct = true
        if (!phoneEdit.string().matches(Patterns.PHONE.toRegex())) {
            phoneInputLayout.error =
                getString(R.string.error_wrong_phone)
            correct = false
        } else {
            phoneInputLayout.error = null
        }
        if (!emailEdit.string().matches(Patterns.EMAIL_ADDRESS.toRegex())) {
            emailInputLayout.error =
                getString(R.string.error_email)
            correct = false
        } else {
            emailInputLayout.error = null
        }
        // The branches run in order, so only the first failing rule sets the message. A
        // five-character password that passes the pattern still fails the length check and gets
        // error_login_password.
        if (loginPasswordEdit.isEmpty()) {
            loginPasswordInputLayout.error =
                getString(R.string.error_empty_login_password)
            correct = false
        } else if (!loginPasswordEdit.string().matches(Patterns.LOGIN_PASSWORD.toRegex())) {
            loginPasswordInputLayout.error =
                getString(R.string.error_login_password)
            correct = false
        } else if (loginPasswordEdit.string().length < 8) {
            loginPasswordInputLayout.error =
                getString(R.string.error_login_password)
            correct = false
        } else {
            loginPasswordInputLayout.error = null
        }
        // An empty confirmation gets its own message. Only a non-empty one is compared with the
        // password.
        if (checkLoginPasswordEdit.isEmpty()) {
            checkLoginPasswordInputLayout.error =
                getString(R.string.error_confirm_password)
            correct = false
        } else if (loginPasswordEdit.string() != checkLoginPasswordEdit.string()) {
            checkLoginPasswordInputLayout.error =
                getString(R.string.error_login_password_check)
            correct = false
        } else {
            checkLoginPasswordInputLayout.error = null
        }
        if (nickNameEdit.isEmpty()) {
            nickNameInputLayout.error =
                getString(R.string.error_nick_name)
            correct = false
        } else {
            nickNameInputLayout.error = null
        }
        return correct
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key must match the one read in onCreateView, or the restored index silently falls
        // back to 0.
        outState.putInt("COUNTRY_POSITION", countryPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
