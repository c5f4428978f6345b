/*
 * Shows the details of one sell post, identified by an ID passed in the launching intent, and lets
 * the user cancel it. onCreate reads the ID and wires the combined currency, trade-detail and
 * profile streams to onGetInitData. It also wires their progress flags to one progress bar and
 * their errors to a closing alert, then starts the three loads. When the data arrives, initUI
 * fills the text views and reveals the cancel button. Cancelling goes through a confirmation
 * dialog to TradeActionViewModel, whose success, progress and error streams make the screen toast
 * and finish, toggle the default progress bar or show an alert.
 */
package io.ixtedor.screen.post

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager

import com.afollestad.materialdialogs.MaterialDialog
import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.gone
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.Currency
import io.ixtedor.model.Profile
import io.ixtedor.model.Trade
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.viewmodel.TradeActionViewModel
import io.ixtedor.viewmodel.TradeViewModel
import io.ixtedor.widget.transition.CgpTransition

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.koin.android.viewmodel.ext.android.viewModel

class PostDetailActivity: BaseActivity() {

    companion object {
        private const val EXTRA_TRADE_ID = "EXTRA_TRADE_ID"

        /**
         * Callers should start the screen through this intent so that EXTRA_TRADE_ID is present;
         * onCreate needs it to initialise tradeId before the detail request.
         */
        fun getStartIntent(context: Context, tradeId: String): Intent {
            return Intent(context, PostDetailActivity::class.java).apply {
                putExtra(EXTRA_TRADE_ID, tradeId)
            }
        }
    }

    /** ViewModels */
    private val configViewModel: ConfigViewModel by viewModel()
    private val tradeViewModel: TradeViewModel by viewModel()
    private val tradeActionViewModel: TradeActionViewModel by viewModel()
    private val profileViewModel: ProfileViewModel by viewModel()

