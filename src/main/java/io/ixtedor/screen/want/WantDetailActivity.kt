/*
 * Shows one Want handed over in an Intent extra. The screen shows the Want's amount, pay-way icon
 * and request time, then one of three panels: fast-sell, trade list or empty. onCreate reads the
 * Want and subscribes to six view-model streams. It then either shows the fast-sell panel or asks
 * the view model for the trades tied to this Want. A successful fast submit reloads that list, and
 * each loaded list decides between the list panel and the empty panel. The `want` field is read by
 * every setup and submit path, so it must be assigned first.
 */
package io.ixtedor.screen.want

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.TradeSimple
import io.ixtedor.model.Want
import io.ixtedor.provider.TradeTimeProvider
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.post.list.PostAdapter
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.WantViewModel
import kotlinx.android.synthetic.main.activity_want_detail.*
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class WantDetailActivity : BaseActivity() {

    private val wantViewModel: WantViewModel by viewModel()

    private lateinit var want: Want

    private val tradeTimeProvider: TradeTimeProvider by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_want_detail)

        // Reads the Want stored under PARAM_WANT, as put there by startIntent.
        intent?.let { intent ->
            want = intent.getParcelableExtra(PARAM_WANT)
        }

        // Each list result picks the panel: an empty list shows nonContent, anything else fills
        // the list.
        observe(wantViewModel.wantMyTradeList) {
            onGetTradeList(it)
        }

        // This load progress toggles the layout's own progressBar view, while submit progress uses
        // the base class's default progress bar.
        observe(wantViewModel.getWantMyTradeListProgress) {
            onProgressChange(it)
        }

        observe(wantViewModel.getWantMyTradeListError) {
            onGetTradeListError(it)
        }

        observe(wantViewModel.submitWantSuccess) {
            onSubmitSuccess()
        }

        observe(wantViewModel.submitWantProgress) {
            onSubmitProgress(it)
        }

        observe(wantViewModel.submitWantError) {
            onSubmitError(it)
        }

        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        amountText.text = Rule.formatUnitTokenToDisplay(want.amount)
        payWayIcon.setImageResource(getPayWayIcon(want))
        // Joins the formatted time and the request label with no separator between them.
        requestTimeText.text = String.format("%s%s", tradeTimeProvider.getTime(want.create), getString(R.string.balance_request))
        // A fast-sell Want loads no trade list at start; only a successful submit fetches one,
        // which then replaces the fast panel.
        if (want.canFastSell) {
            setupFast()
        } else {
            wantViewModel.getMyTradesByTradeWantBuy(want.id)
        }
    }

    private fun onGetTradeList(list: List<TradeSimple>) {
        if (list.isEmpty()) {
            setupNon()
        } else {
            setupList(list)
        }
    }

    private fun onGetTradeListError(throwable: Throwable) {
        handleException(throwable) {
            showDefaultAlertDialog(it)
        }
    }

    /**
     * Reloads the trades so the screen moves from the fast panel to the list or empty panel.
     */
    private fun onSubmitSuccess() {
        wantViewModel.getMyTradesByTradeWantBuy(want.id)
    }

    private fun onSubmitProgress(inProgress: Boolean) {
        if (inProgress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onSubmitError(throwable: Throwable) {
        handleException(throwable) {
            showDefaultAlertDialog(it)
        }
    }

    /**
     * Each of the three setup methods makes exactly one panel VISIBLE and sets the other two to
     * GONE.
     */
    private fun setupFast() {
        fastContent.visibility = View.VISIBLE
        listContent.visibility = View.GONE
        nonContent.visibility = View.GONE

        wantAmountText.setText(Rule.formatUnitTokenToDisplay(want.amount))
        wantPayWayText.setText(getPayWayText(want))
        fastPostButton.setOnClickListener {
            // Submits the whole amount with only the first trade way; tradeWays must not be empty,
            // since first() throws on an empty list.
            wantViewModel.submitWant(want.amount, want.tradeWays.first(), want.id)
        }
    }

    private fun setupList(list: List<TradeSimple>) {
        fastContent.visibility = View.GONE
        listContent.visibility = View.VISIBLE
        nonContent.visibility = View.GONE

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // A new adapter is built for every list result and replaces any earlier one.
        val postAdapter = PostAdapter(this, tradeTimeProvider, null)
        recyclerView.adapter = postAdapter
        postAdapter.submitList(list)
    }

    private fun setupNon() {
        fastContent.visibility = View.GONE
        listContent.visibility = View.GONE
        nonContent.visibility = View.VISIBLE
    }

    private fun onProgressChange(inProgress: Boolean) {
        findViewById<View>(R.id.progressBar).visibility = if (inProgress) View.VISIBLE else View.GONE
    }

    /**
     * Maps every trade way but keeps only the first. Codes 0, 1 and 2 give icons; an unknown first
     * code or an empty list gives 0. For example, [5, 0] gives 0, because the first mapped entry
     * is null.
     */
    private fun getPayWayIcon(want: Want): Int {
        return want.tradeWays.map {
            when (it) {
                0 -> R.drawable.ic_balance_sell_detail_cash
                1 -> R.drawable.ic_balance_sell_detail_transfer
                2 -> R.drawable.ic_balance_sell_detail_barcode
                else -> null
            }
        }.firstOrNull() ?: 0
    }

    /**
     * Follows the same first-entry rule as getPayWayIcon, giving an empty string when the first
     * code is unknown or there are none.
     */
    private fun getPayWayText(want: Want): String {
        return want.tradeWays.map {
            when (it) {
                0 -> getString(R.string.alipay)
                1 -> getString(R.string.wechat)
                2 -> getString(R.string.bank_card)
                else -> null
            }
        }.firstOrNull() ?: ""
    }

    companion object {

        const val PARAM_WANT = "PARAM_WANT"

        /**
         * The Want is carried as a Parcelable extra, matching the getParcelableExtra read in
         * onCreate.
         */
        fun startIntent(context: Context, want: Want): Intent {
            return Intent(context, WantDetailActivity::class.java).apply {
                putExtra(PARAM_WANT, want)
            }
        }

    }

}
