/*
 * Pays a merchant order with the user's coins. onCreate reads the merchant and order ids from the
 * intent and starts four loads: currency, coin, profile and order detail. Their results, progress
 * flags and errors are each merged into one handler. The order detail fills the screen and sets
 * orderId, merchantName and eventId, which are saved across recreation. Send asks for a PIN and
 * then calls sendCoinToMerchant; on success a completion dialog leads to bonus dialogs, which
 * finish the activity when completed, or finishes it directly when there is no bonus.
 */
package io.ixtedor.screen.merchant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.balysv.materialmenu.MaterialMenuDrawable
import com.crashlytics.android.Crashlytics
import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.Bonus
import io.ixtedor.model.Coin
import io.ixtedor.model.Currency
import io.ixtedor.model.MerchantHistory
import io.ixtedor.model.MerchantOrder
import io.ixtedor.model.Profile
import io.ixtedor.screen.PigDialog
import io.ixtedor.screen.account.pin.InputPinDialog
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.lucky.BaoDialog
import io.ixtedor.screen.lucky.LuckyToast
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CoinViewModel
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.MerchantViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.widget.RewardCalculateView
import org.koin.android.viewmodel.ext.android.viewModel

class SendMerchantActivity : BaseActivity() {

    companion object {
        /**
         * Builds the launch intent; onCreate reads these two keys back and passes them to
         * getMerchantOrderDetail.
         */
        fun getStartIntentForResult(context: Context, merchantId: String, merchantOrderId: String): Intent {
            return Intent(context, SendMerchantActivity::class.java).apply {
                putExtra("ARG_MERCHANT_ID", merchantId)
                putExtra("ARG_MERCHANT_ORDER_ID", merchantOrderId)
            }
        }
    }

