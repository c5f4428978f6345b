/*
 * Builds the home screen: it shows wallet balances, a feature grid, a server-driven banner and
 * announcement, and an animated lucky-winner line, and hands every tap on them to a host-supplied
 * Callback instead of navigating itself. onCreate subscribes to three view models and starts their
 * first loads, and each result handler writes straight into views found through requireView().
 * Only the coin balance is fetched again, by updateData(), which runs on pull-to-refresh, on
 * resume, when the fragment is unhidden and when the push receiver fires. The callback must be
 * resolved in onAttach before any listener can fire, and the push receiver is registered in
 * onResume and removed in onStop.
 */
package io.ixtedor.screen.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionManager

import com.hanks.htextview.typer.TyperTextView

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.model.Coin
import io.ixtedor.model.CryptoCurrency
import io.ixtedor.model.Lucky
import io.ixtedor.model.MobileServiceConfig
import io.ixtedor.provider.image.loadImageSource
import io.ixtedor.push.PushReceiver
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.util.LocalBroadcastTool
import io.ixtedor.viewmodel.CoinViewModel
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.LuckyViewModel
import io.ixtedor.widget.transition.CgpTransition

import java.math.RoundingMode
import java.text.DecimalFormat

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.koin.android.viewmodel.ext.android.viewModel

class HomeFragment : BaseFragment() {
    /**
     * Resolved in onAttach from the hosting activity or parent fragment; every click listener
     * calls through it, so it must be set before the view is tappable.
     */
    private lateinit var callback: Callback
    /**
     * Built in onCreate, registered in onResume and unregistered in onStop; its handler only
     * triggers a coin refresh.
     */
    private lateinit var pushReceiver: PushReceiver
    /**
     * Counts taps on the version text and is never reset, so the tenth tap and every later tap
     * shows the build-details toast.
     */
    private var count = 0
    /**
     * Holds the version from the most recent mobile config and is read only by the build-details
     * toast.
     */
    private var mobileServiceVersion = ""

    private val configViewModel by viewModel<ConfigViewModel>()
    private val coinViewModel by viewModel<CoinViewModel>()
    private val luckyViewModel by viewModel<LuckyViewModel>()

    /**
     * Implemented by the host; each method stands for one destination, and the fragment only
     * reports which control was tapped.
     */
    interface Callback {
        fun onAnnounceClick()
        fun onAppDescriptionClick()
        fun onSystemSupportClick()

        fun onRewardWalletClick()
        fun onBuyClick()
        fun onWithdrawClick()
        fun onSendCoinClick()
        fun onReceiveCoinClick()
        fun onCryptoExchangeClick()
        fun onBtcExchangeClick()
        fun onQrCodeClick()
        fun onFollowClick()
        fun onHistoryClick()
        fun onSellHomeClick()
        fun onMyTradeClick()
        fun onMyPostClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is checked first and the parent fragment second, so an activity
        // implementation wins when both exist; if neither implements it, attaching fails at once
        // rather than at the first tap.
        callback = activity as? Callback ?:
            parentFragment as? Callback ?:
            throw ClassCastException(" must implement ${Callback::class.java.simpleName}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observe(configViewModel.mobileServiceConfig) {
            onGetMobileServiceConfig(it)
        }
        // The request is started after the observer is registered, so its result reaches
        // onGetMobileServiceConfig.
        configViewModel.getMobileConfig()

        observe(coinViewModel.coin) {
            // A null coin value is force-unwrapped here and would throw instead of being shown.
            onGetCoin(it!!)
        }

        observe(coinViewModel.isProgress) {
            onCoinProgress(it)
        }
        observe(coinViewModel.getCoinError) { e ->
            onGetCoinError(e)
        }
        // First balance load; later loads go through updateData.
        coinViewModel.getCoin()

        observe(luckyViewModel.lucky) {
            onGetLucky(it)
        }
        // The lucky list is requested once; no refresh path asks for it again.
        luckyViewModel.getLuckyList()

