/*
 * Shows a user page that, right after setting its layout, opens a message dialog; both its confirm
 * button and its dismissal finish the activity, as does the toolbar back arrow. Activity results
 * are dispatched by request code: code 4 reloads the current user's page, and code 5 opens the
 * returned trade's flow screen and reloads the post list for userId. In onDestroy, the isEdit flag
 * decides whether an OK result is reported back.
 */
package io.ixtedor.screen.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.Trade
import io.ixtedor.provider.TradeTimeProvider
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.viewmodel.FollowViewModel
import io.ixtedor.viewmodel.PostViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.viewmodel.UserPageViewModel

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class UserPageActivity : BaseActivity(), OnTradeClickListener, OnAboutMeEditClickListener {

    private val userPageViewModel by viewModel<UserPageViewModel>()
    private val profileViewModel by viewModel<ProfileViewModel>()
    private val postViewModel by viewModel<PostViewModel>()
    private val followViewModel by viewModel<FollowViewModel>()
    private val timeProvider by inject<TradeTimeProvider>()

    private lateinit var userId: String
    private var isEdit = false

    companion object {
        /**
         * The user id travels under the PARAM_USER_ID extra, so whatever reads it must use the
         * same key.
         */
        fun startIntent(context: Context, userId: String): Intent {
            val args = Intent(context, UserPageActivity::class.java)
            args.putExtra("PARAM_USER_ID", userId)
            return args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_page)
        fitStatusBar()

        // Finish is wired to both the positive button and onDismiss, so the screen closes however
        // the dialog goes away.
        MaterialDialog(this).show {
            message(text = "功能维护中...")
            positiveButton(R.string.ok) {
                finish()
            }
            onDismiss {
                finish()
            }
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the request code and RESULT_OK must match, so a cancelled result leaves the page
        // untouched.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            userPageViewModel.getMyUserPage()
        }

        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // The !! throws if a code-5 OK result arrives without data.
            val trade = data!!.getParcelableExtra<Trade>("RESULT_KEY_TRADE")
            startActivity(TradeFlowActivity.startIntent(this, trade.id))
            postViewModel.getPostListById(userId)
        }
    }

    override fun onDestroy() {
        if (isEdit) {
            setResult(Activity.RESULT_OK)
        }
        super.onDestroy()
    }

}
