/*
 * Shows the progress of one trade: it loads the default currency, the user profile, the receive
 * pay way and the trade detail through view models, then fills a header and rebuilds a list of
 * steps in flowContainer using four factories. Taps on step buttons come back through
 * FlowActionFactory.OnFlowActionListener. They open the cancel, notify, rating or add-pay-way
 * screens for a result, or run a coin send confirmed by PIN. Any result that carries an updated
 * Trade replaces the cached trade and redraws the steps. Push broadcasts for this trade and every
 * resume fetch the trade detail again, and tradeId, read from the intent in onCreate, is used by
 * every server call.
 */
package io.ixtedor.screen.flow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.transition.TransitionManager
import com.afollestad.materialdialogs.MaterialDialog
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.observe
import io.ixtedor.model.Currency
import io.ixtedor.model.PayWay
import io.ixtedor.model.Profile
import io.ixtedor.model.Trade
import io.ixtedor.model.bankInfo
import io.ixtedor.model.hasBuyerTradeWay
import io.ixtedor.provider.TradeFlowTitleProvider
import io.ixtedor.provider.TradeNextFlowTitleProvider
import io.ixtedor.push.PushReceiver
import io.ixtedor.screen.account.pin.InputPinDialog
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.board.BoardActivity
import io.ixtedor.screen.image.ImageBlurDialog
import io.ixtedor.screen.notify.TradeNotifyActivity
import io.ixtedor.screen.payway.AddPayWayActivity
import io.ixtedor.screen.profile.UserPageActivity
import io.ixtedor.screen.rating.RatingActivity
import io.ixtedor.screen.trade.cancel.TradeCancelActivity
import io.ixtedor.util.LocalBroadcastTool
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.BookingTimeLockViewModel
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.PayWayViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.viewmodel.TradeActionViewModel
import io.ixtedor.viewmodel.TradeViewModel
import io.ixtedor.widget.transition.CgpTransition
import kotlinx.android.synthetic.main.activity_trade_flow.*
import org.koin.android.ext.android.get
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Hosts the trade steps and acts as the listener that FlowActionFactory calls for each step
 * button.
 */
class TradeFlowActivity : BaseActivity(), FlowActionFactory.OnFlowActionListener {

    companion object {

        /**
         * Builds the intent this screen expects; the "PARAM_TRADE" key must match the one read in
         * onCreate.
         */
        fun startIntent(
            context: Context,
            tradeId: String
        ): Intent {
            val intent = Intent(context, TradeFlowActivity::class.java)
            intent.putExtra("PARAM_TRADE", tradeId)
            return intent
        }

    }

    /**
     * Koin view model delegates, created on first access and scoped to this activity.
     */
    private val configViewModel: ConfigViewModel by viewModel()
    private val profileViewModel: ProfileViewModel by viewModel()
    private val payWayViewModel: PayWayViewModel by viewModel()
    private val tradeActionViewModel: TradeActionViewModel by viewModel()
    private val tradeViewModel: TradeViewModel by viewModel()
    private val bookingTimeLockViewModel: BookingTimeLockViewModel by viewModel()

    /**
     * Both title providers come from Koin on first use, which happens when the factories are built
     * in onCreate.
     */
    private val tradeFlowTitleProvider by lazy {
        get<TradeFlowTitleProvider>()
    }
    private val tradeNextFlowTitleProvider by lazy {
        get<TradeNextFlowTitleProvider>()
    }

    /**
     * Values cached from the last combined load; they stay null until onGetInitData runs, and
     * trade is also replaced by action results.
     */
    private var defaultCurrency: Currency? = null
    private var profile: Profile? = null
    private var payWay: PayWay? = null
    private var trade: Trade? = null
    /**
     * Starts at 0 and nothing in this class changes it; it is passed unchanged to the notify
     * screen.
     */
    private var payWayPosition: Int = 0

    /**
     * True when the signed-in profile owns the trade. It is set in initUI and reused by every
     * later setupFlow call, so a result arriving before the first load draws with false.
     */
    private var isSeller: Boolean = false

    private lateinit var tradeId: String
    /**
     * The button handed over by onActionCountDown; timer ticks write into it and are dropped while
     * it is null.
     */
    private var cancelButton: Button? = null
    private lateinit var flowFactory: FlowFactory
    private lateinit var flowActionFactory: FlowActionFactory
    private lateinit var flowFutureFactory: FlowFutureFactory
    private lateinit var flowNextFactory: FlowNextFactory

