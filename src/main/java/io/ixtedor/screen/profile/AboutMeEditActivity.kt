/*
 * Lets the user edit their about-me text. The starting text comes from an intent extra; it fills
 * the edit field and is kept to compare against later. The toolbar save item and the
 * unsaved-changes dialog both send the field's current text to UserPageViewModel.updateAboutMe.
 * The activity learns the outcome only through the view model's observed streams: success sets
 * RESULT_OK and closes, errors go to the base class's exception handling, and progress toggles the
 * default progress bar.
 */
package io.ixtedor.screen.profile

import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.UserPageViewModel
import org.koin.android.viewmodel.ext.android.viewModel

class AboutMeEditActivity : BaseActivity() {

    /**
     * Holds the intent extra key that the caller uses to pass the starting about-me text, which
     * onCreate reads.
     */
    companion object {
        // PARAM_DEFAULT_ME: Default about me.
        private const val PARAM_DEFAULT_ME = "PARAM_DEFAULT_ME"
    }

    /**
     * Koin's viewModel delegate creates this lazily and ties it to this activity's lifecycle.
     */
    private val userPageViewModel by viewModel<UserPageViewModel>()

    // defaultAboutMe: Default aboutMe
    private lateinit var defaultAboutMe: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_me_edit)

        intent?.let {
            defaultAboutMe = it.getStringExtra(PARAM_DEFAULT_ME)
        }

        // The observers are attached in onCreate before the save actions are set up, so the result
        // of any updateAboutMe call reaches these handlers.
        observe(userPageViewModel.updateAboutMeSuccess) { onUpdateAboutMeSuccess() }
        observe(userPageViewModel.isProgress) { onProgressChange(it) }
        observe(userPageViewModel.updateAboutMeError) { onUpdateAboutMeError(it) }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.X) { finish() }
        toolbar.setupMenu(R.menu.menu_save) { updateData() }

        // Prefilling with the same text that defaultAboutMe holds means onBackPressed sees no
        // change until the user edits the field.
        findViewById<AppCompatEditText>(R.id.aboutMeEdit).setText(defaultAboutMe)
    }

    /**
     * Uses an exact string comparison, so "Hi" edited to "Hi " counts as a change and brings up
     * the dialog. Save starts the update and leaves the screen open until success; Cancel finishes
     * without setting a result.
     */
    override fun onBackPressed() {
        val newAboutMe = findViewById<AppCompatEditText>(R.id.aboutMeEdit).string()
        if (newAboutMe == defaultAboutMe) {
            super.onBackPressed()
        } else {
            MaterialDialog(this).apply {
                message(R.string.update_change_content)
                positiveButton(R.string.save_change) { updateData() }
                negativeButton(R.string.cancel) { finish() }
            }.show()
        }
    }

    /**
     * RESULT_OK tells the caller the text was saved. Any other way of closing leaves Android's
     * default canceled result.
     */
    private fun onUpdateAboutMeSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    private fun onUpdateAboutMeError(throwable: Throwable) {
        handleException(throwable) { showDefaultAlertDialog(it) }
    }

    private fun onProgressChange(isProgressing: Boolean) {
        if (isProgressing) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    /**
     * Sends the field text as it stands, with no trimming or comparison here; the outcome arrives
     * through the observers.
     */
    private fun updateData() {
        val newAboutMe = findViewById<AppCompatEditText>(R.id.aboutMeEdit).string()
        userPageViewModel.updateAboutMe(newAboutMe)
    }
}
