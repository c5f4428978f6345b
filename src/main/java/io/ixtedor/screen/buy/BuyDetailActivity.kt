/*
 * Shows the detail page of a trade offered for sale and lets the signed-in user book it. On start
 * it reads the trade id from the launching intent, requests the default currency, the receiving
 * pay way, the trade detail and the profile, and hands the combined values to initUI, which fills
 * the seller header, price, amount, pay method and remark. The buy button runs a chain of checks
 * on the cached pay way, trade and profile before opening BuyConfirmBlurDialog, whose confirm
 * callback books the trade. A booked trade moves on to CheckPaymentActivity, and a paid one to
 * TradeFlowActivity.
 */
package io.ixtedor.screen.buy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.transition.TransitionManager

import com.afollestad.materialdialogs.MaterialDialog
import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.android.material.appbar.AppBarLayout

import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.Currency
import io.ixtedor.model.PayWay
import io.ixtedor.model.Profile
import io.ixtedor.model.Trade
import io.ixtedor.model.hasBuyerTradeWay
import io.ixtedor.model.isEmpty
import io.ixtedor.provider.image.loadImageId
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.screen.notify.CheckPaymentActivity
import io.ixtedor.screen.payway.AddPayWayActivity
import io.ixtedor.screen.profile.UserPageActivity
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.FollowViewModel
import io.ixtedor.viewmodel.PayWayViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.viewmodel.TradeActionViewModel
import io.ixtedor.viewmodel.TradeViewModel
import io.ixtedor.widget.transition.CgpTransition

import org.koin.android.viewmodel.ext.android.viewModel

class BuyDetailActivity : BaseActivity(), BuyConfirmBlurDialog.Callback {

    private val configViewModel: ConfigViewModel by viewModel()
    private val profileViewModel: ProfileViewModel by viewModel()
    private val tradeViewModel: TradeViewModel by viewModel()
    private val tradeActionViewModel: TradeActionViewModel by viewModel()
    private val payWayViewModel: PayWayViewModel by viewModel()
    private val followViewModel: FollowViewModel by viewModel()

    /**
     * Set from the intent extra in onCreate; it has to be assigned before getTradeCreateById and
     * before any later refresh or booking that reuses it.
     */
    private lateinit var tradeId: String

    /**
     * trade, profile and payWay stay null until the first combined data arrives, so click and
     * dialog handlers check them and do nothing before that.
     */
    private var trade: Trade? = null

    private var profile: Profile? = null

    private var payWay: PayWay? = null

