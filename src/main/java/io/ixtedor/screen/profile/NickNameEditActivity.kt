/*
 * Lets the user edit their nickname. Callers launch it through getStartIntentForResult, which
 * carries the starting nickname as an intent extra. onCreate registers the view model observers,
 * reads that nickname and prefills the edit field. The toolbar save item and the unsaved-changes
 * dialog both send the field text to UserPageViewModel.updateUserNickName. On success a
 * confirmation dialog appears, and the activity sets RESULT_OK and finishes only once that dialog
 * is dismissed. Errors and progress use the base class's default alert dialog and progress bar.
 */
package io.ixtedor.screen.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.UserPageViewModel
import org.koin.android.viewmodel.ext.android.viewModel

class NickNameEditActivity : BaseActivity() {

    companion object {
        // PARAM NICK_NAME is the user default cgNickName
        private const val PARAM_DEFAULT_NICK_NAME = "PARAM_DEFAULT_NICK_NAME"

        /**
         * Builds the launch intent with the starting nickname attached. If the caller starts it
         * for a result, success comes back as RESULT_OK.
         */
        fun getStartIntentForResult(context: Context, defaultNickName: String): Intent {
            return Intent(context, NickNameEditActivity::class.java).apply {
                putExtra(PARAM_DEFAULT_NICK_NAME, defaultNickName)
            }
        }
    }

    private val userPageViewModel by viewModel<UserPageViewModel>()
    // Default NickName
    private var defaultNickName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nick_name_edit)

        observe(userPageViewModel.updateNickNameSuccess) { onUpdateNickSuccess() }
        observe(userPageViewModel.isProgress) { onProgressChange(it) }
        observe(userPageViewModel.updateNickNameError) { onUpdateNickNameError(it) }

        // Replaces the empty initial value; the result is the baseline that onBackPressed compares
        // the field against.
        intent?.let {
            defaultNickName = it.getStringExtra(PARAM_DEFAULT_NICK_NAME)
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.X) { finish() }
        toolbar.setupMenu(R.menu.menu_save) { updateNickName() }

        findViewById<AppCompatEditText>(R.id.nickNameEdit).setText(defaultNickName)
    }

    /**
     * Uses an exact string comparison, so any edit, even added whitespace, brings up the dialog.
     * Save starts the update and keeps the screen open; Cancel finishes without setting a result.
     */
    override fun onBackPressed() {
        val newNickName = findViewById<AppCompatEditText>(R.id.nickNameEdit).string()

        if (newNickName == defaultNickName) {
            super.onBackPressed()
        } else {
            MaterialDialog(this).apply {
                message(R.string.update_change_content)
                positiveButton(R.string.save_change) { updateNickName() }
                negativeButton(R.string.cancel) { finish() }
            }.show()
        }
    }

    /**
     * The confirm button has no callback of its own. Closing the dialog by any route fires
     * onDismiss, which sets RESULT_OK and finishes.
     */
    private fun onUpdateNickSuccess() {
        MaterialDialog(this).apply {
            message(R.string.update_nick_success_content)
            onDismiss { setResultAndFinish() }
            positiveButton(R.string.confirm)
        }.show()
    }

    private fun onUpdateNickNameError(throwable: Throwable) {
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
     * Sends the field text untrimmed; success or failure arrives later through the observers
     * registered in onCreate.
     */
    private fun updateNickName() {
        val newNickName = findViewById<AppCompatEditText>(R.id.nickNameEdit).string()
        userPageViewModel.updateUserNickName(newNickName)
    }

    /**
     * Called only from the success dialog's dismiss callback.
     */
    private fun setResultAndFinish() {
        setResult(RESULT_OK)
        finish()
    }

}