    /** 当前显示的交易订单ID */
    private lateinit var tradeId: String
    /** 当前显示的交易订单 */
    private var trade: Trade? = null
    /** 默认显示的法币 */
    private var defaultCurrency: Currency? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_post_detail)

        // get tradeId
        intent?.let {
            // tradeId is lateinit, so it must be set here before it is read below to request the
            // trade detail.
            tradeId = it.getStringExtra(EXTRA_TRADE_ID)
        }

        // init data
        combineLiveData(
            configViewModel.defaultCurrency,
            tradeViewModel.tradeDetail,
            profileViewModel.profile
        ) { currency, trade, profile ->
            onGetInitData(trade, currency, profile)
        }
        // Four progress flags drive a single progress bar through one boolean.
        combineLiveDataProgress(
            configViewModel.getDefaultCurrencyProgress,
            tradeViewModel.getTradeDetailProgress,
            tradeViewModel.userTradeFeeProgress,
            profileViewModel.getProfileProgress
        ) {
            onGetInitDataProgressChange(it)
        }
        // Errors from the four initial loads all go to one handler; a failed load leaves nothing
        // to show, so that handler uses a closing alert.
        combineLiveDataSingleFirst(
            configViewModel.getDefaultCurrencyError,
            tradeViewModel.getTradeDetailError,
            tradeViewModel.userTradeFeeError,
            profileViewModel.getProfileError
        ) {
            onGetInitDataError(it)
        }

        // 获取默认法币
        configViewModel.getDefaultCurrency()

        // 获取订单详情
        val tradeIdValue = tradeId
        // Observers are registered before the loads start, so results delivered by these calls
        // reach the combined handlers.
        tradeViewModel.getTradeDetail(tradeIdValue)

        // 获取用户资料
        profileViewModel.getProfile()

        // tradeActionViewModel
        observe(tradeActionViewModel.cancelTradeSuccess) {
            this.onTradeSuccess()
        }
        observe(tradeActionViewModel.progress) {
            // The progress value is asserted non-null before it is passed on as a Boolean.
            this.onCancelTradeProgress(it!!)
        }
        observe(tradeActionViewModel.cancelTradeError) {
            this.onCancelTradeError(it!!)
        }

        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        toolBar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        // cancelPostButton
        val cancelButton = findViewById<AppCompatButton>(R.id.cancelPostButton)
        cancelButton.setOnClickListener {
            this.onCancelPostClick()
        }
    }

    /****
     ****  ConfigViewModel
     ****/
    /** 获取到交易订单详情和默认法币 */
    private fun onGetInitData(trade: Trade, defaultCurrency: Currency, profile: Profile) {
        // The trade and currency are kept in fields as well as being passed straight on to initUI.
        this.trade = trade
        this.defaultCurrency = defaultCurrency
        this.initUI(trade, defaultCurrency, profile)
    }
    /** 获取初始数据进度改变 */
    private fun onGetInitDataProgressChange(isShowing: Boolean) {
        val progress: ProgressBar = findViewById<MaterialProgressBar>(R.id.progressBar)
        progress.visibility = if(isShowing) View.VISIBLE else View.GONE
    }
    /** 获取初始数据出错 */
    private fun onGetInitDataError(error: Throwable) {
        // Unlike cancel failures, which use the default alert, a load failure uses
        // showFinishAlertDialog.
        this.handleException(error) { message ->
            this.showFinishAlertDialog(message)
        }
    }

    /****
     ****  UI
     ****/
    private fun initUI(trade: Trade, currency: Currency, user: Profile) {
        // rootView 初始化视图
        val rootView = findViewById<ConstraintLayout>(R.id.root)
        // This must run before the views below change, so those changes are animated within the
        // root layout.
        TransitionManager.beginDelayedTransition(rootView, CgpTransition())

        // post date 发布时间
        val postDateText = findViewById<AppCompatTextView>(R.id.postDateText)
        postDateText.text = Rule.formatDateYear(trade.createDate)

        // post id 发布单号
        val postIdText = findViewById<AppCompatTextView>(R.id.postIdText)
        postIdText.text = trade.id

        // receive way
        val recieveWayText = findViewById<AppCompatTextView>(R.id.receiveWayText)
        // Maps the buyer's trade way code to a label: 0 is Alipay, 1 is WeChat and 2 is bank card.
        when(trade.buyerTradeWay) {
            0 -> {
                recieveWayText.text = getString(R.string.alipay)
            }
            1 -> {
                recieveWayText.text = getString(R.string.wechat)
            }
            2 -> {
                recieveWayText.text = getString(R.string.bank_card)
            }
            else -> {
                recieveWayText.text = getString(0)
            }
        }

        // sell coins count
        val sellCoinCountText = findViewById<AppCompatTextView>(R.id.sellCountText)
        // The raw unit amount is converted by Rule to a display value and suffixed with the token
        // name.
        sellCoinCountText.text = String.format("%s CGP", Rule.formatUnitTokenToDisplay(trade.amount))

        // receive amount
        val receiveAmountText = findViewById<AppCompatTextView>(R.id.receiveAmountText)
        // Rule converts the same amount with the default currency's data, and the result is
        // prefixed with a yuan sign.
        receiveAmountText.text = String.format("￥%s", Rule.calculatorUnitTokenToCurrencyDisplayNonSign(trade.amount, currency))

        // memo
        if (trade.remark.isNullOrEmpty()) {
            val memoTitleText = findViewById<AppCompatTextView>(R.id.memoTitle)
            memoTitleText.gone()
            val memoText = findViewById<AppCompatTextView>(R.id.memoText)
            memoText.gone()
        } else {
            val memoText = findViewById<AppCompatTextView>(R.id.memoText)
            memoText.text = trade.remark
        }

        // fee
        val feeRateText = findViewById<AppCompatTextView>(R.id.feeRateText)
        val feeCGP = Rule.nomalFormat.format(Rule.formatUnitTokenToToken(trade.sellFee))
        // The stored rate is divided by ten and any fraction is dropped. For example, a
        // sellFeeRate of 25 shows as 2％.
        val feeRateString = String.format("%s CGP（%s：%s％）", feeCGP, getString(R.string.rate), trade.sellFeeRate.div(10).toInt())
        feeRateText.text = feeRateString

        val cancelButton = findViewById<AppCompatButton>(R.id.cancelPostButton)
        // In this code the cancel button is made visible only here, so cancelling is offered once
        // the initial data has been shown.
        cancelButton.visibility = View.VISIBLE
    }

    /** 取消订单 */
    private fun onCancelPostClick() {
        // 显示取消订单提示框
        MaterialDialog(this).show {
            message(R.string.cancel_post_content)
            negativeButton(R.string.back)
            positiveButton(R.string.cancel_post) {
                // 取消订单
                showDefaultProgressBar()
                // The progress bar is shown at once on confirmation; the progress observer later
                // dismisses it when the view model reports false.
                tradeActionViewModel.cancelTrade(tradeId, "")
            }
        }
    }
    /** 取消订单成功 */
    private fun onTradeSuccess() {
        Toast.makeText(this, R.string.cancel_post_success, Toast.LENGTH_LONG).show()
        // After a successful cancel the post is gone, so the screen closes instead of refreshing.
        finish()
    }
    /** 取消订单进度改变 */
    private fun onCancelTradeProgress(isShowing: Boolean) {
        if (isShowing) {
            // This shares the same default progress bar that the confirmation callback has already
            // shown.
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }
    /** 取消订单失败 */
    private fun onCancelTradeError(error: Throwable) {
        // The screen stays open after a failed cancel, so the user can retry.
        this.handleException(error) { message ->
            showDefaultAlertDialog(message)
        }
    }

}
