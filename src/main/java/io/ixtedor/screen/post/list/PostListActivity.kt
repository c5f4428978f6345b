/*
 * Hosts the three-tab post list and the sleep-mode overlay. Profile and post-list results are
 * combined into one callback that fills the pager and sets the overlay when both are present.
 * Progress from both sources goes to a shared progress bar, and errors from either source open an
 * alert dialog. Sleep-mode changes go through TradeActionViewModel, and each result updates the
 * overlay and reloads the profile. The post list is reloaded on resume, on a fragment's refresh
 * callback and after a successful post.
 */
package io.ixtedor.screen.post.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager

import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.android.material.tabs.TabLayout

import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.Profile
import io.ixtedor.model.TradeSimple
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.post.PostDetailActivity
import io.ixtedor.screen.post.PostViewPager
import io.ixtedor.screen.post.sell.SellActivity
import io.ixtedor.viewmodel.PostViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.viewmodel.TradeActionViewModel
import io.ixtedor.widget.transition.CgpTransition

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.koin.android.viewmodel.ext.android.viewModelByClass

class PostListActivity : BaseActivity(), PostListFragment.Callback {


    /**
     * Last non-null profile and list seen by onGetInitData.
     */
    private var profile          : Profile? = null
    private var tradeList        : List<TradeSimple>? = null
    private lateinit var pagerAdapter  : PostViewPager


    private val postViewModel by viewModelByClass(PostViewModel::class)
    private val tradeActionViewModel by viewModelByClass(TradeActionViewModel::class)
    private val profileViewModel by viewModelByClass(ProfileViewModel::class)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_list)
        combineLiveData(profileViewModel.profile, postViewModel.postList, ::onGetInitData)
        combineLiveDataProgress(
            profileViewModel.getProfileProgress,
            postViewModel.postListProgress,
            callback = ::onGetInitDataProgress)
        combineLiveDataSingleFirst(
            profileViewModel.getProfileError,
            postViewModel.getPostListError,
            callback = ::onGetInitDataError)
        // Only the profile is requested here. The post list is requested in onResume, which always
        // follows onCreate, so both combined sources get loaded.
        profileViewModel.getProfile()
        observe(tradeActionViewModel.sleepMode, ::onGetSleepMode)
        observe(tradeActionViewModel.progress, ::onSetSleepModeProgress)
        observe(tradeActionViewModel.setSleepModeError, ::onSetSleepModeError)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        pagerAdapter = PostViewPager(this, supportFragmentManager)
        viewPager.adapter = pagerAdapter
        // With three pages, a limit of 2 keeps every page's fragment alive from any position; for
        // example, from page 0 both pages 1 and 2 are within range.
        viewPager.offscreenPageLimit = 2
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Tab labels come from getPageTitle, and the adapter's notifyDataSetChanged in setData
        // makes the tabs show the new counts.
        tabLayout.setupWithViewPager(viewPager)
        findViewById<AppCompatButton>(R.id.closeSleepButton).setOnClickListener {
            tradeActionViewModel.setSleepMode(false)
        }
        // Hides the overlay only; sleep mode stays on until closeSleepButton or sleepButton
        // changes it.
        findViewById<AppCompatTextView>(R.id.closeMaskButton).setOnClickListener {
            findViewById<View>(R.id.sleepLayout).visibility = View.GONE
        }
        // Swallows clicks so they don't reach the views under the sleep overlay
        findViewById<View>(R.id.sleepLayout).setOnClickListener {

        }
        findViewById<AppCompatTextView>(R.id.postButton).setOnClickListener {
            // Request code 1 must match the check in onActivityResult.
            startActivityForResult(SellActivity.getStartIntentForResult(this), 1)
        }
    }
    override fun onResume() {
        super.onResume()
        postViewModel.getPostList()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            postViewModel.getPostList()

        }
    }
    /**
     * Stores each non-null argument, but initUI runs only when this call carries both values.
     */
    private fun onGetInitData(profile: Profile?, tradeList: List<TradeSimple>?) {
        if (profile != null) this.profile = profile
        if (tradeList != null) this.tradeList = tradeList
        if (profile != null && tradeList != null) {
            initUI(profile, tradeList)
        }
    }
    private fun initUI(profile: Profile, list: List<TradeSimple>) {
        pagerAdapter.setData(list)
        setupIsSleepMode(profile.isHiddenTrade)
        // The listener captures this profile, so it toggles from isHiddenTrade as of this call; it
        // is replaced each time initUI runs.
        findViewById<FrameLayout>(R.id.sleepButton).setOnClickListener {
            tradeActionViewModel.setSleepMode(!profile.isHiddenTrade)
        }
    }


    /**
     * Shares progressBar with onSetSleepModeProgress, so whichever call runs last decides its
     * visibility.
     */
    private fun onGetInitDataProgress(isShow: Boolean) {
        findViewById<MaterialProgressBar>(R.id.progressBar).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }


    private fun onGetInitDataError(throwable: Throwable) {
        handleException(throwable) { message -> showDefaultAlertDialog(message) }
    }


    /**
     * The emitted value is used directly as the sleep state. The profile is then reloaded so that
     * isHiddenTrade, which the sleepButton listener reads, can catch up.
     */
    private fun onGetSleepMode(isSuccess: Boolean) {
        setupIsSleepMode(isSuccess)
        profileViewModel.getProfile()
    }


    private fun onSetSleepModeProgress(isShow: Boolean) {
        findViewById<MaterialProgressBar>(R.id.progressBar).visibility =
            if (isShow) View.VISIBLE else View.GONE
    }


    private fun onSetSleepModeError(throwable: Throwable) {
        handleException(throwable) { message -> showDefaultAlertDialog(message) }
    }


    /**
     * beginDelayedTransition must run before the visibility changes so that those changes are
     * animated with CgpTransition inside root.
     */
    private fun setupIsSleepMode(isSleep: Boolean) {
        TransitionManager.beginDelayedTransition(
            findViewById<ConstraintLayout>(R.id.root),
            CgpTransition())
        findViewById<AppCompatImageView>(R.id.modeCheckImage).visibility = if (isSleep) View.VISIBLE else View.GONE
        findViewById<View>(R.id.sleepLayout).visibility = if (isSleep) View.VISIBLE else View.GONE
    }


    /**
     * Called through PostListFragment.Callback; reloads the whole post list, not just one tab.
     */
    override fun onRefresh() {
        postViewModel.getPostList()
    }


    /**
     * Opens the detail screen keyed only by the post's id.
     */
    override fun onPostClick(post: TradeSimple) {
        startActivity(PostDetailActivity.getStartIntent(this, post.id))
    }


    companion object {
        /**
         * Only builds the Intent; the caller starts it.
         */
        fun startIntent(context: Context) = Intent(context, PostListActivity::class.java)
    }
}