    private val profileViewModel: ProfileViewModel by viewModel()
    private val configViewModel: ConfigViewModel by viewModel()
    private val coinViewModel: CoinViewModel by viewModel()
    private val merchantViewModel: MerchantViewModel by viewModel()
    /**
     * Taken only from the intent, never from saved state, so both are set again on every onCreate.
     */
    private lateinit var merchantId: String
    private lateinit var merchantOrderId: String
    /**
     * These three stay empty until the order detail arrives or saved state restores them; an empty
     * orderId stops the send in onGetPIN.
     */
    private var merchantName: String = ""
    private var orderId: String = ""
    private var eventId: String = ""
    /**
     * Both are assigned in onGetInitData; onGetMerchantOrderDetail reads coin and showBaoEvent
     * reads profile, so neither may run before that.
     */
    private lateinit var coin: Coin
    private lateinit var profile: Profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_merchant)

        intent?.apply {
            merchantId = getStringExtra("ARG_MERCHANT_ID")
            merchantOrderId = getStringExtra("ARG_MERCHANT_ORDER_ID")
        }

        // Restored values are later overwritten, because the order detail is fetched again in this
        // same onCreate.
        savedInstanceState?.apply {
            merchantName = getString("EXTRA_MERCHANT_NAME")
            orderId = getString("EXTRA_MERCHANT_ORDER_ID")
            eventId = getString("EXTRA_MERCHANT_EVENT_ID")
        }

        // The four sources are merged so that onGetInitData gets currency, coin, profile and order
        // detail in a single call.
        combineLiveData(
                configViewModel.defaultCurrency,
                coinViewModel.coin,
                profileViewModel.profile,
                merchantViewModel.merchantOrderDetail)
        { currency, coin, profile, merchantOrderDetail ->
            onGetInitData(currency, coin, profile, merchantOrderDetail)
        }

        // The four progress flags drive one shared progress bar; merchantViewModel.isProgressing
        // also feeds onProgressChange below, which toggles the same bar.
        combineLiveDataProgress(
                *arrayOf(configViewModel.getDefaultCurrencyProgress,
                        coinViewModel.isProgress,
                        profileViewModel.getProfileProgress,
                        merchantViewModel.isProgressing)
        ) { isProgress -> onGetInitDataProgress(isProgress) }

        // An error from any of the four loads goes to onGetInitDataError, which shows
        // showFinishAlertDialog.
        combineLiveDataSingleFirst(
                *arrayOf(configViewModel.getDefaultCurrencyError,
                        coinViewModel.getCoinError,
                        profileViewModel.getProfileError,
                        merchantViewModel.getMerchantOrderDetailError)
        ) { t -> onGetInitDataError(t) }

        // These loads start only after the combined observers above are registered.
        configViewModel.getDefaultCurrency()
        coinViewModel.getCoin()
        profileViewModel.getProfile()
        merchantViewModel.getMerchantOrderDetail(merchantId, merchantOrderId)

        observe(merchantViewModel.sendCoinSuccess) { onSendCoinSuccess(it) }
        observe(merchantViewModel.isProgressing) { onProgressChange(it) }
        observe(merchantViewModel.sendCoinError) { onSendCoinError(it) }

        // The toolbar back arrow simply finishes the activity.
        findViewById<Toolbar>(R.id.toolbar).setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }

        findViewById<AppCompatButton>(R.id.sendButton).setOnClickListener { onSendClicked() }

    }

    /**
     * Only the values derived from the order detail are saved; the ids come back from the intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putString("EXTRA_MERCHANT_NAME", merchantName)
            putString("EXTRA_MERCHANT_ORDER_ID", orderId)
            putString("EXTRA_MERCHANT_EVENT_ID", eventId)
        }
    }

    /**
     * Results are passed to the base class helper; super.onActivityResult is not called here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityGetResult(requestCode, resultCode, data)
    }

    private fun onGetInitData(currency: Currency, coin: Coin, profile: Profile, merchantOrderDetail: MerchantOrder) {
        this.coin = coin
        this.profile = profile
        // The balance check only shows an alert, and rendering still goes ahead afterwards.
        checkAmountIsEnough(coin, merchantOrderDetail)
        onGetMerchantOrderDetail(currency, merchantOrderDetail)
    }

    /**
     * Reward balance counts toward the amount. For example, balance 100 plus reward 20 gives 120:
     * an order of 130 triggers the alert, while an order of exactly 120 does not.
     */
    private fun checkAmountIsEnough(coin: Coin, merchantOrderDetail: MerchantOrder) {
        val total = coin.balance + coin.rewardBalance
        if (merchantOrderDetail.amount > total) {
            val errorMessage = getString(R.string.balance_not_enough)
            showFinishAlertDialog(errorMessage)
        }
    }

    private fun onGetInitDataProgress(isProgress: Boolean) {
        when {
            isProgress -> showDefaultProgressBar()
            else -> dismissDefaultProgressBar()
        }
    }

    private fun onGetInitDataError(t: Throwable) {
        handleException(t) {
            showFinishAlertDialog(it)
        }
    }

    /**
     * This is also started by performClick from the event dialog's confirm action.
     */
    fun onSendClicked() {
        val dialog = InputPinDialog.newInstance()
        dialog.onGetPin(::onGetPIN)
        dialog.show(supportFragmentManager, "InputPinDialog")
    }

    /**
     * The last argument to sendCoinToMerchant is always an empty string.
     */
    private fun onGetPIN(userPin : String) {
        when {

            // With an empty orderId, the merchantId is only logged to Crashlytics; no request is
            // sent and the user sees nothing.
            orderId.isEmpty() -> Crashlytics.log("%s orderId 空的".format(merchantId))

            else -> merchantViewModel.sendCoinToMerchant(merchantId, orderId, eventId, userPin, "")

        }
    }

    private fun onProgressChange(isProgress: Boolean) {
        when {
            isProgress -> showDefaultProgressBar()
            else -> dismissDefaultProgressBar()
        }
    }

    private fun onGetMerchantOrderDetail(currency: Currency, merchantOrderDetail: MerchantOrder) {
        findViewById<AppCompatTextView>(R.id.amountText).text = Rule.formatUnitTokenToDisplay(merchantOrderDetail.amount)
        findViewById<AppCompatTextView>(R.id.currencyText).text = Rule.calculatorUnitTokenToCurrencyDisplay(merchantOrderDetail.amount, currency)

        // A non-empty eventContext takes the place of the merchant name as the target text.
        when {
            !merchantOrderDetail.eventContext.isNullOrEmpty() -> findViewById<AppCompatTextView>(R.id.targetText).text = merchantOrderDetail.eventContext
            else -> findViewById<AppCompatTextView>(R.id.targetText).text = merchantOrderDetail.merchantName
        }
        // The reward view gets the order amount, the reward balance and a fixed 0.002 as its third
        // argument.
        findViewById<RewardCalculateView>(R.id.rewardCalculateView).submit(merchantOrderDetail.amount,
                coin.rewardBalance,
                0.002)

        // Null fields become empty strings, so later isEmpty checks stand in for null checks.
        orderId = merchantOrderDetail.orderId ?: ""
        merchantName = merchantOrderDetail.merchantName ?: ""

        eventId = merchantOrderDetail.eventId ?: ""
        // For an event order, confirming presses the send button, which opens the PIN dialog;
        // cancelling closes the screen.
        if (eventId.isNotEmpty()) {
            MerchantEventDialog.newInstance(eventId, merchantOrderDetail.eventTitle ?: "", merchantOrderDetail.eventContext ?: "").apply {
                onConfirm { findViewById<AppCompatButton>(R.id.sendButton).performClick() }
                onCancel { finish() }
                show(supportFragmentManager, "MerchantEventDialog")
            }
        }

    }

    /**
     * The success amount comes from the returned history, while the merchant name comes from the
     * stored order detail.
     */
    private fun onSendCoinSuccess(it: MerchantHistory) {
        val dialog = SendMerchantCompleteBlurDialog.newInstance(it.amount, merchantName, it.hasBonus())
        dialog.onPositiveClick { _ -> checkBonus(it) }
        dialog.show(supportFragmentManager, "SendCompleteBlurDialog")
    }

    /**
     * Each BAO or PIG bonus opens its own dialog, and other bonus types are skipped. With several
     * bonuses, the first dialog to complete finishes the activity.
     */
    private fun checkBonus(it: MerchantHistory) {
        when {
            it.hasBonus() -> {
                it.bonusList?.forEach { bonus ->
                    when (bonus.type()) {
                        Bonus.TYPE.BAO -> showBaoEvent(bonus)
                        Bonus.TYPE.PIG -> showPigEvent(bonus)
                        else -> {}
                    }
                }
            }

            else -> finish()
        }
    }

    /**
     * The toast uses the application context, so it can still show after finish(). The rate is
     * formatted with %.0f, so 7.6 appears as 8.
     */
    private fun showBaoEvent(bonus: Bonus) {
        val dialog = BaoDialog.newInstance(bonus.bonusAmount)
            .apply {
                onComplete {
                    LuckyToast(application).apply {
                        show(
                                "%s！%s %s %.0f％".format(getString(R.string.content_lucky_merchant_1),
                                        profile.nickName,
                                        getString(R.string.content_lucky_merchant_2),
                                        bonus.bonusRate)
                        )
                    }

                    finish()
                }
            }
        dialog.show(supportFragmentManager, "BaoDialog")
    }

    /**
     * Completing the pig dialog finishes the activity.
     */
    private fun showPigEvent(bonus: Bonus) {
        val title = getString(R.string.title_pig)
        val message = getString(R.string.content_pig)
        val dialog = PigDialog.newInstance(title, message, bonus.bonusAmount)
                .apply {
                    onComplete {
                        finish()
                    }
                }
        dialog.show(supportFragmentManager, "PigDialog")
    }

    /**
     * A failed send shows a plain alert and keeps the screen open, so the user can press send
     * again.
     */
    private fun onSendCoinError(t: Throwable) {
        handleException(t) {
            showDefaultAlertDialog(it)
        }
    }
}
