/*
 * Shows the user's reward balance with an estimated payout and an intro web page, and lets the
 * user move reward into their balance. Coin data comes from CoinViewModel and is rendered by
 * onGetCoin. The reward button opens RewardDialog, whose amount leads to a PIN dialog, and the
 * amount and PIN then go to RewardViewModel. A successful change fetches the coin again, so the
 * shown figures update. Progress from both view models drives the same default progress bar.
 */
package io.ixtedor.screen.reward

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.gone
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.visible
import io.ixtedor.model.Coin
import io.ixtedor.screen.account.pin.InputPinDialog
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CoinViewModel
import io.ixtedor.viewmodel.RewardViewModel

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_reward.*

import org.koin.android.viewmodel.ext.android.viewModel

@SuppressLint("SetJavaScriptEnabled")
class RewardActivity : BaseActivity() {

    companion object {
        /**
         * Builds a plain Intent for this screen with no extras, since the screen loads its own
         * data in onCreate.
         */
        fun startIntent(context: Context): Intent {
            return Intent(context, RewardActivity::class.java)
        }
    }

    private val coinViewModel by viewModel<CoinViewModel>()
    private val rewardViewModel by viewModel<RewardViewModel>()

    /**
     * Updated with the latest Coin each time onGetCoin runs.
     */
    private var coin: Coin? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward)

        coinViewModel.apply {
            observe(coin) { onGetCoin(it) }
            observe(isProgress) { onGetCoinProgress(it) }
            observe(getCoinError) { onGetCoinError(it) }
            getCoin()
        }

        rewardViewModel.apply {
            observe(changeRewardSuccess) { onChangeRewardSuccess() }
            observe(changeRewardProgress) { progress -> onChangeRewardProgress(progress) }
            observe(changeRewardError) { throwable -> onChangeRewardError(throwable) }
        }

        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }

        // A fresh dialog is created on each tap, and its amount callback is routed to
        // onGetRewardTransAmount.
        rewardButton.setOnClickListener {
            val rewardDialog = RewardDialog.instance()
            rewardDialog.onGetRewardTransAmount(this::onGetRewardTransAmount)
            rewardDialog.show(supportFragmentManager, "RewardDialog")
        }

        webView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
        }

        // The page-level progressBar shows only while a page loads. Returning false from
        // shouldOverrideUrlLoading keeps every link navigation inside this WebView.
        webView.webViewClient = object: WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visible()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.gone()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return false
            }
        }

        webView.loadUrl("https://wallet-app.example/webview/pocket_intro.html")
    }

    /**
     * Called by RewardDialog with an amount in whole tokens. The change request is sent only once
     * the PIN dialog returns a PIN, with the amount first converted to unit tokens by Rule.
     */
    fun onGetRewardTransAmount(amount: Double) {
        val inputPinDialog = InputPinDialog.newInstance()
        inputPinDialog.onGetPin {
            rewardViewModel.changeRewardToBalance(Rule.formatTokenToUnitToken(amount), it)
        }
        inputPinDialog.show(supportFragmentManager, "InputPinDialog")
    }

    private fun onGetCoin(coin: Coin) {
        this.coin = coin
        // Groups thousands and keeps at most four decimals. If the balance converts to 1,250
        // tokens, the estimate 1250 × 0.002 = 2.5 shows as "2.5".
        val formatter = DecimalFormat("#,##0.####")

        rewardAmountText.text = Rule.formatUnitTokenToDisplay(coin.rewardBalance)
        // Expected reward: 0.2% of the reward balance
        willRewardText.text = formatter.format(Rule.formatUnitTokenToToken(coin.rewardBalance).times(0.002))
    }

    private fun onGetCoinProgress(isProgress: Boolean) {
        if (isProgress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    /**
     * A failed load uses showFinishAlertDialog, while a failed change uses showDefaultAlertDialog.
     */
    private fun onGetCoinError(throwable: Throwable) {
        handleException(throwable) { message ->
            showFinishAlertDialog(message)
        }
    }

    /**
     * Fetches the coin again so both reward texts reflect the change.
     */
    private fun onChangeRewardSuccess() {
        coinViewModel.getCoin()
        Toast.makeText(this, R.string.done_reward_change, Toast.LENGTH_LONG).show()
    }

    private fun onChangeRewardError(throwable: Throwable) {
        handleException(throwable) { message ->
            showDefaultAlertDialog(message)
        }
    }

    private fun onChangeRewardProgress(isProgress: Boolean) {
        if (isProgress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

}
