/*
 * Shows one user's ratings as a paged list. The user id, user name and trade type come from intent
 * extras, and three view model streams (list, progress, error) are observed before the first page
 * is requested with an empty cursor and a size of 20. Each list that arrives sets the toolbar
 * title, stores its first item's create value as the cursor, and is handed to the adapter. A swipe
 * refresh asks for the first page again, and reaching the bottom asks for the next page using the
 * stored cursor.
 */
package io.ixtedor.screen.rating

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
import io.ixtedor.viewmodel.RatingViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModelByClass

class RatingListByIdActivity : BaseActivity(), OnScrollTopAndBottomListener.OnBottomListener,
    RatingViewHolder.OnRatingClickListener {

    companion object

    /**
     * Created in onCreate before the first request is made, so onGetRatingList and onScrollBottom
     * can use it.
     */
    private lateinit var ratingAdapter: RatingAdapter

    private lateinit var userId: String
    private lateinit var userName: String
    /**
     * Defaults to 1 when the extra is missing. The title and the requests compare or pass this
     * value as is.
     */
    private var tradeType = 1

    private val ratingViewModel by viewModelByClass(RatingViewModel::class)
    private val tradeTimeProvider: TradeTimeProvider by inject()

    /**
     * Cursor for load-more requests. It changes only when a non-empty list arrives, so an empty
     * result keeps the previous cursor.
     */
    private var lastCreateDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating_list_by_id)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }

        intent?.let {
            userId = it.getStringExtra("PARAM_USER_ID")
            userName = it.getStringExtra("PARAM_USER_NAME")
            tradeType = it.getIntExtra("PARAM_TRADE_TYPE", 1)
        }

        observe(ratingViewModel.getRatingListById) { onGetRatingList(it) }

        observe(ratingViewModel.getRatingListByIdProgress) { onProgressChange(it) }

        observe(ratingViewModel.getRatingListByIdError) { onGetRatingError(it) }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // The swipe spinner is hidden at once. Loading is shown by progressBar through
            // onProgressChange instead.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            onRefresh()
        }

        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = FixLinearLayoutManager(this@RatingListByIdActivity, RecyclerView.VERTICAL, false)
            ratingAdapter = RatingAdapter(this@RatingListByIdActivity, tradeTimeProvider, this)
            it.adapter = ratingAdapter
            it.addOnScrollListener(OnScrollTopAndBottomListener().apply {
                setOnBottomListener(this@RatingListByIdActivity)
            })

            it.showDivider()
        }

        // First page: an empty cursor and 20 items.
        ratingViewModel.getRatingListById(userId, "", 20, tradeType)

    }

    private fun onGetRatingList(ratingList: List<Rating>) {
        // The name and the label are joined with no separator. For example, "Ann" with tradeType 1
        // gives "Ann" followed by label_comments_l, and any other tradeType uses label_comments_s.
        findViewById<Toolbar>(R.id.toolbar).title =
            String.format(
                "%s%s",
                userName,
                getString(if (tradeType == 1) R.string.label_comments_l else R.string.label_comments_s)
            )

        if (ratingList.isNotEmpty()) {
            // The cursor is taken from the list's first element, not its last.
            lastCreateDate = ratingList[0].create
        }

        // submitList replaces the shown rows with exactly this list. Earlier pages stay visible
        // only if the emitted list still contains them.
        ratingAdapter.submitList(ratingList)
    }

    private fun onProgressChange(progress: Boolean) {
        findViewById<MaterialProgressBar>(R.id.progressBar).visibility = if (progress) View.VISIBLE else View.GONE
    }

    private fun onGetRatingError(throwable: Throwable) {
        // The error goes to handleException, and its callback argument is passed to
        // showFinishAlertDialog.
        handleException(throwable) {
            showFinishAlertDialog(it)
        }
    }

    private fun onRefresh() {
        ratingViewModel.getRatingListById(userId, "", 20, tradeType)
    }

    /**
     * The threshold 20 matches the page size passed in every request, so a list of at least 20
     * items triggers another load.
     */
    override fun onScrollBottom() {
        // Load more only once at least one full page is shown
        if (ratingAdapter.itemCount >= 20) {
            // Sends the cursor from the most recently emitted non-empty list.
            ratingViewModel.getRatingListById(userId, lastCreateDate, 20, tradeType)
        }
    }

    override fun onRatingClick(rating: Rating) {
    }
}
