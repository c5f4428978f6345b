package io.ixtedor.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.baidu.android.pushservice.PushManager
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.toWeb
import io.ixtedor.model.MerchantBindQrCodeData
import io.ixtedor.screen.about.AppDescriptionActivity
import io.ixtedor.screen.account.AccountActivity
import io.ixtedor.screen.account.AccountFragment
import io.ixtedor.screen.account.pin.ResetPinActivity
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.board.list.BoardListFragment
import io.ixtedor.screen.booking.BookingListActivity
import io.ixtedor.screen.buy.BuyListActivity
import io.ixtedor.screen.crypto.CryptoActivity
import io.ixtedor.screen.exchange.ExchangeActivity
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.screen.follow.FollowActivity
import io.ixtedor.screen.history.list.HistoryListActivity
import io.ixtedor.screen.home.HomeFragment
import io.ixtedor.screen.lucky.LuckyService
import io.ixtedor.screen.merchant.BindMerchantBlurDialog
import io.ixtedor.screen.merchant.SendMerchantActivity
import io.ixtedor.screen.notice.TradeNoticeFragment
import io.ixtedor.screen.post.list.PostListActivity
import io.ixtedor.screen.receive.ReceiveActivity
import io.ixtedor.screen.reward.RewardActivity
import io.ixtedor.screen.scan.QrScanActivity
import io.ixtedor.screen.send.SendActivity
import io.ixtedor.screen.send.SendWithDataActivity
import io.ixtedor.screen.want.WantListActivity
import io.ixtedor.screen.withdraw.WithdrawActivity
import io.ixtedor.util.MerchantBindQrCodeUtil
import io.ixtedor.util.MerchantOrderQrCodeUtil
import io.ixtedor.util.NewMerchantBindQrCodeUtil
import io.ixtedor.util.NewMerchantOrderQrCodeUtil
import io.ixtedor.util.WalletQrCodeUtil
import io.ixtedor.viewmodel.AccountViewModel
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.MerchantViewModel
import io.ixtedor.viewmodel.PinViewModel
import io.ixtedor.viewmodel.TradeActionViewModel
import io.ixtedor.widget.CusBottomNavigation
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The start: lets only a logged-in user with a PIN in, then hosts the four tabs (home, chats,
 * notices, account), switched by showing one and hiding the others, and opens the screens the home
 * tab asks for.
 */
class MainActivity : BaseActivity(), HomeFragment.Callback, BindMerchantBlurDialog.Callback {

    /**
     * Koin gives each one the activity's ViewModel, which is kept across recreation.
     */
    private val accountViewModel by viewModel<AccountViewModel>()
    private val pinViewModel by viewModel<PinViewModel>()
    private val configViewModel by viewModel<ConfigViewModel>()
    private val merchantViewModel by viewModel<MerchantViewModel>()
    private val tradeActionViewModel by viewModel<TradeActionViewModel>()

    /**
     * The order matches the fragments in addTabs. Each id also forms a fragment tag, e.g. "tab" +
     * R.id.tabHome.
     */
    private val tabs = listOf(R.id.tabHome, R.id.tabChat, R.id.tabNotice, R.id.tabAccount)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Returning true marks the item as selected; showTab only swaps the fragments.
        findViewById<CusBottomNavigation>(R.id.bottomNavigation).setOnNavigationItemSelectedListener {
            showTab(it.itemId)
            true
        }

        // This can fire more than once. addTabs skips when the tabs exist, and a repeated
        // startService only reaches the running service.
        observe(configViewModel.mobileServiceConfig) {
            // The home tab (its lucky ticker) and LuckyService read the cached config when they
            // start, so both come once the config is in.
            addTabs()
            startService(Intent(this, LuckyService::class.java))
        }
        // No tab can be added without the config, so a failure ends the screen through the finish
        // dialog.
        observe(configViewModel.getMobileServiceConfigError) { e -> handleException(e) { showFinishAlertDialog(it) } }
        // A trade in progress is opened at once; having none is no fault, so errors go unobserved.
        observe(tradeActionViewModel.checkTrade) { trade ->
            if (trade != null) startActivity(TradeFlowActivity.startIntent(this, trade.id))
        }
        // Binding a merchant from a scanned code shows a success toast, a progress spinner or an
        // error dialog.
        merchantViewModel.run {
            observe(bindMerchantAccountComplete) {
                Toast.makeText(this@MainActivity, R.string.bind_merchant_success, Toast.LENGTH_LONG).show()
            }
            observe(bindMerchantAccountProgress) {
                if (it) showDefaultProgressBar() else dismissDefaultProgressBar()
            }
            observe(bindMerchantAccountError) { e -> handleException(e) { showDefaultAlertDialog(it) } }
        }