    companion object {
        private const val PARAM_TRADE_ID = "PARAM_TRADE_ID"

        /**
         * Builds the only intent this screen reads; the id is stored under PARAM_TRADE_ID and read
         * back in onCreate.
         */
        fun startIntent(context: Context, tradeId: String): Intent {
            return Intent(context, BuyDetailActivity::class.java).apply {
                putExtra(PARAM_TRADE_ID, tradeId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_detail)

        intent?.run {
            tradeId = getStringExtra(PARAM_TRADE_ID)
        }

        // Each time this callback runs, its four values are cached and the page is redrawn through
        // onGetInitData.
        combineLiveData(
                configViewModel.defaultCurrency,
                profileViewModel.profile,
                payWayViewModel.payWay,
                tradeViewModel.tradeDetail
        ) { defaultCurrency, profile, payWay, tradeDetail ->
            onGetInitData(defaultCurrency, payWay, tradeDetail, profile)
        }

        configViewModel.getDefaultCurrency()
        payWayViewModel.getReceivePayWay()
        tradeViewModel.getTradeCreateById(tradeId)
        profileViewModel.getProfile()

        // The load progress of all four requests drives one spinner; the follow progress below
        // drives the same spinner through onProgressChange.
        combineLiveDataProgress(
                configViewModel.getDefaultCurrencyProgress,
                payWayViewModel.getPayWayProgress,
                tradeViewModel.getTradeDetailProgress,
                profileViewModel.getProfileProgress) {
            onProgressChange(it)
        }

        // The load errors go to onGetInitDataError, which shows a dialog and closes the screen.
        combineLiveDataSingleFirst(
                configViewModel.getDefaultCurrencyError,
                payWayViewModel.getPayWayError,
                tradeViewModel.getTradeDetailError,
                profileViewModel.getProfileError) {
            onGetInitDataError(it)
        }

        // Booking uses its own progress dialog, kept apart from the page spinner.
        observe(tradeActionViewModel.bookingTrade, ::onBookingTradeSuccess)
        observe(tradeActionViewModel.progress, ::onTradeActionProgress)
        observe(tradeActionViewModel.bookingTradeError, ::onBookingTradeError)

        observe(followViewModel.updateFollowSuccess) { onUpdateFollowSuccess() }
        observe(followViewModel.updateFollowError, ::onUpdateFollowError)
        observe(followViewModel.isProgress, ::onProgressChange)

        val navigationIconState = MaterialMenuDrawable.IconState.ARROW
        findViewById<Toolbar>(R.id.toolbar).setupNavigation(navigationIconState) { finish() }

        // Fade the user header out as the app bar collapses
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener { appBarLayout, offset ->
            val scrollRange = appBarLayout.totalScrollRange
            // offset runs from 0 when the bar is expanded to -totalScrollRange when it is
            // collapsed. With a range of 200 and an offset of -50, alpha is (200 - 50) / 200 =
            // 0.75, and it falls to 0 at full collapse.
            findViewById<View>(R.id.userPageLayout).alpha = (scrollRange + offset).toFloat() / scrollRange
        }

        findViewById<AppCompatButton>(R.id.buyButton).setOnClickListener { onBuyClicked() }
    }

    /**
     * profile and payWay are stored in the same step, so whenever payWay is non-null profile is
     * too, which the profile!! in onBuyClicked depends on.
     */
    private fun onGetInitData(defaultCurrency: Currency, payWay: PayWay, tradeDetail: Trade, profile: Profile) {
        this.payWay = payWay
        this.trade = tradeDetail
        this.profile = profile

        initUI(defaultCurrency, tradeDetail)
    }

    private fun initUI(defaultCurrency: Currency, tradeDetail: Trade) {
        // Animates the view changes made in the rest of this method with CgpTransition.
        TransitionManager.beginDelayedTransition(findViewById<CoordinatorLayout>(R.id.root), CgpTransition())

        this.trade = tradeDetail

        if (tradeDetail.hasSellerIcon()) {
            loadImageId(tradeDetail.sellerIcon!!, findViewById(R.id.avatarImg))
        }

        // Tapping the header opens the page of the user whose id is on the trade.
        findViewById<AppBarLayout>(R.id.appBarLayout).setOnClickListener {
            startActivity(UserPageActivity.startIntent(this, tradeDetail.userId))
        }

        findViewById<TextView>(R.id.sellerNickNameText).text = tradeDetail.sellerNickName
        findViewById<TextView>(R.id.sellerEmailText).text = tradeDetail.getSellerId()
        findViewById<RatingBar>(R.id.ratingBar).rating = tradeDetail.rating
        // Wraps the count in parentheses, so a count of 12 shows as "(12)".
        findViewById<TextView>(R.id.ratingCountText).text = String.format("(%s)", tradeDetail.ratingCount)
        // The same token amount is shown twice: converted to the default currency here, and as a
        // token figure on the next line.
        findViewById<AppCompatTextView>(R.id.sellPriceText).text = Rule.calculatorUnitTokenToCurrencyDisplay(tradeDetail.amount, defaultCurrency)
        findViewById<AppCompatTextView>(R.id.amountText).text = Rule.formatUnitTokenToDisplay(tradeDetail.amount)
        findViewById<TextView>(R.id.tradeIdText).text = tradeDetail.id

        val payWayText = findViewById<TextView>(R.id.payWayText)
        payWayText.movementMethod = LinkMovementMethod.getInstance()
        payWayText.text = genPayWayString(tradeDetail)

        // A null or empty remark hides both the label and the text, not just the text.
        if (tradeDetail.remark.isNullOrEmpty()){
            findViewById<TextView>(R.id.sellerMemo).visibility = View.GONE
            findViewById<TextView>(R.id.sellerMemoText).visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.sellerMemoText).text = tradeDetail.remark
        }

        // The buy button is shown only after a trade has been drawn.
        findViewById<Button>(R.id.buyButton).visibility = View.VISIBLE
    }

    private fun onGetInitDataError(throwable: Throwable) {
        handleException(throwable) {
            showFinishAlertDialog(it)
        }
    }

    private fun onUpdateFollowSuccess() {
        tradeViewModel.getTradeCreateById(tradeId)
    }

    /**
     * The dialog appears only when the throwable carries a message of its own.
     */
    private fun onUpdateFollowError(throwable: Throwable) {
        handleException(throwable) { message ->
            throwable.message?.let {
                showDefaultAlertDialog(message)
            }
        }
    }

    private fun onProgressChange(isShow: Boolean) {
        // The spinner takes the place of the exchange icon, and INVISIBLE keeps the icon's space
        // so the layout does not shift.
        findViewById<ProgressBar>(R.id.progressBar).visibility = if (isShow) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.exchangeImg).visibility = if (isShow) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Not cancelable: the user must either add a pay way, using request code 2 and the trade's
     * buyer trade way, or cancel, which closes the screen.
     */
    private fun showPayWayEmptyDialog() {
        this.trade?.let { tradeDetail ->
            MaterialDialog(this).cancelable(false).show {
                message(R.string.PayWay_0_5)
                negativeButton(R.string.Grobal_Cancel) { finish() }
                positiveButton(R.string.Global_Add_PayMethod) {
                    val intent = AddPayWayActivity.getStartIntentForResult(this@BuyDetailActivity, tradeDetail.buyerTradeWay, "RESULT_PAY_WAY")
                    startActivityForResult(intent, 2)
                }
            }
        }
    }

    /**
     * The checks run in this order: the pay way must cover the trade's buyer trade way and must
     * not be empty, otherwise the add-pay-way dialog opens; a trade posted by the user's own
     * profile id is refused; only then does the confirm dialog open.
     */
    private fun onBuyClicked() {
        this.payWay?.let { payWay ->
            this.trade?.let {
                if (payWay.hasBuyerTradeWay(it.buyerTradeWay)) {
                    if (payWay.isEmpty()) {
                        showPayWayEmptyDialog()
                    } else {
                        val profile = profile!!
                        if (profile.id == it.userId) {
                            showDefaultAlertDialog(getString(R.string.buy_self_error))
                        } else {
                            BuyConfirmBlurDialog.instance().show(supportFragmentManager, "BuyConfirmBlurDialog")
                        }
                    }
                } else {
                    showPayWayEmptyDialog()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2: adding a pay way, 1: checking the payment of a booked trade
        if (requestCode == 2) {
            // A cancelled add brings the dialog back, so the user keeps facing the same choice
            // until they add a pay way or leave.
            if (resultCode == Activity.RESULT_CANCELED) {
                showPayWayEmptyDialog()
            }
            if (resultCode == Activity.RESULT_OK) {
                // A new pay way is fetched again and reaches payWay through the combined observer
                // in onCreate.
                payWayViewModel.getReceivePayWay()
            }
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A successful payment check must return the trade under this key, because data is
            // dereferenced without a null check.
            val trade = data!!.getParcelableExtra<Trade>("RESULT_KEY_TRADE")
            startActivity(TradeFlowActivity.startIntent(this, trade.id))
            finish()
        }
    }

    /**
     * Maps buyerTradeWay 0, 1 and 2 to the Alipay, WeChat and bank card labels; any other value
     * leaves the text empty.
     */
    private fun genPayWayString(trade: Trade): String {
        var str = ""
        when (trade.buyerTradeWay) {
            0 -> {
                val alipay = getString(R.string.alipay)
                str = alipay
            }
            1 -> {
                val wechat = getString(R.string.wechat)
                str = wechat
            }
            2 -> {
                val bankCard = getString(R.string.bank_card)
                str = bankCard
            }
        }

        return str
    }

    /**
     * Called by BuyConfirmBlurDialog when the user confirms the purchase; the trade is booked by
     * the id taken from the intent.
     */
    override fun onTradeBuyConfirm() {
        tradeActionViewModel.bookingTrade(tradeId)
    }

    private fun onBookingTradeSuccess(trade: Trade) {
        Toast.makeText(this, R.string.Long_Notice, Toast.LENGTH_LONG).show()
        finish()
        // The booked trade is passed on with the result key that onActivityResult reads back under
        // request code 1.
        val intent = CheckPaymentActivity.startIntent(this, trade, "RESULT_KEY_TRADE")
        startActivityForResult(intent, 1)
    }

    private fun onTradeActionProgress(isShow: Boolean) {
        if (isShow) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    /**
     * Booking failures only show an alert, and the screen stays open so the user can try again.
     */
    private fun onBookingTradeError(throwable: Throwable) {
        handleException(throwable) {
            showDefaultAlertDialog(it)
        }
    }
}
