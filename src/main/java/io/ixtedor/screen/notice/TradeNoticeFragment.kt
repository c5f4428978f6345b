/*
 * Shows the user's trade notices in a list that pages as the user scrolls. The profile LiveData
 * and the notice-list LiveData both feed onGetData, which builds the adapter with the profile
 * email as the account. The progress streams and error streams are merged the same way. Each
 * refresh requests the profile and the first 20 notices. Scrolling to the bottom requests 20 more,
 * using the last shown notice's createDate. Refreshes come from swipe, resume, becoming visible,
 * and pushes received while registered.
 */
package io.ixtedor.screen.notice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.showDivider
import io.ixtedor.model.Profile
import io.ixtedor.model.TradeNotice
import io.ixtedor.provider.TradeFlowTitleProvider
import io.ixtedor.provider.TradeTimeProvider
import io.ixtedor.push.PushReceiver
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.util.LocalBroadcastTool
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.viewmodel.TradeNoticeViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener

import kotlinx.android.synthetic.main.fragment_trade_notice.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class TradeNoticeFragment : BaseFragment(),
        TradeNoticeViewHolder.OnTradeNoticeClickListener,
        OnScrollTopAndBottomListener.OnBottomListener {

    companion object {
        fun instance(): TradeNoticeFragment = TradeNoticeFragment()
    }

    private val profileViewModel: ProfileViewModel by viewModel()
    private val tradeNoticeViewModel: TradeNoticeViewModel by viewModel()
    private val tradeTimeProvider: TradeTimeProvider by inject()
    private val tradeFlowTitleProvider: TradeFlowTitleProvider by inject()

    private lateinit var pushReceiver: PushReceiver

    /**
     * Paging cursor sent by onScrollBottom. It holds the createDate of the last notice received
     * and keeps its old value when an empty list arrives.
     */
    private var lastTradeTime: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        combineLiveData(profileViewModel.profile, tradeNoticeViewModel.tradeNoticeList) { profile, list -> onGetData(profile, list) }
        combineLiveDataProgress(profileViewModel.getProfileProgress, tradeNoticeViewModel.getTradeNoticeListProgress) { onGetDataProgress(it) }
        combineLiveDataSingleFirst(profileViewModel.getProfileError, tradeNoticeViewModel.getTradeNoticeListError) { onGetDataError(it) }

        // Built once here, then registered in onResume and unregistered in onStop. A push calls
        // updateData only between those calls.
        pushReceiver = PushReceiver(null) { updateData() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trade_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefreshLayout.setOnRefreshListener {
            updateData()
            // The swipe spinner is cleared at once. Loading is shown by progressBar through
            // onGetDataProgress instead.
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastTool.register(context!!, pushReceiver, "ACTION_RECEIVE_PUSH")
        updateData()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastTool.unregister(context!!, pushReceiver)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment does not trigger onResume, so refresh here as well.
        if (!hidden) updateData()
    }

    private fun onGetData(profile: Profile, list: List<TradeNotice>) {
        // A null adapter marks the first delivery. The layout manager, adapter, bottom-scroll
        // listener and divider are set up only then. The account stays fixed to that first
        // profile's email.
        var adapter: TradeNoticeAdapter? = recyclerView.adapter as TradeNoticeAdapter?

        if (adapter == null) {
            recyclerView.layoutManager = FixLinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
            adapter = TradeNoticeAdapter(context!!, profile.email, tradeFlowTitleProvider, tradeTimeProvider, this)
            recyclerView.adapter = adapter

            val listener = OnScrollTopAndBottomListener()
            listener.setOnBottomListener(this)
            recyclerView.addOnScrollListener(listener)

            recyclerView.showDivider()
        }

        // The new list replaces the shown one, and ListAdapter diffs it against the current list.
        adapter!!.submitList(list)

        // Example: if the last notice has createDate X, the next bottom scroll calls
        // updateTradeNotice(X, 20).
        if (list.isNotEmpty()) lastTradeTime = list.last().createDate
    }

    private fun onGetDataProgress(progress: Boolean) {
        progressBar.visibility = if (progress) View.VISIBLE else View.GONE
    }

    private fun onGetDataError(e: Throwable) {
        handleException(e) { showDefaultAlertDialog(it) }
    }

    private fun updateData() {
        profileViewModel.getProfile()
        // The empty cursor asks for the first page of 20. Paging calls pass lastTradeTime instead.
        tradeNoticeViewModel.updateTradeNotice("", 20)
    }

    override fun onScrollBottom() {
        tradeNoticeViewModel.updateTradeNotice(lastTradeTime, 20)
    }

    // ---------- TradeNoticeViewHolder.OnTradeNoticeClickListener ----------

    override fun onTradeNoticeClicked(tradeNotice: TradeNotice) {
        // Opens the trade flow using the notice's tradeId, not its id.
        startActivity(TradeFlowActivity.startIntent(context!!, tradeNotice.tradeId))
    }

}
