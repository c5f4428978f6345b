/*
 * Runs a screen for withdrawing CGP tokens to an address and lists past withdrawal records. On
 * create it attaches observers to two view models and builds the views. It then requests the
 * record list, the coin balance and the withdraw config. Coin and config arrive together and are
 * kept in lateinit fields, and checkData needs both before it enables sending. A send goes through
 * validation, a confirm dialog, a PIN dialog and then applyCGPWithdraw; on success the form is
 * cleared, the list and balance reload and the new record's detail dialog opens.
 */
package io.ixtedor.screen.withdraw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.android.material.appbar.AppBarLayout

import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.observe
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.showDivider
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.model.Coin
import io.ixtedor.model.ExchangeData
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.provider.WithdrawStatusProvider
import io.ixtedor.screen.account.pin.InputPinDialog
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Patterns
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CoinViewModel
import io.ixtedor.viewmodel.WithdrawViewModel
import io.ixtedor.widget.OnScrollTopAndBottomListener
import io.ixtedor.widget.listener.OnTextChanged

import kotlinx.android.synthetic.main.activity_withdraw.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Serves as its own scroll-edge listener and row click listener, so the adapter and the scroll
 * listener call straight back into this activity.
 */
class WithdrawActivity : BaseActivity(), OnScrollTopAndBottomListener.OnTopListener,
    OnScrollTopAndBottomListener.OnBottomListener, WithdrawViewHolder.OnWithdrawClickListener {

    private val withdrawViewModel by viewModel<WithdrawViewModel>()
    private val coinViewModel by viewModel<CoinViewModel>()
    private val withdrawStatusProvider: WithdrawStatusProvider by inject()

    /**
     * Only onGetInitData assigns these; checkData tests isInitialized, so text typed before the
     * data arrives keeps send disabled.
     */
    private lateinit var withdrawConfig: ExchangeData
    private lateinit var coin: Coin
    private lateinit var withdrawAdapter: WithdrawAdapter

    companion object {
        fun startIntent(context: Context) = Intent(context, WithdrawActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupViewModel()
        setupUI()
        // Runs after setupUI, so the views that the request results update already exist.
        doCreatedAction()
    }

    private fun setupViewModel() {
        // onGetInitData needs both the coin balance and the config to format its texts and to
        // validate, so they are delivered as a pair.
        combineLiveData(coinViewModel.coin, withdrawViewModel.withdrawConfig) { coin, data ->
            onGetInitData(coin, data)
        }
        // Either initial load being in progress drives the shared default progress bar.
        combineLiveDataProgress(
            *arrayOf(
                coinViewModel.isProgress,
                withdrawViewModel.getWithdrawConfigProgress
            )
        ) {
            onGetInitDataProgress(it)
        }
        // An error from either initial load ends in an alert that finishes the screen, since the
        // form can't be used without this data.
        combineLiveDataSingleFirst(
            *arrayOf(
                coinViewModel.getCoinError,
                withdrawViewModel.getWithdrawConfigError
            )
        ) {
            onGetInitDataError(it)
        }

        withdrawViewModel.run {
            observe(applyWithdrawSuccess) { onApplyWithdrawSuccess(it) }
            // Uses the same default progress bar as the initial loading, through an identical
            // handler.
            observe(applyWithdrawProgress) { onProgressChange(it) }
            observe(applyWithdrawError) { onApplyWithdrawError(it) }
            observe(withdrawList) { onGetWithdrawList(it) }
            observe(getWithdrawListProgress) {
                onGetWithdrawListProgress(
                    it
                )
            }
        }
    }

    private fun setupUI() {
        setContentView(R.layout.activity_withdraw)

        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }
        // Fades the header while collapsing and shows the "go to top" button once fully collapsed
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = verticalOffset + appBarLayout.totalScrollRange

            // For example, with totalScrollRange 200, a verticalOffset of 0 gives offset 200 and
            // alpha 1. At -200, offset is 0, so the alpha is 0 and the button shows.
            header.alpha = offset / appBarLayout.totalScrollRange.toFloat()

            if (offset == 0) {
                gotoTop.show()
            } else {
                gotoTop.hide()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        withdrawAdapter = WithdrawAdapter(this, withdrawStatusProvider, this)
        recyclerView.addOnScrollListener(OnScrollTopAndBottomListener().apply {
            setOnTopListener(this@WithdrawActivity)
            setOnBottomListener(this@WithdrawActivity)
        })
        recyclerView.adapter = withdrawAdapter
        recyclerView.showDivider()

        swipeRefreshLayout.setOnRefreshListener {
            // The swipe spinner is cleared at once; list loading shows through progressBar
            // instead.
            swipeRefreshLayout.isRefreshing = false
            // Uses the same arguments as doCreatedAction and onScrollTop, unlike onScrollBottom,
            // which passes the last record's createDate.
            withdrawViewModel.getCGPWithdrawList("", 20)
        }

        cgpTokenEdit.addTextChangedListener(OnTextChanged {
            checkData()

        })

        addressEdit.addTextChangedListener(OnTextChanged {
            checkData()

        })

        cleanerButton.setOnClickListener {
            cleanForm()
        }

        // Sets the initial button state; the lateinit data isn't there yet, so send starts
        // disabled.
        checkData()

        sendButton.setOnClickListener {

            // Validates again at click time, so a stale enabled state can't send invalid input.
            if (!checkData()) {
                return@setOnClickListener
            }

            showApplyConfirmDialog()
        }

        gotoTop.setOnClickListener {
            recyclerView.scrollToPosition(0)
            appBarLayout.setExpanded(true, true)
        }
    }

    private fun doCreatedAction() {
        withdrawViewModel.getCGPWithdrawList("", 20)
        coinViewModel.getCoin()
        withdrawViewModel.getCGPWithdrawData()
    }

    override fun onWithdrawClick(exchangeRecord: ExchangeRecord) {
        showWithdrawDetailDialog(exchangeRecord)
    }

    override fun onScrollTop() {
        withdrawViewModel.getCGPWithdrawList(
            "",
            20
        )
    }

    override fun onScrollBottom() {
        // The last shown record's createDate becomes the cursor for the next page of 20. If
        // lastItem is null, no page is requested.
        val lastItem = withdrawAdapter.lastItem as ExchangeRecord?

        if (lastItem != null) {
            withdrawViewModel.getCGPWithdrawList(
                lastItem.createDate,
                20
            )
        }
    }

    private fun onGetInitData(coin: Coin, withdrawConfig: ExchangeData) {
        this@WithdrawActivity.withdrawConfig = withdrawConfig
        this@WithdrawActivity.coin = coin

        cgpTokenEdit.hint = String.format(
            getString(R.string.withdraw_input_hint),
            Rule.formatUnitTokenToDisplay(withdrawConfig.limitAmount)
        )

        totalAmountTitle.text = String.format(
            "%s %s CGP",
            getString(R.string.balance_title),
            Rule.formatUnitTokenToDisplay(coin.balance)
        )

        btcExchangeFeeText.text = String.format(
            getString(R.string.withdraw_fee_content),
            Rule.formatUnitTokenToDisplay(withdrawConfig.fundingFee)
        )

        // Validates again now that the data has arrived, since the fields may already hold text.
        checkData()
    }

    private fun onGetInitDataProgress(it: Boolean) {
        when (it) {
            true -> showDefaultProgressBar()
            false -> dismissDefaultProgressBar()
        }
    }

    private fun onGetInitDataError(it: Throwable) {
        handleException(it) { showFinishAlertDialog(it) }
    }

    private fun onGetWithdrawList(list: List<ExchangeRecord>) {
        withdrawAdapter.submitList(list)
    }

    private fun onGetWithdrawListProgress(list: Boolean) {
        progressBar.visibility = if (list) View.VISIBLE else View.GONE
    }

    private fun showApplyConfirmDialog() {
        val amount = cgpTokenEdit.string().toDouble()
        val fee = Rule.formatUnitTokenToDisplay(withdrawConfig.fundingFee)
        // The fee is in unit tokens, so the amount is converted to units before the subtraction,
        // and the difference is formatted back for display.
        val receive = Rule.formatUnitTokenToDisplay(Rule.formatTokenToUnitToken(amount) - withdrawConfig.fundingFee)

        MaterialDialog(this).show {
            title(text = String.format(getString(R.string.confirm_apply_withdraw_title), amount))
            message(text = String.format(getString(R.string.confirm_apply_withdraw_content), fee, receive))
            positiveButton(R.string.confirm_title) {
                showInputPinDialog()
            }
            negativeButton(R.string.cancel_title)
        }
    }

    private fun showInputPinDialog() {
        val dialog = InputPinDialog.newInstance().apply {
            // The activity gets the entered PIN through this callback and then sends the request
            // in onGetPin.
            onGetPin {
                this@WithdrawActivity.onGetPin(it)
            }
        }
        dialog.show(supportFragmentManager, "InputPinDialog")
    }

    private fun onGetPin(pin: String) {
        // The amount uses the same unit conversion that checkData used for its limit and balance
        // checks.
        withdrawViewModel.applyCGPWithdraw(
            addressEdit.string(),
            Rule.formatTokenToUnitToken(cgpTokenEdit.string().toDouble()),
            pin
        )
    }

    private fun onApplyWithdrawSuccess(exchangeRecord: ExchangeRecord) {
        // Setting the text fires the text listeners, so checkData runs again and disables send.
        cleanForm()
        withdrawViewModel.getCGPWithdrawList("", 20)
        coinViewModel.getCoin()
        showWithdrawDetailDialog(exchangeRecord)
    }

    private fun onProgressChange(it: Boolean) {
        when (it) {
            true -> showDefaultProgressBar()
            false -> dismissDefaultProgressBar()
        }
    }

    private fun onApplyWithdrawError(it: Throwable) {
        handleException(it, { showDefaultAlertDialog(it) })
    }

    private fun showWithdrawDetailDialog(exchangeRecord: ExchangeRecord) {
        val dialog = WithdrawDetailDialog.instance(exchangeRecord).apply {
            // Cancelling a withdrawal from the detail dialog refreshes the list and the balance,
            // as a successful apply does.
            onWithdrawCancel {
                withdrawViewModel.getCGPWithdrawList("", 20)
                coinViewModel.getCoin()
            }
        }

        dialog.show(supportFragmentManager, "WithdrawDetailDialog")
    }

    private fun cleanForm() {
        cgpTokenEdit.setText("")
        addressEdit.setText("")
    }

    // Valid when the amount is within the minimum and the balance and the address is an ETH address
    private fun checkData() = (!cgpTokenEdit.isEmpty()
            && ::withdrawConfig.isInitialized && ::coin.isInitialized
            && cgpTokenEdit.string().toDoubleOrNull() != null
            && Rule.formatTokenToUnitToken(cgpTokenEdit.string().toDouble()) >= withdrawConfig.limitAmount
            && Rule.formatTokenToUnitToken(cgpTokenEdit.string().toDouble()) <= coin.balance
            && addressEdit.string().matches(Patterns.CRYPTO_ADDRESS_ETH.toRegex())
            ).apply {

            // Inside apply, this is the Boolean result. Apply returns that Boolean unchanged, so
            // callers such as the send click get the validity.
            sendButton.isEnabled = this
            // The clear button is dimmed only when both fields are empty, whether or not the input
            // is valid.
            cleanerButton.alpha = if (cgpTokenEdit.isEmpty() && addressEdit.isEmpty()) 0.5f else 1.0f
        }
}
