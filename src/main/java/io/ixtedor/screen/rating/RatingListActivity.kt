/*
 * Shows a paged list of ratings for one trade type and opens the trade flow for a tapped rating.
 * onCreate reads the type from the launch intent, subscribes to the view model's list, progress
 * and error streams, wires the adapter and bottom-scroll listener, then requests the first page
 * with an empty cursor and a page size of 20. Each delivered list sets the toolbar title, stores
 * the first item's create value as the cursor and is submitted to the adapter. Reaching the bottom
 * requests more from that cursor, while pull-to-refresh starts again from an empty cursor.
 */
package io.ixtedor.screen.rating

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
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.showDivider
import io.ixtedor.model.Rating
import io.ixtedor.provider.TradeTimeProvider
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.viewmodel.RatingViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class RatingListActivity : BaseActivity(), OnScrollTopAndBottomListener.OnBottomListener,
    RatingViewHolder.OnRatingClickListener {

    companion object {

        private const val PARAM_TRADE_TYPE = "PARAM_TRADE_TYPE"

        /**
         * Builds the launching intent; onCreate reads the extra back and falls back to 0 when it
         * is missing.
         */
        fun getStartActivity(context: Context, tradeType: Int): Intent {
            return Intent(context, RatingListActivity::class.java).apply {
                putExtra(PARAM_TRADE_TYPE, tradeType)
            }
        }
    }

    private val ratingViewModel: RatingViewModel by viewModel()
    private val tradeTimeProvider : TradeTimeProvider by inject()

    private lateinit var ratingAdapter: RatingAdapter

    /**
     * 0 picks the receive title in onGetRatingList; any other value picks the send title.
     */
    private var tradeType: Int = 0
    // Paging cursor passed when loading more ratings
    private var lastCreateDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }
        intent?.let {
            tradeType = it.getIntExtra(PARAM_TRADE_TYPE, 0)
        }

        observe(ratingViewModel.ratingList, ::onGetRatingList)
        observe(ratingViewModel.ratingProgress, ::onProgressChange)
        observe(ratingViewModel.getRatingListError, ::onGetRatingListError)

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            // The swipe spinner is cleared at once, so loading is shown only by the progress bar
            // driven by ratingProgress.
            swipeRefreshLayout.isRefreshing = false
            onRefresh()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = FixLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ratingAdapter = RatingAdapter(this, tradeTimeProvider,this)
        recyclerView.adapter = ratingAdapter
        recyclerView.addOnScrollListener(OnScrollTopAndBottomListener().apply {
            setOnBottomListener(this@RatingListActivity)
        })
        recyclerView.showDivider()

        ratingViewModel.getRatingList("", 20, tradeType)
    }

    private fun onGetRatingListError(t: Throwable) {
        // The error goes through handleException, and the value its callback receives is shown by
        // showFinishAlertDialog.
        handleException(t) {
            showFinishAlertDialog(it)
        }
    }

    private fun onProgressChange(show: Boolean) {
        findViewById<MaterialProgressBar>(R.id.progressBar).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun onGetRatingList(list: List<Rating>) {
        findViewById<Toolbar>(R.id.toolbar).title = String.format(
            "%s",
            getString(
                when(tradeType){
                    0 ->  R.string.receive_rating
                    else -> R.string.send_rating
                }
            )
        )
        // The cursor comes from the first element, so an empty list keeps the previous cursor
        // unchanged.
        if (list.isNotEmpty()) lastCreateDate = list[0].create
        ratingAdapter.submitList(list)
    }

    private fun onRefresh() {
        ratingViewModel.getRatingList("", 20, tradeType)
    }

    override fun onRatingClick(rating: Rating) {
        startActivity(TradeFlowActivity.startIntent(this, rating.id))
    }

    override fun onScrollBottom() {
        // Paging is skipped while the adapter is empty, so scrolling never sends a load-more
        // request before the first page has arrived.
        if(ratingAdapter.itemCount > 0){
            ratingViewModel.getRatingList(lastCreateDate, 20, tradeType)
        }
    }
}