        // Only on a fresh start. After recreation the fragment manager restores the tab fragments.
        if (savedInstanceState == null) checkLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Leaving the welcome screen without logging in, or the PIN reset without a new PIN,
            // leaves the app.
            REQUEST_ACCOUNT -> if (resultCode == Activity.RESULT_OK) checkLogin() else finish()
            REQUEST_RESET_PIN -> if (resultCode == Activity.RESULT_OK) setupTabs() else finish()
            // The scanner returns its text under "RESULT_DATA". A cancelled scan or a missing
            // extra does nothing.
            REQUEST_QR_SCAN -> if (resultCode == Activity.RESULT_OK) {
                data?.getStringExtra("RESULT_DATA")?.let { onScanResult(it) }
            }
        }
    }

    /**
     * Login first, then the PIN reset, then the tabs. Each step resumes here through
     * onActivityResult.
     */
    private fun checkLogin() {
        when {
            !accountViewModel.isLogin() ->
                startActivityForResult(AccountActivity.getStartIntentForResult(this), REQUEST_ACCOUNT)
            pinViewModel.isNeedResetPin() ->
                startActivityForResult(ResetPinActivity.getStartIntentForResult(this), REQUEST_RESET_PIN)
            else -> setupTabs()
        }
    }

    /**
     * Reached only for a logged-in user with a PIN. The config result then adds the tabs through
     * the observer in onCreate.
     */
    private fun setupTabs() {
        configViewModel.getMobileConfig()
        // An open trade comes back through the checkTrade observer and opens TradeFlowActivity.
        tradeActionViewModel.checkMarketTrade()
        // The key is a placeholder; push arrives through the stand-in for the push service.
        PushManager.startWork(this, 0, "<BAIDU_PUSH_API_KEY>")
    }

    /**
     * The tabs are added once. The home tag test stops a repeated config delivery or restored
     * state from adding duplicates.
     */
    private fun addTabs() {
        if (supportFragmentManager.findFragmentByTag(TAG_PREFIX + R.id.tabHome) == null) {
            // Keeps the tab the bar already shows, for example after recreation, instead of always
            // starting on home.
            val selected = findViewById<CusBottomNavigation>(R.id.bottomNavigation).selectedItemId
            // Committed with commitNow, so the fragments exist by tag before showTab looks them
            // up.
            supportFragmentManager.beginTransaction().apply {
                listOf<Fragment>(
                    HomeFragment.instance(),
                    BoardListFragment.instance(),
                    TradeNoticeFragment.instance(),
                    AccountFragment.instance()
                ).forEachIndexed { index, fragment ->
                    add(R.id.tabContainer, fragment, TAG_PREFIX + tabs[index])
                    // All four stay added and only the others are hidden, so switching tabs keeps
                    // each tab's state.
                    if (tabs[index] != selected) hide(fragment)
                }
            }.commitNow()
        }
    }

    /**
     * Shows the fragment whose tag matches itemId and hides the rest. Before addTabs ran, nothing
     * is found and nothing changes.
     */
    private fun showTab(itemId: Int) {
        supportFragmentManager.beginTransaction().apply {
            tabs.forEach { tab ->
                supportFragmentManager.findFragmentByTag(TAG_PREFIX + tab)?.let {
                    if (tab == itemId) show(it) else hide(it)
                }
            }
        }.commit()
    }

    private fun onScanResult(content: String) {
        // Formats are tried in this order and the first match wins; any other text gets a toast.
        when {
            WalletQrCodeUtil.isQrCode(content) -> WalletQrCodeUtil.parsContent(content).let {
                // The amount arrives as text in 1e-8 units and is turned into a Double here.
                startActivity(SendWithDataActivity.startIntent(this, it.address, it.amount.toDouble()))
            }
            MerchantOrderQrCodeUtil.isMerchantOrderQrCode(content) -> MerchantOrderQrCodeUtil.parsContent(content).let {
                startActivityForResult(SendMerchantActivity.getStartIntentForResult(this, it.merchantId, it.merchantOrderId), REQUEST_MERCHANT)
            }
            NewMerchantOrderQrCodeUtil.isMerchantQrCode(content) -> NewMerchantOrderQrCodeUtil.parsContent(content).let {
                startActivityForResult(SendMerchantActivity.getStartIntentForResult(this, it.merchantId, it.merchantOrderId), REQUEST_MERCHANT)
            }
            // Binding asks for confirmation first; onBindPositiveClick then sends the request.
            MerchantBindQrCodeUtil.isMerchantQrCode(content) ->
                BindMerchantBlurDialog.newInstance(MerchantBindQrCodeUtil.parsContent(content)).show(supportFragmentManager, "BindMerchantBlurDialog")
            NewMerchantBindQrCodeUtil.isMerchantQrCode(content) ->
                BindMerchantBlurDialog.newInstance(NewMerchantBindQrCodeUtil.parsContent(content)).show(supportFragmentManager, "BindMerchantBlurDialog")
            else -> Toast.makeText(this, R.string.qrcode_parse_failed, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The outcome arrives through the bindMerchantAccount observers set in onCreate.
     */
    override fun onBindPositiveClick(dialog: BindMerchantBlurDialog, merchantBindQrCodeData: MerchantBindQrCodeData) {
        merchantViewModel.relationMerchantUser(
            merchantBindQrCodeData.merchantId,
            merchantBindQrCodeData.merchantUserId,
            merchantBindQrCodeData.callbackUrl
        )
    }

    //================= HomeFragment.Callback ================//
    override fun onAnnounceClick() {
        // Does nothing until the config has loaded, or when it has no news address.
        configViewModel.mobileServiceConfig.value?.newsUrl?.let { toWeb(it) }
    }

    override fun onAppDescriptionClick() = startActivity(AppDescriptionActivity.startIntent(this))

    // The app has no system-support screen or address to open.
    override fun onSystemSupportClick() = Unit

    override fun onRewardWalletClick() = startActivity(RewardActivity.startIntent(this))

    override fun onBuyClick() = startActivity(BuyListActivity.startIntent(this))

    override fun onWithdrawClick() = startActivity(WithdrawActivity.startIntent(this))

    override fun onSendCoinClick() = startActivity(SendActivity.startIntent(this, null))

    override fun onReceiveCoinClick() = startActivity(ReceiveActivity.startIntent(this))

    override fun onCryptoExchangeClick() = startActivity(CryptoActivity.startIntent(this))

    override fun onBtcExchangeClick() = startActivity(ExchangeActivity.startIntent(this))

    /**
     * The scan text comes back in onActivityResult under REQUEST_QR_SCAN.
     */
    override fun onQrCodeClick() = startActivityForResult(QrScanActivity.startIntent(this), REQUEST_QR_SCAN)

    override fun onFollowClick() = startActivity(FollowActivity.startIntent(this))

    override fun onHistoryClick() = startActivity(HistoryListActivity.startIntent(this))

    override fun onSellHomeClick() = startActivity(WantListActivity.startIntent(this))

    override fun onMyTradeClick() = startActivity(BookingListActivity.startIntent(this))

    override fun onMyPostClick() = startActivity(PostListActivity.startIntent(this))

    companion object {
        // Request codes only need to differ from each other within this activity.
        private const val REQUEST_ACCOUNT = 1
        private const val REQUEST_RESET_PIN = 2
        private const val REQUEST_QR_SCAN = 3
        private const val REQUEST_MERCHANT = 4
        // A tab fragment's tag is this prefix followed by the tab's menu id.
        private const val TAG_PREFIX = "tab"

        fun startIntent(context: Context) = Intent(context, MainActivity::class.java)

        /**
         * Ends the whole app: every screen of its task closes and the lucky broadcasts stop.
         */
        fun closeApp(activity: Activity) {
            // Stopped first, because finishAffinity closes the activities but would leave a
            // started service running.
            activity.stopService(Intent(activity, LuckyService::class.java))
            activity.finishAffinity()
        }
    }
}
