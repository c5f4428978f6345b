/*
 * Shows a paged list of buy offers, with an optional "wish" (a saved request for one amount) and
 * its matching offers above the regular results. Every query goes through searchLiveData: the
 * search button, pull-to-refresh, resume, paging and the countdown all write a SearchData, and
 * onSearchDataChange turns it into a trade-list request. Results from the trade and wish view
 * models are cached in tradeList, wish and wishList. Any update rebuilds the adapter's whole list
 * from all three. The countdown drives periodic refreshes, deletes the wish when it reaches zero
 * and updates the wish row's remaining time.
 */
package io.ixtedor.screen.buy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.android.material.appbar.AppBarLayout
import io.ixtedor.R
import io.ixtedor.extension.clear
import io.ixtedor.extension.hideSoftKeyboard
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.model.TradeSimple
import io.ixtedor.model.Wish
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.wish.BuyWishDialog
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CountDownViewModel
import io.ixtedor.viewmodel.TradeViewModel
import io.ixtedor.viewmodel.WishViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener
import kotlinx.android.synthetic.main.activity_buy_list.*
import org.koin.android.viewmodel.ext.android.viewModel

class BuyListActivity : BaseActivity(),
    OnScrollTopAndBottomListener.OnBottomListener,
    BuyListAdapter.BuyListListener {
    companion object {
        fun startIntent(context: Context): Intent =
            Intent(context, BuyListActivity::class.java)
    }

    override fun onScrollBottom() {
        // Paging only continues from a regular trade row, using its id as the cursor. If the list
        // ends with a wish-related row, or the adapter holds no BuyListItem, nothing is loaded.
        val lastItem = buyAdapter.lastItem as? BuyListItem ?: return
        // type 3: regular trade item, used for paging
        if (lastItem.type == 3) {
            val tradeItem = lastItem.tradeItem!!
            getLastBuyList(tradeItem.id)
        }
    }

    private val countDownViewModel: CountDownViewModel by viewModel()
    private val tradeViewModel: TradeViewModel by viewModel()
    /**
     * Latest observed results are cached so an update from one source can be merged with the other
     * two in getBuyListItem.
     */
    private var tradeList: List<TradeSimple>? = null
    private val wishViewModel: WishViewModel by viewModel()
    private var wish: Wish? = null
    private var wishList: List<TradeSimple>? = null

    private lateinit var buyAdapter: BuyListAdapter
    /**
     * Set by a valid search and consumed by the next trade-list result, so the wish dialog opens
     * at most once per search.
     */
    private var needShowWishDialog = false

    /**
     * Read by onBackPressed: while collapsed, back expands the header instead of leaving.
     */
    private var appBarIsExpand: Boolean = true
    /**
     * Holds the current query, which is always non-null once set here. Every assignment, even of
     * the same object, makes onSearchDataChange fire a request.
     */
    private var searchLiveData = MutableLiveData<SearchData?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_list)

        observe(tradeViewModel.tradeList, this::onTradeListUpdate)
        observe(tradeViewModel.getTradeListProgress, this::onGetTradeListProgress)
        observe(tradeViewModel.getTradeListError, this::onGetTradeListError)

        observe(wishViewModel.wish, this::onWishUpdate)
        observe(wishViewModel.wishList, this::onWishListUpdate)
        observe(wishViewModel.deleteWishSuccess) { onWishDeleteSuccess() }
        observe(wishViewModel.deleteWishProgress, this::onWishCloseProgress)

        wishViewModel.getWish()

        observe(countDownViewModel.countdown, this::onCountdown)
        countDownViewModel.startCountDown(30)

        observe(searchLiveData, this::onSearchDataChange)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val alpha = (verticalOffset + appBarLayout.totalScrollRange).toFloat() / appBarLayout.totalScrollRange

            findViewById<View>(R.id.header).alpha = alpha
            findViewById<View>(R.id.filter).alpha = 1 - alpha

            // Only fully collapsed counts as not expanded. The wish button then slides in after 4
            // s; at any other offset it is pushed down by twice its height and faded out at once.
            if (verticalOffset + appBarLayout.totalScrollRange == 0) {
                appBarIsExpand = false
                findViewById<AppCompatTextView>(R.id.wishButton).animate().translationY(0f).alpha(1f)
                    .setStartDelay(4000L).start()
            } else {
                appBarIsExpand = true
                findViewById<AppCompatTextView>(R.id.wishButton).animate()
                    .translationY((wishButton.height * 2).toFloat())
                    .alpha(0f)
                    .setStartDelay(0L)
                    .start()
            }
        })

        findViewById<AppCompatButton>(R.id.searchButton).setOnClickListener {
            // An invalid amount stops the search here; checkData has already shown the error and
            // cleared the field.
            if (checkData()) {
                setupSearchData()
                setupFilterBar()
                findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(false, true)
                hideSoftKeyboard(root)
                needShowWishDialog = true
            }
        }

        tokenEdit.hint = String.format(getString(R.string.token_range_error), 100, 20000)

        findViewById<View>(R.id.filter).setOnClickListener {
            appBarLayout.setExpanded(true, true)
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            getNewBuyList()
            // The pull spinner is dismissed right away; loading is shown through progressBar via
            // getTradeListProgress.
            swipeRefreshLayout.isRefreshing = false
        }

        recyclerView.layoutManager = FixLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        buyAdapter = BuyListAdapter(this, this)
        recyclerView.adapter = buyAdapter

        val listener =
            OnScrollTopAndBottomListener()
        listener.setOnBottomListener(this)
        recyclerView.addOnScrollListener(listener)

        findViewById<AppCompatTextView>(R.id.wishButton).setOnClickListener {
            showWishDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        getNewBuyList()
    }

    /**
     * Falls back to a fresh default query, used after a search returns nothing.
     */
    private fun getAllBuyList() {
        val data = SearchData()
        searchLiveData.value = data
    }

    /**
     * Restarts paging from the first page by clearing the cursor but keeping the filters. If no
     * search exists yet, a default one is created.
     */
    private fun getNewBuyList() {
        val data = searchLiveData.value
        if (data == null) {
            searchLiveData.value = SearchData()
        } else {
            data.lastTradeId = ""
            searchLiveData.value = data
        }
    }

    /**
     * Keeps the filters and sets the cursor to the last shown trade. Nothing happens before any
     * search exists.
     */
    private fun getLastBuyList(lastTradeId: String) {
        val data = searchLiveData.value
        if (data != null) {
            data.lastTradeId = lastTradeId
            searchLiveData.value = data
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Request code 1 is the one onTradeClick uses, so a successful detail screen reloads
            // the first page.
            1 -> if (resultCode == RESULT_OK) {
                getNewBuyList()
            }
        }
    }

    override fun onBackPressed() {
        if (appBarIsExpand) {
            super.onBackPressed()
        } else {
            appBarLayout.setExpanded(true, true)
        }
    }

    private fun onCountdown(countdown: Long) {
        // Refreshes the offers and wish matches whenever countdown % 30 is 1, for example at 31
        // and at 1.
        if (countdown % 30 == 1L) {
            getNewBuyList()
            updateWishList()
        }
        // At zero the wish expires: a 1800 countdown starts and the wish is deleted.
        if (countdown <= 0) {
            countDownViewModel.startCountDown(30 * 60L)
            wishViewModel.deleteWish()
        }
        if (wish != null) {
            val wishDate = Rule.dateParser.parse(wish!!.create)!!
            val wishMilli = wishDate.time
            val now = System.currentTimeMillis()
            // Remaining wish time is 30 minutes minus the time since creation. For a wish made 10
            // minutes ago, this is 1,800,000 − 600,000 = 1,200,000 ms.
            val wishCountDownMilli = (30 * 60 * 1000 - (now - wishMilli))
            // wishHolder may be null, for example when the wish row is not bound, and then the
            // update is skipped.
            val holder = buyAdapter.wishHolder
            holder?.updateCountdown(wishCountDownMilli)
        }
    }

    override fun onWishClose() {
        MaterialDialog(this).show {
            message(R.string.buy_wish_delete_message)
            positiveButton(R.string.base_confirm) {
                wishViewModel.deleteWish()
            }
        }
    }

    override fun onTradeClick(tradeSimple: TradeSimple) {
        startActivityForResult(
            BuyDetailActivity.startIntent(
                this,
                tradeSimple.id
            ), 1
        )
    }

    private fun onWishCloseProgress(progress: Boolean) {
        findViewById<View>(R.id.progressBar).visibility = if (progress) View.VISIBLE else View.GONE
    }

    private fun onWishDeleteSuccess() {
        // do nothing
    }

    private fun onWishUpdate(wishList: List<Wish>) {
        // Only the first wish is used. Fetching its matches happens before the list is rebuilt
        // with the cached match list, which may still be from the previous wish.
        wish = if (wishList.isEmpty()) {
            null
        } else {
            wishList.first()
        }
        updateWishList()

        buyAdapter.submitList(
            getBuyListItem(
                wish,
                this.wishList,
                tradeList
            )
        )
    }

    private fun onWishListUpdate(wishList: List<TradeSimple>) {
        this.wishList = wishList

        buyAdapter.submitList(
            getBuyListItem(
                wish,
                this.wishList,
                tradeList
            )
        )
    }

    private fun onTradeListUpdate(tradeList: List<TradeSimple>) {
        this.tradeList = tradeList

        buyAdapter.submitList(
            getBuyListItem(
                wish,
                wishList,
                tradeList
            )
        )

        // A search with no results offers to create a wish. The flag is cleared before the
        // fallback query, so an empty fallback result does not open the dialog again.
        if (tradeList.isEmpty() && needShowWishDialog) {
            showWishDialog()
            needShowWishDialog = false
            getAllBuyList()
        }
    }

    private fun onGetTradeListProgress(progress: Boolean) {
        findViewById<View>(R.id.progressBar).visibility = if (progress) View.VISIBLE else View.GONE
    }

    private fun onGetTradeListError(throwable: Throwable) {
        handleException(throwable) {
            showDefaultAlertDialog(it)
        }
    }

    private fun updateWishList() {
        // Local copy lets the smart cast to non-null work on the mutable property.
        val wish = wish
        if (wish != null) {
            // Matches are searched at exactly the wish amount (min equals max), using the screen's
            // payment checkboxes. Only the first page of 10 is requested.
            wishViewModel.getWishList(
                tradeId = "",
                payWay = genTradeWayItem(
                    alipayButton.isChecked,
                    wechatButton.isChecked,
                    bankCardButton.isChecked
                ),
                minAmount = wish.amount,
                maxAmount = wish.amount,
                perPage = 10
            )
        }
    }

    // item types: 1 wish header, 2 wish trade, 3 trade, 4 trade title
    private fun getBuyListItem(wish: Wish?, wishList: List<TradeSimple>?, tradeList: List<TradeSimple>?): List<BuyListItem> {
        // Order is: wish header, wish matches, a title row only when both lists are non-empty,
        // then trades. A wish with 2 matches and 3 trades gives types 1,2,2,4,3,3,3.
        val result: MutableList<BuyListItem> = mutableListOf()

        if (wish != null) {
            val wishItem =
                BuyListItem(
                    1,
                    wish,
                    (wishList == null || wishList.isEmpty()),
                    null,
                    null
                )

            result.add(wishItem)
        }

        wishList?.forEach {
            val wishTradeItem =
                BuyListItem(
                    2,
                    null,
                    false,
                    it,
                    null
                )
            result.add(wishTradeItem)
        }

        if (wishList != null && wishList.isNotEmpty() && tradeList != null && tradeList.isNotEmpty()) {
            val tradeTitleItem =
                BuyListItem(4, null, false, null, null)

            result.add(tradeTitleItem)
        }

        tradeList?.forEach {
            val tradeItem =
                BuyListItem(
                    3,
                    null,
                    false,
                    null,
                    it
                )
            result.add(tradeItem)
        }

        return result
    }

    private fun showWishDialog() {
        val dialog = BuyWishDialog.instance(
            alipayButton.isChecked,
            wechatButton.isChecked,
            bankCardButton.isChecked,
            tokenEdit.string().toDoubleOrNull() ?: 0.0
        )
        dialog.onComplete { alipayCheck, wechatCheck, bankCardCheck, amount ->
            onBuyWishDialogComplete(alipayCheck, wechatCheck, bankCardCheck, amount)
        }
        dialog.onCancel {
            onBuyWishDialogCancel()
        }
        dialog.show(supportFragmentManager, "BuyWishDialog")
    }

    private fun onBuyWishDialogComplete(alipayCheck: Boolean, wechatCheck: Boolean, bankCardCheck: Boolean, amount: Double) {
        // The wish is saved with the dialog's payment choices and amount, converted by
        // Rule.formatTokenToUnitToken.
        tokenEdit.clear()
        val unitToken = Rule.formatTokenToUnitToken(amount)
        val minToken = Rule.formatTokenToUnitToken(100.0)
        val maxToken = Rule.formatTokenToUnitToken(20000.0)
        wishViewModel.putWish(
            payWayList = genTradeWayItem(alipayCheck, wechatCheck, bankCardCheck),
            amount = unitToken
        )

        // After saving, offers are reloaded over the full 100 to 20000 range. They use the
        // screen's checkboxes, not the dialog's choices, with an empty cursor.
        tradeViewModel.getTradeList(
            tradeId = "",
            searchTradeWay = genTradeWayItem(
                alipayButton.isChecked,
                wechatButton.isChecked,
                bankCardButton.isChecked
            ),
            minAmount = minToken,
            maxAmount = maxToken,
            perPage = 10
        )

        scrollTop()
    }

    private fun onBuyWishDialogCancel() {
        // With at most one row, for example only the wish header, the view is reset to the top and
        // the amount is cleared.
        if (buyAdapter.itemCount <= 1) {
            scrollTop()
            tokenEdit.clear()
        }
    }

    private fun scrollTop() {
        findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, true)
        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        hideSoftKeyboard(root)
    }

    private fun checkData(): Boolean {
        // An empty amount is accepted and means the full 100 to 20000 range.
        return if (tokenEdit.isEmpty()) {
            true
        } else {
            if ((tokenEdit.string().toDoubleOrNull() ?: 0.0) < 100 || tokenEdit.string().toDouble() > 20000) {
                Toast.makeText(
                    this,
                    String.format(getString(R.string.token_range_error), 100.0, 20000.0),
                    Toast.LENGTH_LONG
                ).show()
                findViewById<AppCompatEditText>(R.id.tokenEdit).setText("")
                false
            } else {
                true
            }
        }
    }

    private fun setupSearchData() {
        val amount =
            if (tokenEdit.isEmpty()) 0.0 else tokenEdit.string().toDouble()

        val pair = SearchData(
            "",
            genTradeWayItem(alipayButton.isChecked, wechatButton.isChecked, bankCardButton.isChecked),
            amount
        )
        searchLiveData.value = pair
    }

    private fun setupFilterBar() {
        // Each checked method is followed by "、", then the amount is added. An exact amount is
        // written as a Double, so 500 shows as "500.0".
        val sb = StringBuilder()
        if (alipayButton.isChecked) {
            sb.append(getString(R.string.base_alipay))
            sb.append("、")
        }
        if (wechatButton.isChecked) {
            sb.append(getString(R.string.base_wechat))
            sb.append("、")
        }
        if (bankCardButton.isChecked) {
            sb.append(getString(R.string.base_bank_card))
            sb.append("、")
        }

        if (tokenEdit.isEmpty()) {
            sb.append("100～20000")
        } else {
            sb.append(tokenEdit.string().toDouble())
        }
        findViewById<TextView>(R.id.filterText).text = sb.toString()
    }

    private fun onSearchDataChange(searchData: SearchData?) {
        // The non-null assertion relies on every assignment to searchLiveData in this class being
        // non-null. An amount of 0.0 searches 100 to 20000; any other amount searches exactly that
        // value.
        val amount =
            if (searchData!!.amount == 0.0) {
                val minToken =
                    Rule.formatTokenToUnitToken(100.0)
                val maxToken =
                    Rule.formatTokenToUnitToken(20000.0)

                Pair(minToken, maxToken)
            } else {
                val unitToken =
                    Rule.formatTokenToUnitToken(searchData.amount)

                Pair(unitToken, unitToken)
            }
        tradeViewModel.getTradeList(
            tradeId = searchData.lastTradeId,
            searchTradeWay = searchData.tradeWay,
            minAmount = amount.first,
            maxAmount = amount.second,
            perPage = 10
        )
        // Each new query restarts the 30-step refresh countdown and redraws the filter summary.
        countDownViewModel.startCountDown(30)
        setupFilterBar()
    }

    /**
     * Payment codes are 0, 1 and 2, in fixed order. With nothing checked, the list is empty.
     */
    private fun genTradeWayItem(alipayCheck: Boolean, wechatCheck: Boolean, bankCardCheck: Boolean) =
        mutableListOf<Int>().apply {
            if (alipayCheck) {
                add(0)
            }
            if (wechatCheck) {
                add(1)
            }
            if (bankCardCheck) {
                add(2)
            }
        }
}
