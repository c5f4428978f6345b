/*
 * Runs a three-page sign-up flow in one container: a profile page, then phone verification, then
 * email verification. The profile page's callback stores the entered details and asks the view
 * model for a verify id. When that id arrives the phone page is pushed, its success pushes the
 * email page, and email success sends the id and password to register. currentFragment mirrors the
 * visible page so the toolbar title and icon stay in step on back presses. All collected values
 * survive recreation through the saved-state bundle.
 */
package io.ixtedor.screen.account.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.RegisterViewModel
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Page keys held in currentFragment; they are saved and restored as strings so the toolbar can be
 * matched to the page after recreation.
 */
private const val PAGE_PROFILE = "PAGE_PROFILE"
private const val PAGE_PHONE = "PAGE_PHONE"
private const val PAGE_EMAIL = "PAGE_EMAIL"

/**
 * Bundle keys under which onSaveInstanceState stores each collected value and onCreate reads it
 * back.
 */
private const val PARAM_PHONE = "PARAM_PHONE"
private const val PARAM_PHONE_CODE = "PARAM_PHONE_CODE"
private const val PARAM_CC = "PARAM_CC"
private const val PARAM_EMAIL = "PARAM_EMAIL"
private const val PARAM_PWD = "PARAM_PWD"
private const val PARAM_NICKNAME = "PARAM_NICKNAME"
private const val PARAM_REGISTER_VERIFY_ID = "PARAM_REGISTER_VERIFY_ID"
private const val PARAM_CURRENT_FRAGMENT = "PARAM_CURRENT_FRAGMENT"

