/*
 * Shows booking search results filtered by amount range, time window and payment methods, loading
 * them page by page. onCreate reads the filters from the Intent into fields, and those fields feed
 * both the first search and each request made when the list reaches its bottom. Profile and result
 * updates are combined into setupUI, which builds the list once and records the last item's
 * bookDate in lastTime; the next page request sends lastTime along. Leaving by the arrow or Back
 * sets RESULT_OK, while the close menu sets RESULT_CANCELED.
 */
package io.ixtedor.screen.booking.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.showDivider
import io.ixtedor.model.Profile
import io.ixtedor.model.TradeSimple
import io.ixtedor.provider.TradeNextFlowTitleProvider
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.booking.BookingAdapter
import io.ixtedor.screen.booking.BookingViewHolder
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.viewmodel.BookingViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener
import kotlinx.android.synthetic.main.activity_booking_search_result.*
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class BookingSearchResultActivity : BaseActivity(), BookingViewHolder.OnBookingClickListener,
    OnScrollTopAndBottomListener.OnBottomListener {

    companion object {

        private const val PARAM_MIN = "PARAM_MIN"
        private const val PARAM_MAX = "PARAM_MAX"
        private const val PARAM_START_TIME = "PARAM_START_TIME"
        private const val PARAM_END_TIME = "PARAM_END_TIME"
        private const val PARAM_ALIPAY_ENABLE = "PARAM_ALIPAY_ENABLE"
        private const val PARAM_WECHAT_ENABLE = "PARAM_WECHAT_ENABLE"
        private const val PARAM_BANK_CARD_ENABLE = "PARAM_BANK_CARD_ENABLE"

        /**
         * Only builds the Intent with every filter as an extra; the caller launches it and reads
         * the result code set on exit.
         */
        fun startIntentForResult(
            context: Context, min: Double, max: Double, startTime: String, endTime: String,
            alipayEnable: Boolean, wechatEnable: Boolean, bankCardEnable: Boolean
        ): Intent {
            return Intent(context, BookingSearchResultActivity::class.java).apply {
                putExtra(PARAM_MIN, min)
                putExtra(PARAM_MAX, max)
                putExtra(PARAM_START_TIME, startTime)
                putExtra(PARAM_END_TIME, endTime)
                putExtra(PARAM_ALIPAY_ENABLE, alipayEnable)
                putExtra(PARAM_WECHAT_ENABLE, wechatEnable)
                putExtra(PARAM_BANK_CARD_ENABLE, bankCardEnable)
            }
        }
    }

    private val profileViewModel by viewModel<ProfileViewModel>()
    private val bookingViewModel by viewModel<BookingViewModel>()
    private val tradeNextFlowTitleProvider by inject<TradeNextFlowTitleProvider>()
    private lateinit var adapter: BookingAdapter

    /**
     * Filter state, set once from the Intent in onCreate and reused unchanged by every page
     * request.
     */
    private var min = 0.0
    private var max = 2000.0
    private var startTime: String = ""
    private var endTime: String = ""
    private var alipayEnable = false
    private var wechatEnable = false
    private var bankCardEnable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_search_result)
        // These reads replace the field defaults only when an Intent is present.
        intent?.run {
            min = getDoubleExtra(PARAM_MIN, 10.0)
            max = getDoubleExtra(PARAM_MAX, 2000.0)
            startTime = getStringExtra(PARAM_START_TIME)
            endTime = getStringExtra(PARAM_END_TIME)
            alipayEnable = getBooleanExtra(PARAM_ALIPAY_ENABLE, false)
            wechatEnable = getBooleanExtra(PARAM_WECHAT_ENABLE, false)
            bankCardEnable = getBooleanExtra(PARAM_BANK_CARD_ENABLE, false)
        }
        // UI
        combineLiveData(
            profileViewModel.profile,
            bookingViewModel.bookingHistoryList
        ) { profile, bookingList ->
            setupUI(profile, bookingList)
        }
        // The progress bar follows the loading state of both the profile and the search requests.
        combineLiveDataProgress(
            profileViewModel.getProfileProgress,
            bookingViewModel.getBookingHistoryListProgress
        ) { onProgressChange(it) }
        // A failure of either the profile or the search request is routed to the same handler.
        combineLiveDataSingleFirst(
            profileViewModel.getProfileError,
            bookingViewModel.getBookingHistoryListError
        ) { onGetBookingHistoryListError(it) }
        // 请求数据
        profileViewModel.getProfile()
        // The first page asks for 20 items. lastTime is still empty here, because only setupUI
        // assigns it.
        bookingViewModel.search(
            min, max, startTime, endTime, lastTime,
            onGetPayWayList(alipayEnable, wechatEnable, bankCardEnable), 20
        )
        // toolbar
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            // The arrow and Back both report RESULT_OK, and only the close menu reports
            // RESULT_CANCELED.
            setResult(Activity.RESULT_OK)
            finish()
        }
        toolbar.setupMenu(R.menu.menu_close) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    // Adapter
    override fun onTradeClick(trade: TradeSimple) {
        // Opens the trade flow for the tapped item by its id.
        startActivity(
            TradeFlowActivity.startIntent(this, trade.id)
        )
    }

    /**
     * Paging cursor holding the bookDate of the last shown item. It is declared after onCreate but
     * initialised at construction, so it is already empty when onCreate first reads it.
     */
    private var lastTime: String = ""

    /**
     * Requests the next page with the same filters and page size, starting from the current
     * lastTime.
     */
    override fun onScrollBottom() {
        bookingViewModel.search(
            min, max, startTime, endTime, lastTime,
            onGetPayWayList(alipayEnable, wechatEnable, bankCardEnable), 20
        )
    }

    /**
     * Runs on every combined emission; the layout manager, adapter and scroll listener are set
     * only on the first, and submitList then receives the full list from the view model.
     */
    private fun setupUI(profile: Profile, bookingList: List<TradeSimple>) {
        // The isInitialized check makes this block run only on the first emission. The scroll
        // listener is attached in the same block, so bottom-of-list requests can only start after
        // data has arrived once.
        if (!::adapter.isInitialized) recyclerView.run {
            layoutManager = FixLinearLayoutManager(this@BookingSearchResultActivity, RecyclerView.VERTICAL, false)
            this@BookingSearchResultActivity.adapter = BookingAdapter(
                this@BookingSearchResultActivity,
                profile.id,
                false,
                tradeNextFlowTitleProvider,
                this@BookingSearchResultActivity
            )
            addOnScrollListener(OnScrollTopAndBottomListener().also {
                it.setOnBottomListener(this@BookingSearchResultActivity)
            })
            this.adapter = this@BookingSearchResultActivity.adapter
            showDivider()
        }
        // An empty list, or a last item without a bookDate, leaves the previous cursor unchanged.
        if (bookingList.isNotEmpty()) {
            bookingList.last().bookDate?.let { lastTime = it }
        }
        adapter.submitList(bookingList)
    }

    private fun onProgressChange(show: Boolean) {
        // GONE rather than INVISIBLE, so the bar takes no space while hidden.
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun onGetBookingHistoryListError(throwable: Throwable) {
        // The closing dialog appears only when nothing has been shown yet. A failed later page
        // keeps the loaded items on screen and shows no dialog.
        handleException(throwable) { errorMessage ->
            // 加载失败且本地数据为空
            if (!::adapter.isInitialized || adapter.itemCount == 0) {
                showFinishAlertDialog(errorMessage)
            }
        }
    }

    /**
     * Maps the enabled flags to codes in a fixed order: Alipay 0, WeChat 1, bank card 2. For
     * example, WeChat and bank card enabled gives [1, 2], and all disabled gives an empty list.
     */
    private fun onGetPayWayList(alipayEnable: Boolean, wechatEnable: Boolean, bankCardEnable: Boolean): List<Int> {
        return mutableListOf<Int>().apply {
            if (alipayEnable) add(0)
            if (wechatEnable) add(1)
            if (bankCardEnable) add(2)
        }
    }

}