        pushReceiver = PushReceiver(PushReceiver.NON_TARGET) {
            updateData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because setupGridLayout looks up its views with requireView(), which fails
        // before onCreateView has returned a view.
        setupGridLayout()

        view.findViewById<AppCompatTextView>(R.id.announceButton).setOnClickListener {
            callback.onAnnounceClick()
        }
        view.findViewById<FrameLayout>(R.id.bannerButton).setOnClickListener {
            callback.onAnnounceClick()
        }
        view.findViewById<AppCompatTextView>(R.id.helpDocumentButton).setOnClickListener {
            callback.onAppDescriptionClick()
        }
        view.findViewById<AppCompatTextView>(R.id.helpCustomerButton).setOnClickListener {
            callback.onSystemSupportClick()
        }

        view.findViewById<FrameLayout>(R.id.totalBalanceLayout).setOnClickListener {
            // If fragmentManager is null the tap is ignored and no dialog is shown.
            fragmentManager?.also {
                TotalAssetBlurDialog.instance().show(it, "TotalAssetBlurDialog")
            }
        }
        val currentVersion = "2.14.0"
        val versionText = view.findViewById<AppCompatTextView>(R.id.appVersionText)
        versionText.text = String.format("%s %s", getString(R.string.home_text_6), currentVersion)

        // Tapping the version text ten times shows build details
        versionText.setOnClickListener {
            count++
            if (count>=10) {
                Toast.makeText(
                    context,
                    String.format(
                        "%s\n%s\n%s\n%s",
                        "mobile",
                        currentVersion,
                        "",
                        mobileServiceVersion
                    ),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Visibility is decided once when the view is created; when hidden, lucky results still
        // arrive and animate into the hidden text view.
        if (!luckyViewModel.isShowLuckyList) {
            view.findViewById<View>(R.id.textBackground).visibility = View.GONE
            view.findViewById<AppCompatImageView>(R.id.luckyIcon).visibility = View.GONE
            view.findViewById<TyperTextView>(R.id.luckyText).visibility = View.GONE
        }

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // The swipe spinner is cleared at once, and loading feedback is left to the progress
            // bar driven by onCoinProgress.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            updateData()
        }
    }

    override fun onResume() {
        super.onResume()
        // context!! throws if the fragment has no context here; registration is keyed to the same
        // action name that the push broadcasts use.
        LocalBroadcastTool.register(context!!, pushReceiver, "ACTION_RECEIVE_PUSH")
        updateData()
    }

    override fun onStop() {
        super.onStop()
        // Unregistering in onStop means pushes that arrive while the fragment is stopped do not
        // refresh the balance.
        LocalBroadcastTool.unregister(context!!, pushReceiver)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment shown again through a hide/show transaction does not get onResume, so the
        // balance is refreshed here.
        if (!hidden) updateData()
    }

    /**
     * Only the coin balance is refreshed; config and lucky data keep the values loaded in
     * onCreate.
     */
    private fun updateData() {
        coinViewModel.getCoin()
    }

    private fun setupGridLayout() {
        requireView()
            .findViewById<CardView>(R.id.rewardWalletButton)
            .setOnClickListener { callback.onRewardWalletClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.buyButton)
            .setOnClickListener { callback.onBuyClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.qrCodeButton)
            .setOnClickListener { callback.onQrCodeClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.historyButton)
            .setOnClickListener { callback.onHistoryClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.myTradeButton)
            .setOnClickListener { callback.onMyTradeClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.myPostButton)
            .setOnClickListener { callback.onMyPostClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.sendCoinButton)
            .setOnClickListener { callback.onSendCoinClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.receiveCoinButton)
            .setOnClickListener { callback.onReceiveCoinClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.btcExchangeButton)
            .setOnClickListener { callback.onBtcExchangeClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.followButton)
            .setOnClickListener { callback.onFollowClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.sellHomeButton)
            .setOnClickListener { callback.onSellHomeClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.withdrawButton)
            .setOnClickListener { callback.onWithdrawClick() }
        requireView()
            .findViewById<LinearLayout>(R.id.cryptoExchangeButton)
            .setOnClickListener { callback.onCryptoExchangeClick() }
    }

    private fun onGetLucky(lucky: Lucky) {
        // "%.0f" rounds the bonus rate to a whole number, so a rate of 12.6 is shown as 13
        // followed by the full-width percent sign and CGP.
        requireView()
            .findViewById<TyperTextView>(R.id.luckyText)
            .animateText(
                String.format(
                    "%s！%s %s %.0f％ CGP",
                    getString(R.string.home_text_5),
                    lucky.simpleNickName(),
                    getString(R.string.home_text_4),
                    lucky.bonusRate
                )
            )
    }

    private fun onGetMobileServiceConfig(config: MobileServiceConfig) {
        // Stored first so the build-details toast shows this version even if a later view update
        // fails.
        mobileServiceVersion = config.mobileServiceVersion
        // A null label leaves whatever text the layout already has.
        config.labelTitle?.also {
            requireView()
                .findViewById<AppCompatTextView>(R.id.announceButton)
                .text = it
        }
        // The transition is begun before the visibility change so that the announce button
        // animates in; this handler only ever shows the button and never hides it again.
        if (config.newsUrl != null) {
            TransitionManager.beginDelayedTransition(
                requireView().findViewById<ConstraintLayout>(R.id.contentContainer),
                CgpTransition()
            )
            requireView()
                .findViewById<AppCompatTextView>(R.id.announceButton)
                .visibility = View.VISIBLE
        }
        // An empty banner URL hides the image, and any other value shows the image and loads it.
        if (config.bannerImg.isEmpty()) {
            requireView()
                .findViewById<AppCompatImageView>(R.id.bannerImage)
                .visibility = View.GONE
        } else {
            requireView()
                .findViewById<AppCompatImageView>(R.id.bannerImage)
                .visibility = View.VISIBLE
            loadImageSource(config.bannerImg, requireView().findViewById<AppCompatImageView>(R.id.bannerImage))
        }

        // These two grid entries are shown or hidden on every config delivery, so the server
        // decides whether each one is available.
        requireView()
            .findViewById<LinearLayout>(R.id.withdrawButton)
            .visibility = if (config.isWithdrawOpen) View.VISIBLE else View.GONE
        requireView()
            .findViewById<LinearLayout>(R.id.cryptoExchangeButton)
            .visibility = if (config.isExchangeOpen()) View.VISIBLE else View.GONE
    }

    private fun onGetCoin(coin: Coin) {
        // The delayed transition must start before the texts change so that the new balances
        // animate.
        TransitionManager.beginDelayedTransition(
            requireView().findViewById<ConstraintLayout>(R.id.contentContainer),
            CgpTransition()
        )
        DecimalFormat("#,###").roundingMode = RoundingMode.FLOOR
        requireView()
            .findViewById<AppCompatTextView>(R.id.totalBalanceText)
            .text = CryptoCurrency().setSatoshi(coin.totalBalance).toNormal()
        requireView()
            .findViewById<AppCompatTextView>(R.id.balanceText)
            .text = CryptoCurrency().setSatoshi(coin.balance).toApproximation()
        requireView()
            .findViewById<AppCompatTextView>(R.id.freezeBalanceText)
            .text = CryptoCurrency().setSatoshi(coin.freezeBalance).toApproximation()
        requireView()
            .findViewById<AppCompatTextView>(R.id.rewardBalanceText)
            .text = CryptoCurrency().setSatoshi(coin.rewardBalance).toApproximation()
    }

    /**
     * Shown while a coin request is in flight; it replaces the swipe spinner, which is cleared at
     * once.
     */
    private fun onCoinProgress(inProgress: Boolean) {
        requireView()
            .findViewById<MaterialProgressBar>(R.id.progressBar)
            .visibility = if (inProgress) View.VISIBLE else View.GONE
    }

    /**
     * handleException comes from BaseFragment and is given this block, which puts "--"
     * placeholders into the balance, frozen and total texts but leaves the reward balance text as
     * it was.
     */
    private fun onGetCoinError(e: Throwable) = handleException(e) {
        requireView().findViewById<AppCompatTextView>(R.id.balanceText).text = "--"
        requireView().findViewById<AppCompatTextView>(R.id.freezeBalanceText).text = "--"
        requireView().findViewById<AppCompatTextView>(R.id.totalBalanceText).text = "--"
    }

    companion object {
        /**
         * Creates a fragment with no arguments, since all data comes from the view models.
         */
        fun instance() = HomeFragment()
    }
}
