/*
 * Shows the profile's order history as a scrolling list, with the current coin balance in the
 * toolbar and a search dialog in the menu. Loading starts with the profile: when it arrives, the
 * RecyclerView and its adapter are built once, keyed by the profile id, and the first history list
 * is requested. More entries are requested from the last item's createDate when scrolling reaches
 * the bottom. History results go into the adapter, which is lateinit and only created in
 * onGetInitData, so the profile must arrive before any history list.
 */
package io.ixtedor.screen.history.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupAdapter
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.Coin
import io.ixtedor.model.History
import io.ixtedor.model.Profile
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.history.OrderViewHolder
import io.ixtedor.screen.history.detail.HistoryDetailActivity
import io.ixtedor.screen.history.search.SearchHistoryDialog
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CoinViewModel
import io.ixtedor.viewmodel.HistoryViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.koin.android.viewmodel.ext.android.viewModel

class HistoryListActivity : BaseActivity(), OrderViewHolder.OnOrderClickListener, OnScrollTopAndBottomListener.OnBottomListener {

    companion object {
        fun startIntent(context: Context): Intent {
            return Intent(context, HistoryListActivity::class.java)
        }
    }

    private val coinViewModel by viewModel<CoinViewModel>()
    private val historyViewModel by viewModel<HistoryViewModel>()
    private val profileViewModel by viewModel<ProfileViewModel>()
    private lateinit var historyListAdapter: HistoryListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_list)

        // Profile loading drives the full-screen progress bar and a finishing alert on failure;
        // history loading uses the inline progress bar instead.
        observe(profileViewModel.profile) { onGetInitData(it) }
        observe(profileViewModel.getProfileProgress) { onGetInitDataProgress(it) }
        observe(profileViewModel.getProfileError) { onGetInitDataError(it) }
        profileViewModel.getProfile()

        // History observers are attached here, but the first history request is only made from
        // onGetInitData once the profile is known.
        observe(historyViewModel.historyList) { onGetHistoryList(it) }
        observe(historyViewModel.getHistoryListProgress) { onGetHistoryListProgress(it) }
        observe(historyViewModel.getHistoryListError) { onGetHistoryListError(it) }

        observe(coinViewModel.coin) { onCoinUpdate(it) }
        coinViewModel.getCoin()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        toolbar.setupMenu(R.menu.menu_history_search) {
            onSearchClick()
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // The swipe spinner is cleared at once; reload progress is then shown by the inline
            // progress bar through onGetHistoryListProgress.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            onRefreshOrderList()
        }
    }

    private fun onGetInitData(profile: Profile) {
        // The null-adapter check keeps a repeated profile emission from adding a second scroll
        // listener or replacing the adapter; every emission still requests the first history list.
        if (findViewById<RecyclerView>(R.id.recyclerView).adapter == null) {
            findViewById<RecyclerView>(R.id.recyclerView).run {
                layoutManager = FixLinearLayoutManager(this@HistoryListActivity, RecyclerView.VERTICAL, false)
                val listener = OnScrollTopAndBottomListener()
                listener.setOnBottomListener(this@HistoryListActivity)
                addOnScrollListener(listener)

                // profile.id goes to the adapter as memberId and is handed to each row on bind;
                // this activity receives the row clicks.
                historyListAdapter = HistoryListAdapter(this@HistoryListActivity, profile.id, this@HistoryListActivity)
                setupAdapter(historyListAdapter)
            }
        }
        // Empty strings with 20 are the first-list arguments, the same ones used on refresh;
        // onScrollBottom puts a createDate in the first slot instead.
        historyViewModel.getHistoryList("", 20, "")
    }

    private fun onGetInitDataProgress(isShow: Boolean) {
        if (isShow) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onGetInitDataError(throwable: Throwable) {
        handleException(throwable) {
            showFinishAlertDialog(it)
        }
    }

    /**
     * Needs historyListAdapter to be set in onGetInitData; a history emission before that would
     * throw UninitializedPropertyAccessException.
     */
    private fun onGetHistoryList(orderList: List<History>) {
        historyListAdapter.submitList(orderList)
    }

    private fun onGetHistoryListProgress(isShow: Boolean) {
        findViewById<MaterialProgressBar>(R.id.progressBar).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun onSearchClick() {
        SearchHistoryDialog.newInstance().run {
            // The pay type, date parts and status chosen in the dialog reach onGetOrderSearchKey
            // through this method reference.
            onGetOrderSearchKey(this@HistoryListActivity::onGetOrderSearchKey)
            show(this@HistoryListActivity.supportFragmentManager, "SearchHistoryDialog")
        }
    }

    override fun onOrderClick(history: History) {
        startActivity(HistoryDetailActivity.getStartIntent(this, history.id))
    }

    /**
     * When lastItem is null no request is made; otherwise the last row's createDate is the cursor
     * for the next request.
     */
    override fun onScrollBottom() {
        (historyListAdapter.lastItem as History?)?.let {
            historyViewModel.getHistoryList(it.createDate, 20, "")
        }
    }

    private fun onGetOrderSearchKey(payType: String, day: Int, month: Int, year: Int, status: String) {
        // The date is built by Rule.formatDateYear from the dialog's day and month with year + 1,
        // and sent as the second argument alongside 20 and the chosen pay type and status.
        historyViewModel.searchOrderList("", Rule.formatDateYear(day, month, year + 1), 20, payType, status)
    }

    private fun onCoinUpdate(coin: Coin) {
        // The balance is formatted by Rule.formatUnitTokenToDisplay and placed after the
        // history_current_point label, giving a title like "<label> <balance>".
        val balance = Rule.formatUnitTokenToDisplay(coin.balance)
        findViewById<Toolbar>(R.id.toolbar).title = String.format("%s %s", getString(R.string.history_current_point), balance)
    }

    private fun onRefreshOrderList() {
        // Refresh reloads the balance and the first history list, but not the profile.
        coinViewModel.getCoin()
        historyViewModel.getHistoryList("", 20, "")
    }

    private fun onGetHistoryListError(throwable: Throwable) {
        // The lambda only closes the screen when no rows are shown yet; with rows already listed,
        // a failed load leaves them in place.
        handleException(throwable) {
            if (historyListAdapter.itemCount == 0) {
                showFinishAlertDialog(it)
            }
        }
    }
}
