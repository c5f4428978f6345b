/*
 * Shows one page-loaded list of bookings, either in progress or finished, chosen by a launch flag.
 * The user's profile must load first. Only then are the list, its adapter, swipe refresh and
 * empty-state text set up, and the first page requested. Every request goes through the booking
 * view model, whose list, progress and error streams drive the adapter, the spinner and the
 * dialogs. Scrolling to the bottom asks for the next page, using the last loaded booking date as
 * the cursor. Resume, pull-to-refresh and push broadcasts all reload from an empty cursor.
 */
package io.ixtedor.screen.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.showDivider
import io.ixtedor.model.Profile
import io.ixtedor.model.TradeSimple
import io.ixtedor.provider.TradeNextFlowTitleProvider
import io.ixtedor.push.PushReceiver
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.util.LocalBroadcastTool
import io.ixtedor.viewmodel.BookingViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener
import kotlinx.android.synthetic.main.fragment_booking_list.*
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class BookingListFragment : BaseFragment(), BookingViewHolder.OnBookingClickListener,
        OnScrollTopAndBottomListener.OnBottomListener {

    companion object {
        private const val PARAM_IS_TRADING = "PARAM_IS_TRADING"

        /**
         * The flag is read back in onCreate, so a fragment built without this factory has no
         * arguments and shows finished bookings.
         */
        fun instance(isTrading: Boolean) = BookingListFragment().apply {
            arguments = Bundle().apply {
                putBoolean(PARAM_IS_TRADING, isTrading)
            }
        }
    }

    private val profileViewModel: ProfileViewModel by viewModel()
    private val bookingViewModel: BookingViewModel by viewModel()

    private val tradeNextFlowTitleProvider: TradeNextFlowTitleProvider by inject()
    /**
     * Built only in onGetInitData because it needs the profile id, so any code touching it must
     * first check that the list has been set up.
     */
    private lateinit var bookingListAdapter: BookingAdapter

    private var isTrading: Boolean = false

    private lateinit var pushReceiver: PushReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments isTrading stays false.
        arguments?.let {
            isTrading = it.getBoolean(PARAM_IS_TRADING)
        }

        // profile info
        observe(profileViewModel.profile) { onGetInitData(it) }
        observe(profileViewModel.getProfileError) { onGetInitDataError(it) }
        // The list cannot be built until this profile arrives, and a failure here takes the
        // finish-dialog path instead of the default one.
        profileViewModel.getProfile()

        // booking list
        if (isTrading) {
            observe(bookingViewModel.tradingBookingList) { onGetBookingList(it) }
            observe(bookingViewModel.tradingBookingListProgress) { onProgress(it) }
            observe(bookingViewModel.getTradingBookingListError) { onGetBookingListError(it) }
        } else {
            observe(bookingViewModel.finishBookingList) { onGetBookingList(it) }
            observe(bookingViewModel.finishBookingListProgress) { onProgress(it) }
            observe(bookingViewModel.getFinishBookingListError) { onGetBookingListError(it) }
        }

        // Every push received while registered reloads the list from the first page.
        pushReceiver = PushReceiver(null) {
            getBookingList("")
        }
    }

    private fun onGetInitData(profile: Profile) {
        // list setting
        recyclerView.let {
            // context!! throws if the fragment is detached by the time the profile arrives.
            it.layoutManager = FixLinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
            bookingListAdapter = BookingAdapter(context!!, profile.id, isTrading, tradeNextFlowTitleProvider, this)
            it.adapter = bookingListAdapter
            it.addOnScrollListener(OnScrollTopAndBottomListener().apply {
                setOnBottomListener(this@BookingListFragment)
            })
            it.showDivider()
        }

        // swipe refresh setting
        swipeRefreshLayout.setOnRefreshListener {
            // The built-in refresh indicator is hidden at once because progressBar shows loading;
            // a pull while it is visible is ignored so that no second request starts.
            swipeRefreshLayout.isRefreshing = false
            if (progressBar.visibility == View.VISIBLE) return@setOnRefreshListener
            getBookingList("")
        }

        tradeEmptyTitle.text = getString(if (isTrading) R.string.str_empty_trade_ing_title else R.string.str_empty_trade_end_title)
        tradeEmptyContent.text = getString(if (isTrading) R.string.str_empty_trade_ing_content else R.string.str_empty_trade_end_content)

        // get data
        getBookingList("")
    }

    private fun onGetInitDataError(throwable: Throwable) {
        handleException(throwable) {
            showFinishAlertDialog(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_booking_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Every resume, including a return from TradeFlowActivity, reloads from the first page;
        // results that arrive before the profile are dropped by the adapter check in
        // onGetBookingList.
        getBookingList("")
        // Paired with the unregister in onStop.
        LocalBroadcastTool.register(context!!, pushReceiver, "ACTION_RECEIVE_PUSH")
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastTool.unregister(context!!, pushReceiver)
    }

    override fun onTradeClick(trade: TradeSimple) {
        startActivity(TradeFlowActivity.startIntent(context!!, trade.id))
    }

    /**
     * Paging cursor: the bookDate of the last item in the latest emitted list, where an empty
     * string means the first page.
     */
    private var lastBookingTime = ""

    override fun onScrollBottom() {
        getBookingList(lastBookingTime)
    }

    private fun onGetBookingList(list: List<TradeSimple>) {
        // list not set up yet
        if (recyclerView.adapter == null) return

        emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // The adapter's content is replaced by whatever list the view model emits.
        bookingListAdapter.submitList(list)

        if (list.isNotEmpty()) {
            // If the last item's bookDate is null, the previous cursor is kept.
            lastBookingTime = list.last().bookDate ?: lastBookingTime
        }
    }

    private fun onProgress(progress: Boolean) {
        progressBar.visibility = if (progress) View.VISIBLE else View.GONE
    }

    private fun onGetBookingListError(throwable: Throwable) {
        handleException(throwable) {
            showDefaultAlertDialog(it)
        }
    }

    private fun getBookingList(bookDate: String) {
        if (isTrading) {
            // Both lists use a page size of 20.
            bookingViewModel.getTradingBookingList(bookDate, 20)
        } else {
            bookingViewModel.getFinishBookingList(bookDate, 20)
        }
    }

}