class RegisterActivity : BaseActivity(),
    RegisterProfileFragment.Callback,
    RegisterVerifyPhoneFragment.Callback,
    RegisterVerifyEmailFragment.Callback {

    private lateinit var navigationIcon: MaterialMenuDrawable
    private val registerViewModel: RegisterViewModel by viewModel()

    /**
     * Values from the profile page plus the verify id from the view model; they stay empty until
     * the profile page reports, and are read when building the later pages and the final register
     * call.
     */
    private var phone: String = ""
    private var countryCode: String = ""
    private var phoneCode: String = ""
    private var email: String = ""
    private var password: String = ""
    private var nickName: String = ""
    private var registerVerifyId: String = ""
    private var currentFragment = PAGE_PROFILE

    companion object {
        /**
         * Returns a plain intent; the flow ends with RESULT_OK on success, so callers start it for
         * a result.
         */
        fun getStartIntentForResult(context: Context) : Intent {
            return Intent(context, RegisterActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Pressing the toolbar icon runs the same path as the system back key, so page tracking
        // stays in one place.
        navigationIcon = toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            onBackPressed()
        }

        // Observers are attached on every creation, before state is restored, so results arriving
        // after a rotation still reach this instance.
        observe(registerViewModel.registerVerifyId) { onGetRegisterVerifyId(it) }
        observe(registerViewModel.getRegisterVerifyIdError) { onGetRegisterVerifyIdError(it) }
        observe(registerViewModel.registerSuccess) { onRegisterSuccess() }
        observe(registerViewModel.registerError) { onRegisterError(it) }
        observe(registerViewModel.isProgress) { onProgressChange(it) }

        // Only a fresh start adds the profile page; on recreation the fragment manager restores
        // the shown page and back stack itself, and adding it again would stack a second profile
        // page.
        if (savedInstanceState == null) {
            findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_register_profile)
            navigationIcon.animateIconState(MaterialMenuDrawable.IconState.X)

            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.content_group, RegisterProfileFragment.newInstance())
            ft.commit()

            currentFragment = PAGE_PROFILE
        } else {
            phone = savedInstanceState.getString(PARAM_PHONE)
            phoneCode = savedInstanceState.getString(PARAM_PHONE_CODE)
            countryCode = savedInstanceState.getString(PARAM_CC)
            email = savedInstanceState.getString(PARAM_EMAIL)
            password = savedInstanceState.getString(PARAM_PWD)
            nickName = savedInstanceState.getString(PARAM_NICKNAME)
            registerVerifyId = savedInstanceState.getString(PARAM_REGISTER_VERIFY_ID)
            currentFragment = savedInstanceState.getString(PARAM_CURRENT_FRAGMENT)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(PARAM_PHONE, phone)
        outState.putString(PARAM_PHONE_CODE, phoneCode)
        outState.putString(PARAM_CC, countryCode)
        outState.putString(PARAM_EMAIL, email)
        outState.putString(PARAM_PWD, password)
        outState.putString(PARAM_NICKNAME, nickName)
        outState.putString(PARAM_REGISTER_VERIFY_ID, registerVerifyId)
        outState.putString(PARAM_CURRENT_FRAGMENT, currentFragment)
    }

    /**
     * For example, on the email page super pops the back stack to the phone page, then the
     * PAGE_EMAIL branch sets the phone title and the arrow. On the profile page there is no back
     * stack entry, so super finishes the activity and no branch matches.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        // currentFragment is rolled back here, so after a back press it names the page now
        // showing.
        when (currentFragment) {
            PAGE_EMAIL -> {
                findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_register_verify_phone)
                navigationIcon.animateIconState(MaterialMenuDrawable.IconState.ARROW)
                currentFragment = PAGE_PHONE
            }
            PAGE_PHONE -> {
                findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_register_profile)
                navigationIcon.animateIconState(MaterialMenuDrawable.IconState.X)
                currentFragment = PAGE_PROFILE
            }
        }
    }

    override fun onGetRegisterProfile(
        phone: String,
        countryCode: String,
        phoneCode: String,
        email: String,
        password: String,
        nickName: String
    ) {
        this.phone = phone
        this.countryCode = countryCode
        this.phoneCode = phoneCode
        this.email = email
        this.password = password
        this.nickName = nickName

        // The next page is not shown here; it waits for the verify id to arrive through the
        // registerVerifyId observer.
        registerViewModel.getRegisterVerifyId(phone, countryCode, email, nickName)
    }

    override fun onVerifyPhoneSuccess() {
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_register_email)
        navigationIcon.animateIconState(MaterialMenuDrawable.IconState.ARROW)

        // Added to the back stack, so back returns to the phone page; the last two animations play
        // on that pop.
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(
            R.anim.slide_left_in,
            R.anim.slide_left_out,
            R.anim.slide_center_in,
            R.anim.slide_right_out)
        ft.replace(
            R.id.content_group,
            RegisterVerifyEmailFragment.getInstance(email, registerVerifyId))
        ft.addToBackStack(null)
        ft.commit()

        currentFragment = PAGE_EMAIL
    }

    override fun onVerifyEmailSuccess() {
        // Uses the verify id from the phone step and the password kept from the profile page;
        // success and failure come back through the observers set in onCreate.
        registerViewModel.register(registerVerifyId, password)
    }

    private fun onGetRegisterVerifyId(verifyId: String) {
        // The id is stored before the phone page is built, since that page, the email page and the
        // register call all need it.
        this.registerVerifyId = verifyId
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_register_verify_phone)
        navigationIcon.animateIconState(MaterialMenuDrawable.IconState.ARROW)

        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(
            R.anim.slide_left_in,
            R.anim.slide_left_out,
            R.anim.slide_center_in,
            R.anim.slide_right_out)
        ft.replace(
            R.id.content_group,
            RegisterVerifyPhoneFragment.getInstance(phone, phoneCode, registerVerifyId))
        ft.addToBackStack(null)
        ft.commit()

        currentFragment = PAGE_PHONE
    }

    private fun onGetRegisterVerifyIdError(t: Throwable) {
        handleException(t) {
            showDefaultAlertDialog(it)
        }
    }

    private fun onRegisterSuccess() {
        // Only the dialog's button callback sets RESULT_OK and closes the activity, so the user
        // sees the completion message before leaving.
        RegisterCompleteDialog.newInstance()
            .onRegisterCompletePositiveClick {
                setResult(Activity.RESULT_OK)
                finish()
            }
            .show(supportFragmentManager, "RegisterCompleteDialog")
    }

    private fun onProgressChange(inProgress: Boolean) {
        if (inProgress) showDefaultProgressBar() else dismissDefaultProgressBar()
    }

    private fun onRegisterError(t: Throwable) {
        handleException(t) {
            showDefaultAlertDialog(it)
        }
    }
}