    private lateinit var pushReceiver: PushReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_flow)

        intent?.let {
            tradeId = it.getStringExtra("PARAM_TRADE")
        }

        flowFactory =
            FlowFactory(
                this,
                tradeFlowTitleProvider
            )
        flowActionFactory =
            FlowActionFactory(
                this,
                this
            )
        flowNextFactory =
            FlowNextFactory(
                this,
                tradeNextFlowTitleProvider
            )
        flowFutureFactory =
            FlowFutureFactory(
                this
            )

        // The lambda passes all four values to onGetInitData, which takes them as non-null and
        // caches them before drawing.
        combineLiveData(
            configViewModel.defaultCurrency,
            profileViewModel.profile,
            payWayViewModel.payWay,
            tradeViewModel.tradeDetail
        ) { defaultCurrency, profile, payWay, trade ->
            onGetInitData(
                defaultCurrency,
                profile,
                payWay,
                trade
            )
        }

        // The four load-progress flags are merged into one flag that drives the shared progress
        // bar.
        combineLiveDataProgress(
            *arrayOf(
                configViewModel.getDefaultCurrencyProgress,
                profileViewModel.getProfileProgress,
                payWayViewModel.getPayWayProgress,
                tradeViewModel.getTradeDetailProgress
            )
        ) {
            onGetInitDataProgress(it)
        }

        // Errors from the four loads go to onGetInitDataError, which shows them through
        // showFinishAlertDialog.
        combineLiveDataSingleFirst(
            *arrayOf(
                configViewModel.getDefaultCurrencyError,
                profileViewModel.getProfileError,
                payWayViewModel.getPayWayError,
                tradeViewModel.getTradeDetailError
            )
        ) {
            onGetInitDataError(it)
        }

        // Only three loads start here. The trade detail is requested by refresh() in onResume,
        // which always follows onCreate.
        configViewModel.getDefaultCurrency()
        profileViewModel.getProfile()
        payWayViewModel.getReceivePayWay()

        // The countdown ticks relabel and disable the cancel button, and the end event enables it
        // again.
        observe(bookingTimeLockViewModel.countdown) { onTimeUpdate(it) }
        observe(bookingTimeLockViewModel.end) { onTimeEnd() }

        // Results of cancel confirmation and coin sends arrive here, whichever step started them.
        observe(tradeActionViewModel.confirmCancelTradeSuccess) { onConfirmCancelTradeSuccess(it) }
        observe(tradeActionViewModel.confirmCancelTradeError) { onConfirmCancelTradeError(it) }
        observe(tradeActionViewModel.sendCoinSuccess) { onSendCoinSuccess(it) }
        observe(tradeActionViewModel.sendCoinError) { onSendCoinError(it) }
        observe(tradeActionViewModel.progress) { onProgress(it!!) }

        // The receiver is bound to this tradeId and refreshes the trade detail on each matching
        // push; it is registered in onResume.
        pushReceiver =
            PushReceiver(
                tradeId
            ) {
                refresh()
            }

        // Sets a white arrow as the navigation icon, which acts as back.
        toolbar.let {
            val materialMenu = MaterialMenuDrawable(
                this,
                Color.WHITE,
                MaterialMenuDrawable.Stroke.THIN
            )
            materialMenu.iconState = MaterialMenuDrawable.IconState.ARROW
            it.navigationIcon = materialMenu
            it.setNavigationOnClickListener { onBackPressed() }
        }

        chatButton.setOnClickListener { onActionChat() }
    }

    /**
     * Registering here and calling refresh means that coming back to the screen always fetches the
     * current trade state from the server.
     */
    override fun onResume() {
        super.onResume()
        LocalBroadcastTool.register(
            this,
            pushReceiver,
            "ACTION_RECEIVE_PUSH"
        )
        refresh()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastTool.unregister(
            this,
            pushReceiver
        )
    }

    /**
     * Handles the screens launched below. Request 1 is cancel, 2 is notify, 3 is rating and 4 is
     * adding a pay way.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )

        // Requests 1 to 3 all return the updated trade under "RESULT_TRADE". When it is present it
        // replaces the cache and the steps are redrawn without a server call; with no extra,
        // nothing changes.
        if ((requestCode == 1 && resultCode == Activity.RESULT_OK)
            || (requestCode == 2 && resultCode == Activity.RESULT_OK)
            || (requestCode == 3 && resultCode == Activity.RESULT_OK)
        ) {
            data?.let { intent ->
                val tempTrade: Trade? = intent.getParcelableExtra("RESULT_TRADE")
                tempTrade?.let {
                    trade = it
                    setupFlow(
                        it,
                        isSeller
                    )
                }
            }
        }

        // Request 4 comes back from adding a pay way. Cancelling reopens the "no pay way" prompt,
        // so the buyer is asked again until one is added or the trade is cancelled. Success
        // retries the notify step with the pay way that came back.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_CANCELED) {
                showPayWayEmptyDialog()
            }

            if (resultCode == Activity.RESULT_OK) {
                // payWay is replaced only if the extra is present. onActionNotifyPay checks again,
                // so a returned way that still lacks the trade's buyerTradeWay brings the prompt
                // back.
                data?.getParcelableExtra<PayWay>("RESULT_PAY_WAY")?.let { payWay = it }
                onActionNotifyPay()
            }
        }
    }

    /**
     * Caches all four values so the action handlers can use them later, then draws the screen.
     */
    private fun onGetInitData(
        defaultCurrency: Currency,
        profile: Profile,
        payWay: PayWay,
        trade: Trade
    ) {
        this.defaultCurrency = defaultCurrency
        this.profile = profile
        this.payWay = payWay
        this.trade = trade
        initUI(
            defaultCurrency,
            profile,
            trade
        )
    }

    /**
     * Uses the same progressBar as onProgress, so whichever flag arrives last decides whether it
     * is visible.
     */
    private fun onGetInitDataProgress(progress: Boolean) {
        progressBar.visibility = if (progress) View.VISIBLE else View.GONE
    }

    private fun onGetInitDataError(exception: Throwable) {
        handleException(exception) { message ->
            showFinishAlertDialog(message)
        }
    }

    /**
     * Decides the user's role in the trade, then draws the title, chat dot, header and steps, in
     * that order.
     */
    private fun initUI(
        defaultCurrency: Currency,
        profile: Profile,
        trade: Trade
    ) {

        // For example, profile.id "u1" and trade.userId "u1" make the user the seller: the title
        // becomes flow_title_appraise and the header shows the buyer.
        isSeller = profile.id == trade.userId

        toolbar.title = getString(if (isSeller) R.string.flow_title_appraise else R.string.flow_title_buy)
        chatDot.visibility = if (trade.hasTradeBoardNotView) View.VISIBLE else View.GONE
        setupHeaderInfo(
            defaultCurrency,
            trade
        )
        setupFlow(
            trade,
            isSeller
        )
    }

    /**
     * Fills the header from the trade. Every label that depends on the role reads isSeller, so
     * initUI must set it first.
     */
    private fun setupHeaderInfo(
        defaultCurrency: Currency,
        trade: Trade
    ) {
        tradeIdText.text = trade.id

        // With a null bookDate the date text is left as it was.
        trade.bookDate?.let {
            tradeDateText.text = Rule.formatDateTime(it)
        }

        sellerTitle.text = getString(if (isSeller) R.string.to_account else R.string.sell_account)
        // The header always names the other party: a seller sees the buyer's nickname and id, and
        // a buyer sees the seller's.
        sellerText.text = if (isSeller) {
            String.format(
                "%s %s",
                trade.buyerNickName,
                trade.getBuyerId()
            )
        } else {
            String.format(
                "%s %s",
                trade.sellerNickName,
                trade.getSellerId()
            )
        }

        // Opens the other party's page, which is bookUserId for a seller and the trade owner's
        // userId for a buyer.
        targetUserLayout.setOnClickListener {
            startActivity(
                UserPageActivity.startIntent(
                    this,
                    if (isSeller) trade.bookUserId!! else trade.userId
                )
            )
        }

        // Sellers see the amount followed by the sell fee label and the fee in brackets; buyers
        // see only the amount.
        totalCountText.text = if (isSeller) {
            String.format(
                "%s CGP ( %s %s CGP )",
                Rule.formatUnitTokenToDisplay(trade.amount),
                getString(R.string.sell_fee),
                Rule.nomalFormat.format(
                    Rule.formatUnitTokenToToken(trade.sellFee)
                )
            )
        } else {
            String.format(
                "%s CGP",
                Rule.formatUnitTokenToDisplay(trade.amount)
            )
        }

        // The trade amount shown converted into the default currency.
        buyAmountText.text = Rule.calculatorUnitTokenToCurrencyDisplayNonSign(
            trade.amount,
            defaultCurrency
        )

        // setupReceiveAccount sets payWayInfoText visibility, and the branch below then sets it
        // again from the same buyerTradeWay. A value outside 0 to 2 leaves payWayText unchanged
        // and falls into the bank info branch.
        setupReceiveAccount(trade)

        // 0 and 1 are the QR code based ways (AliPay, WeChat)
        if (trade.buyerTradeWay == 0 || trade.buyerTradeWay == 1) {
            qrCodeImg.visibility = View.VISIBLE
            payWayInfoText.visibility = View.GONE

            qrCodeImg.setOnClickListener {
                onQrCodeClick(trade)
            }
        } else {
            qrCodeImg.visibility = View.GONE
            payWayInfoText.visibility = View.VISIBLE
            payWayInfoText.text = trade.sellerPayWay.bankInfo("\n")
        }
    }

    /**
     * Picks the seller's QR image that matches the buyer's way; any other way gives null, and no
     * dialog opens.
     */
    private fun onQrCodeClick(trade: Trade) {
        val qrCode = when (trade.buyerTradeWay) {
            0 -> {
                trade.sellerPayWay.aliPayQRCode
            }
            1 -> {
                trade.sellerPayWay.weChatQRCode
            }
            else -> {
                null
            }
        }
        qrCode?.let {
            ImageBlurDialog.qrCodeInstance(it)
                .show(supportFragmentManager, "ImageBlurDialog")
        }
    }

    /**
     * Sets the "pay to" label for the three known ways; only way 2 shows the seller's bank info as
     * text.
     */
    private fun setupReceiveAccount(trade: Trade) {
        when (trade.buyerTradeWay) {
            2 -> {
                payWayText.text = getString(R.string.to_bank)
                payWayInfoText.text = trade.sellerPayWay.bankInfo("\n")
                payWayInfoText.visibility = View.VISIBLE
            }
            1 -> {
                payWayText.text = getString(R.string.to_wechat)
                payWayInfoText.visibility = View.GONE
            }
            0 -> {
                payWayText.text = getString(R.string.to_alipay)
                payWayInfoText.visibility = View.GONE
            }
        }
    }

    /**
     * The transition starts before the views are removed, so clearing and rebuilding animate
     * together.
     */
    private fun setupFlow(
        trade: Trade,
        isSeller: Boolean
    ) {
        TransitionManager.beginDelayedTransition(flowContainer, CgpTransition())
        // The container is cleared and rebuilt only when tradeNotice is set; otherwise the steps
        // drawn earlier stay. The four factories are then called in a fixed order, each with the
        // same container, trade and role.
        if (trade.tradeNotice != null) {
            flowContainer.removeAllViews()
            flowFactory.genFlowItem(
                flowContainer,
                trade,
                isSeller
            )
            flowNextFactory.genNextFlowItem(
                flowContainer,
                trade,
                isSeller
            )
            flowActionFactory.genActionFlowItem(
                flowContainer,
                trade,
                isSeller
            )
            flowFutureFactory.genFutureFlow(
                flowContainer,
                trade,
                isSeller
            )
        }
    }

    private fun onProgress(progress: Boolean) {
        progressBar.visibility = if (progress) View.VISIBLE else View.GONE
    }

    /**
     * For example, a time of "04:59" gives "04:59 " followed by the cancel_countdown text, and the
     * button stays disabled until the timer ends.
     */
    private fun onTimeUpdate(time: String) {
        this.cancelButton?.let {
            it.text = String.format("%s %s", time, getString(R.string.cancel_countdown))
            it.isEnabled = false
        }
    }

    private fun onTimeEnd() {
        this.cancelButton?.let {
            it.text = getString(R.string.cancel_order)
            it.isEnabled = true
        }
    }

    /**
     * Called from the PIN dialog opened by onActionPay. The outcome comes back through the
     * sendCoin observers set in onCreate.
     */
    fun onGetPIN(pin: String) {
        tradeActionViewModel.sendCoin(tradeId, pin)
    }

    /**
     * Redraws the steps from the returned trade, then shows a dialog the user cannot dismiss,
     * whose only button opens rating (request 3).
     */
    private fun onSendCoinSuccess(trade: Trade) {
        this.trade = trade
        setupFlow(
            trade,
            isSeller
        )
        MaterialDialog(this).show {
            cancelable(false)
            message(
                text = String.format(
                    getString(R.string.trade_seller_pay_success),
                    Rule.formatUnitTokenToDisplay(trade.amount)
                )
            )
            positiveButton(R.string.rating_goto) {
                onActionRating()
            }
        }
    }

    /**
     * After the alert the trade is fetched again so the steps match the server state.
     */
    private fun onSendCoinError(exception: Throwable) {
        handleException(exception) { message ->
            showDefaultAlertDialog(message)
            refresh()
        }
    }

    /**
     * Takes the trade returned by the server as the new cache and redraws the steps with it.
     */
    private fun onConfirmCancelTradeSuccess(trade: Trade) {
        this.trade = trade
        setupFlow(
            trade,
            isSeller
        )
    }

    private fun onConfirmCancelTradeError(exception: Throwable) {
        handleException(exception) { message ->
            showDefaultAlertDialog(message)
            refresh()
        }
    }

    /**
     * The factory hands over its button so timer ticks can update it. The timer starts from
     * bookDate and is skipped when trade or bookDate is null.
     */
    override fun onActionCountDown(actionButton: Button) {
        this.cancelButton = actionButton

        trade?.bookDate?.let {
            bookingTimeLockViewModel.startTimer(it)
        }
    }

    /**
     * Opens the cancel screen with request 1; the updated trade comes back under "RESULT_TRADE".
     */
    override fun onActionCancel() {
        trade?.let {
            startActivityForResult(
                TradeCancelActivity.getStartIntentForResult(
                    this,
                    it,
                    "RESULT_TRADE"
                ),
                1
            )
        }
    }

    /**
     * Asks for confirmation first; only the positive button sends the cancel confirmation for
     * tradeId.
     */
    override fun onActionConfirmCancel() {
        MaterialDialog(this).show {
            message(R.string.cancel_order_confirm)
            positiveButton(R.string.trade_cancel_confirm) {
                tradeActionViewModel.confirmCancelTrade(tradeId)
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * Two steps: a confirmation dialog, then the PIN dialog, whose PIN goes to onGetPIN.
     */
    override fun onActionPay() {
        MaterialDialog(this).show {
            message(R.string.confir_transfer_pin_msg)
            positiveButton(R.string.input_pin) {
                InputPinDialog.newInstance().apply {
                    onGetPin { pin -> onGetPIN(pin) }
                }.show(
                    supportFragmentManager,
                    "InputPinDialog"
                )
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * The buyer's receive pay way must cover the trade's buyerTradeWay. If it does not, the
     * add-pay-way prompt is shown; otherwise the notify screen opens with request 2.
     */
    override fun onActionNotifyPay() {
        if (!payWay!!.hasBuyerTradeWay(trade!!.buyerTradeWay)) {
            showPayWayEmptyDialog()
        } else {
            trade?.let {
                startActivityForResult(
                    TradeNotifyActivity.getStartIntentForResult(
                        this,
                        it,
                        payWayPosition,
                        "RESULT_TRADE"
                    ),
                    2
                )
            }
        }
    }

    /**
     * Rating also returns the updated trade under "RESULT_TRADE", handled as request 3.
     */
    override fun onActionRating() {
        startActivityForResult(
            RatingActivity.getStartIntentForResult(
                this,
                tradeId,
                isSeller,
                "RESULT_TRADE"
            ),
            3
        )
    }

    /**
     * Objection details are shown on the trade's chat board.
     */
    override fun onActionObjectionDetail() {
        onActionChat()
    }

    fun onActionChat() {
        startActivity(
            BoardActivity.startIntent(
                this,
                tradeId
            )
        )
    }

    /**
     * The prompt cannot be dismissed. The positive button opens AddPayWayActivity for the trade's
     * buyerTradeWay with request 4, and the negative button has no handler here, so it only closes
     * the dialog.
     */
    private fun showPayWayEmptyDialog() {
        trade?.let { currentTrade ->
            MaterialDialog(this).show {
                cancelable(false)
                message(R.string.pay_way_none_msg)
                positiveButton(R.string.alert_position) {
                    startActivityForResult(
                        AddPayWayActivity.getStartIntentForResult(
                            this@TradeFlowActivity,
                            currentTrade.buyerTradeWay,
                            "RESULT_PAY_WAY"
                        ),
                        4
                    )
                }
                negativeButton(R.string.cancel_trade)
            }
        }
    }

    /**
     * Fetches only the trade detail again; the new value reaches the screen through
     * tradeViewModel.tradeDetail, which feeds the combined observer set up in onCreate.
     */
    private fun refresh() {
        tradeViewModel.getTradeDetail(tradeId)
    }
}
