/*
 * Lists Follow entries in a RecyclerView and keeps them in step with FollowViewModel, whose list,
 * progress and error streams are observed in onCreate. Each emitted list is copied into
 * followList, which acts as the unfiltered source that the SearchView filters locally on every
 * text change. Whatever is shown passes through setupFollowList, which toggles the empty view and
 * wraps each entry as a type-2 row for FollowAdapter. A fetch is requested on every onResume and
 * on each swipe-to-refresh, and tapping a row opens that user's page.
 */
package io.ixtedor.screen.follow

import android.content.Intent
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.showDivider
import io.ixtedor.model.Follow
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.profile.UserPageActivity
import io.ixtedor.viewmodel.FollowViewModel
import io.ixtedor.widget.FixLinearLayoutManager

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.koin.android.viewmodel.ext.android.viewModel

class FollowActivity : BaseActivity(), FollowViewHolder.OnFollowClickListener {

    private lateinit var followAdapter: FollowAdapter

    private val followViewModel by viewModel<FollowViewModel>()

    /**
     * Holds the last full list, so clearing the query restores every entry without a new request.
     */
    private var followList: ArrayList<Follow> = ArrayList()

    companion object {
        fun startIntent(context: Context) = Intent(context, FollowActivity::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.follow_activity)

        observe(followViewModel.followList) { onGetFollowList(it) }
        observe(followViewModel.isProgress) { onProgressChange(it) }
        observe(followViewModel.getFollowListError) { onGetFollowListError(it) }


        findViewById<Toolbar>(R.id.toolbar).setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting does nothing extra, because filtering already runs on every text
                // change.
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                newText?.let {
                    // Each query filters followList afresh rather than the previous result, so
                    // deleting characters widens the matches again.
                    when (it.isEmpty()) {
                        true -> setupFollowList(followList)
                        else -> setupFollowList(followList.search(it))
                    }
                }
                return true
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // The swipe spinner is cleared at once, and loading is shown only by the progressBar
            // that isProgress drives.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            followViewModel.getFollowList()
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = FixLinearLayoutManager(this@FollowActivity, LinearLayoutManager.VERTICAL, false)
            followAdapter = FollowAdapter(this@FollowActivity, this@FollowActivity)
            adapter = followAdapter
            showDivider()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes to the foreground, which includes the first launch right
        // after onCreate.
        followViewModel.getFollowList()
    }

    override fun onFollowClick(follow: Follow) {
        startActivity(UserPageActivity.startIntent(this, follow.id))
    }

    private fun onGetFollowList(list: List<Follow>) {
        // Copied into a new ArrayList so the search source is separate from the list object the
        // view model emitted.
        followList = ArrayList(list)
        setupFollowList(followList)
    }

    private fun setupFollowList(list: List<Follow>) {
        // Follows the list being shown, so a search with no matches also reveals the empty view.
        this.findViewById<FrameLayout>(R.id.emptyView).visibility = if (list.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        followAdapter.submitList(list.convertFollowToFollowViewItem())
    }

    private fun onGetFollowListError(throwable: Throwable) {
        // The alert appears only when the throwable has its own message; the text shown is
        // whatever handleException passes in.
        handleException(throwable) { message ->
            if (throwable.message != null) {
                showDefaultAlertDialog(message)
            }
        }
    }

    private fun onProgressChange(isProgress: Boolean) {
        findViewById<MaterialProgressBar>(R.id.progressBar).visibility = if (isProgress) View.VISIBLE else View.GONE
    }

    private fun List<Follow>.convertFollowToFollowViewItem(): List<FollowViewItem> {
        val result = mutableListOf<FollowViewItem>()
        this.forEach { follow ->
            result.add(FollowViewItem(type = 2, header = null, follow = follow))
        }
        return result
    }

    // Matches the query against "nickName userId"; entries without a nickname never match.
    private fun List<Follow>.search(query: String): List<Follow> {
        val result = mutableListOf<Follow>()
        this.forEach { follow ->
            when (follow.nickName != null && "%s %s".format(follow.nickName, follow.userId).contains(query)) {
                true -> result.add(follow)
                else -> {}
            }
        }
        return result
    }
}
