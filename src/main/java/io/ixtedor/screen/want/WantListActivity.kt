/*
 * Shows the user's wants as a list split into a fast-sell section and an other section. onCreate
 * observes the view model's list, error and progress values. getWantItemList regroups each
 * delivered list before it is submitted to the adapter, and the empty view and progress bar follow
 * the list and progress values. Data is requested in onResume and on pull to refresh, and tapping
 * a row opens that want's detail screen.
 */
package io.ixtedor.screen.want

import android.content.Intent
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.Want
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.WantViewModel

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.koin.android.viewmodel.ext.android.viewModel

class WantListActivity : BaseActivity(), WantListAdapter.OnWantClickListener {

    private val wantViewModel: WantViewModel by viewModel()

    private lateinit var adapter: WantListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_want_list)
        with(wantViewModel) {
            observe(wantList, ::onGetWishList)
            observe(getWantListError) {}
            observe(getWantListProgress, ::onProgressChange)
        }

        findViewById<Toolbar>(R.id.toolbar).setupNavigation(
            state = MaterialMenuDrawable.IconState.ARROW,
            navigationClickAction = {
                finish()
            }
        )

        // Pull to refresh clears the swipe spinner at once and reloads through the same path as
        // onResume.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            refreshData()
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@WantListActivity, RecyclerView.VERTICAL, false)
            // The adapter is also kept in the lateinit field, which onGetWishList uses to submit
            // lists.
            adapter = WantListAdapter(this@WantListActivity, this@WantListActivity).also {
                this@WantListActivity.adapter = it
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than once in onCreate reloads the list each time the screen returns
        // to the foreground, such as after closing a detail screen.
        refreshData()
    }

    override fun onWantClick(want: Want) {
        startActivity(WantDetailActivity.startIntent(this, want))
    }

    private fun onProgressChange(isShow: Boolean) {
        findViewById<MaterialProgressBar>(R.id.progressBar).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * An empty list shows the empty view and submits an empty item list, which clears any earlier
     * rows.
     */
    private fun onGetWishList(list: List<Want>) {
        if(list.isEmpty()){
            findViewById<View>(R.id.emptyView).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.emptyView).visibility = View.GONE
        }
        adapter.submitList(getWantItemList(list))
    }

    private fun refreshData() {
        wantViewModel.getWantList()
    }

    // Item types: 1 = fast-sell title, 2 = fast-sell item, 3 = other title, 4 = other item
    private fun getWantItemList(list: List<Want>): List<WantListItem> {
        // Example: wants [A fast, B other, C fast] become [header 1, 2:A, 2:C, header 3, 4:B].
        // Input order is kept inside each group, and a group with no wants gets no header.
        val listItem = mutableListOf<WantListItem>()
        val listFastSell: MutableList<Want> = mutableListOf()
        val listOther: MutableList<Want> = mutableListOf()

        list.forEach {
            if (it.canFastSell) {
                listFastSell.add(it)
            }
        }

        list.forEach {
            if (!it.canFastSell) {
                listOther.add(it)
            }
        }

        if (listFastSell.isNotEmpty()) {
            listItem += WantListItem(1, null)
            listFastSell.forEach {
                listItem += WantListItem(
                    2,
                    it
                )
            }
        }

        if (listOther.isNotEmpty()) {
            listItem += WantListItem(3, null)
            listOther.forEach {
                listItem += WantListItem(
                    4,
                    it
                )
            }
        }

        return listItem
    }

    companion object {
        fun startIntent(context: Context) = Intent(context, WantListActivity::class.java)
    }
}
