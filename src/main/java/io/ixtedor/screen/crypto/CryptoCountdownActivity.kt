/*
 * Shows a pending crypto order's countdown and lets the user either paste and report a transaction
 * ID or cancel the order. onCreate reads the order id from the intent, connects the view-model
 * LiveData to handlers, then requests the order detail and the rate list. When both are available,
 * onGetInitData fills in the amount and wallet address and starts the countdown. Each tick shows
 * mm:ss, and when the countdown ends the detail is fetched again so that an expired order closes
 * the screen. Cancel and report successes show a dialog that finishes the activity when it is
 * dismissed.
 */
package io.ixtedor.screen.crypto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.transition.TransitionManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.BuildConfig
import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.copyToClipboard
import io.ixtedor.extension.getClipboardText
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.model.Crypto
import io.ixtedor.model.CryptoRate
import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Patterns
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CountDownViewModel
import io.ixtedor.viewmodel.CryptoViewModel
import io.ixtedor.widget.CgpConstraintLayout
import io.ixtedor.widget.listener.OnTextChanged
import io.ixtedor.widget.transition.CgpTransition

import java.text.SimpleDateFormat
import java.util.Locale

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class CryptoCountdownActivity : BaseActivity() {

    private val countDownViewModel: CountDownViewModel by viewModel()

    private val systemProvider: AppSystemProvider by inject()

    /**
     * The pattern has no zone, so createDate is read as local time in the device's default time
     * zone.
     */
    private val dateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

    /**
     * Assigned in onCreate from the intent extra, then used by the detail fetch, cancel, report
     * and the refetch after the countdown ends.
     */
    private lateinit var cryptoId: String

    internal val cryptoViewModel: CryptoViewModel by viewModel()

    companion object {
        private const val PARAM_CRYPTO_ID = "PARAM_CRYPTO_ID"

        // Only builds the Intent carrying the order id; the caller starts it. Closing from the
        // toolbar or back button returns RESULT_OK.
        fun startIntentForResult(context: Context, cryptoId: String): Intent {
            return Intent(context, CryptoCountdownActivity::class.java).apply {
                putExtra(PARAM_CRYPTO_ID, cryptoId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crypt_countdown)
        // cryptoId must be assigned here before getCryptoDetail below reads it.
        intent?.let {
            cryptoId = it.getStringExtra(PARAM_CRYPTO_ID)
        }
        // All handlers are registered before the requests on the lines after them are made.
        observe(
            countDownViewModel.countdown,
            ::onCountdown
        )
        observe(
            countDownViewModel.end
        ) { onCountdownEnd() }
        observe(
            cryptoViewModel.cancelCryptoSuccess
        ) { onCancelSuccess() }
        observe(
            cryptoViewModel.cancelCryptoProgress,
            ::onProgressChange
        )
        observe(
            cryptoViewModel.cancelCryptoError,
            ::onCancelError
        )
        observe(
            cryptoViewModel.reportCryptoTxIDSuccess
        ) { onReportSuccess() }
        observe(
            cryptoViewModel.reportCryptoTxIDProgress,
            ::onProgressChange
        )
        observe(
            cryptoViewModel.reportCryptoTxIDError,
            ::onReportError
        )
        // cryptoDetail feeds both this handler and the combineLiveData call below, so every detail
        // result, including the refetch, reaches both.
        observe(
            cryptoViewModel.cryptoDetail,
            ::onGetCryptoDetail
        )
        // The detail progress is also part of combineLiveDataProgress below; both paths toggle the
        // same default progress bar.
        observe(
            cryptoViewModel.getCryptoDetailProgress,
            ::onGetCryptoDetailProgress
        )
        observe(
            cryptoViewModel.getCryptoDetailError,
            ::onGetCryptoDetailError
        )
        cryptoViewModel.getCryptoDetail(cryptoId)
        cryptoViewModel.getRateList()
        // onGetInitData needs the order detail and the rate list together, because the rate list
        // supplies the display name for the order's coin type.
        combineLiveData(
            cryptoViewModel.cryptoDetail,
            cryptoViewModel.rateList,
            ::onGetInitData
        )
        combineLiveDataProgress(
            *arrayOf(
                cryptoViewModel.getCryptoDetailProgress,
                cryptoViewModel.rateListProgress
            ),
            callback = ::onProgressChange
        )
        // An error from either initial request is routed to onGetInitDataError.
        combineLiveDataSingleFirst(
            *arrayOf(
                cryptoViewModel.getCryptoDetailError,
                cryptoViewModel.rateListError
            ),
            callback = ::onGetInitDataError
        )
        findViewById<Toolbar>(R.id.toolbar).let {
            it.setupNavigation(
                MaterialMenuDrawable.IconState.X
            ) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        // Each text change shows or hides the send button according to whether the field is empty.
        findViewById<AppCompatTextView>(R.id.txIdText).addTextChangedListener(
            OnTextChanged {
                checkData(it)
            }
        )
        findViewById<AppCompatTextView>(R.id.txIdText).setOnClickListener {
            showPasteDialog(findViewById(R.id.txIdText))
        }
        findViewById<LinearLayout>(R.id.cancelButton).setOnClickListener {
            MaterialDialog(this).apply {
                title(R.string.crypto_countdown_cancel_alert_3)
                positiveButton(R.string.crypto_countdown_cancel_alert_5) {
                    // The order is cancelled only after the user confirms; the result arrives
                    // through the cancelCryptoSuccess and cancelCryptoError observers.
                    cryptoViewModel.cancel(cryptoId)

                }
            }.show()
        }
        findViewById<AppCompatButton>(R.id.sendButton).setOnClickListener {
            // The report is sent only when the text passes the TXID pattern; otherwise checkTXID
            // shows a toast.
            if(checkTXID()){
                cryptoViewModel.reportTXID(cryptoId,findViewById<AppCompatTextView>(R.id.txIdText).string())
            }
        }

    }

    private fun checkTXID(): Boolean {
        var txid = findViewById<AppCompatTextView>(R.id.txIdText).string()
        // String.matches requires the whole text to match the pattern, not just part of it.
        if (txid.matches(Patterns.CRYPTO_TXID.toRegex())) {
            return true
        } else {
            Toast.makeText(
                this,
                R.string.crypto_countdown_enter_CKBTXID,
                Toast.LENGTH_LONG
            ).show()
            return false
        }
    }

    private fun showPasteDialog(
        textView: TextView
    ) {
        // With an empty clipboard, a toast is shown and no dialog opens.
        if (getClipboardText(this).isEmpty()) {
            Toast.makeText(
                this,
                R.string.crypto_countdown_copy_2,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        MaterialDialog(this).apply {
            title(R.string.crypto_countdown_dialog_message)
            // The only item in the list is the clipboard text, already selected. Choosing it sets
            // the field, which fires the text listener and checkData, then scrolls down.
            listItemsSingleChoice(
                items = listOf(getClipboardText(this@CryptoCountdownActivity)),
                initialSelection = 0,
                selection = { _, _, text ->
                    textView.text = text
                    showUI()
                }
            )
            positiveButton(R.string.ok)
            // Clearing the field hides the send button through checkData, and the view scrolls
            // back to the top.
            negativeButton(R.string.cancel) {
                textView.text = ""
                hideUI()
            }
        }.show()
    }

    private fun showUI(){
        // The target y is the ScrollView's own height; smoothScrollTo clamps it to the scroll
        // range.
        findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(0,findViewById<ScrollView>(R.id.scrollView).height)
    }

    private fun hideUI() {
        findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(0,0)
    }

    private fun checkData(charSequence: String) {
        // Starting the delayed transition before the visibility change makes the change animate.
        TransitionManager.beginDelayedTransition(
            findViewById<CgpConstraintLayout>(R.id.root),
            CgpTransition()
        )
        findViewById<AppCompatButton>(R.id.sendButton).visibility = if (charSequence.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun onGetInitDataError(error: Throwable) {
        handleException(error) {
            showFinishAlertDialog(it)
        }
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onGetInitData(crypto: Crypto, rateList: List<CryptoRate>) {
        val coinType = crypto.coinType
        // The countdown length is the number of seconds left in the order's open window, computed
        // from its creation time.
        countDownViewModel.startCountDown(getCountdownSec(crypto.createDate))
        val rateName = getRateName(coinType, rateList)
        // If no rate matches the coin type, the amount is shown followed by an empty name.
        findViewById<AppCompatTextView>(R.id.cryptoAmount).text = String.format(
            "%s %s",
            Rule.formatUnitTokenToToken(crypto.coinAmount),
            rateName
        )
        findViewById<AppCompatTextView>(R.id.targetAddressText).text =
            String.format(
                "%s\n%s",
                getString(R.string.crypto_countdown_wallet_address),
                crypto.targetWallet
            )
        findViewById<AppCompatTextView>(R.id.cryptoAmount).setOnClickListener {
            // Copies the raw coinAmount value, not the formatted text shown on screen.
            copyToClipboard(crypto.coinAmount.toString())
            Toast.makeText(
                this,
                String.format(getString(R.string.crypto_countdown_copy_amount), rateName),
                Toast.LENGTH_LONG
            ).show()
        }
        findViewById<AppCompatTextView>(R.id.targetAddressText).setOnClickListener {
            copyToClipboard(crypto.targetWallet)
            Toast.makeText(this, R.string.crypto_countdown_copy_wallet_address, Toast.LENGTH_LONG)
                .show()
        }
    }

    private fun onProgressChange(isProgress: Boolean) {
        if (isProgress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    /**
     * The first rate with a matching coinType wins. A null rateName, or no match at all, gives "".
     */
    private fun getRateName(coinType: Int, rateList: List<CryptoRate>): String {
        rateList.forEach {
            if (it.coinType == coinType) return it.rateName ?: ""
        }
        return ""
    }

    private fun onCancelSuccess() {
        MaterialDialog(this).apply {
            message(R.string.crypto_countdown_cancel_alert_4)
            positiveButton(R.string.ok)
            // Any dismissal, not just the OK button, finishes the activity.
            onDismiss {
                finish()
            }
        }.show()
    }

    private fun onCancelError(error: Throwable) {
        handleException(error) {
            showDefaultAlertDialog(it)
        }
    }

    private fun onReportSuccess() {
        MaterialDialog(this).apply {
            message(R.string.crypto_countdown_send_confirm)
            positiveButton(R.string.ok)
            onDismiss {
                finish()
            }
        }.show()
    }

    private fun onReportError(error: Throwable) {
        handleException(error) {
            showDefaultAlertDialog(it)
        }
    }

    private fun getCountdownSec(createDate: String): Long {
        val currentTime = systemProvider.currentTimeMillis()
        // parse throws ParseException if createDate doesn't fit the pattern. Example in prod:
        // created at 10:00:00 and now 10:20:30 gives (window end 11:00:00 − now) = 2370 s. Integer
        // division drops any leftover milliseconds.
        val cryptoTime = dateParser.parse(createDate).time
        // Orders stay open for one hour in prod, five minutes elsewhere
        return (cryptoTime + (if (BuildConfig.FLAVOR_environment == "prod") 3600000 else 300000) - currentTime) / 1000
    }

    private fun onCountdown(remained: Long) {
        // Ticks are ignored while the root layout's isShowing is true.
        if (findViewById<CgpConstraintLayout>(R.id.root).isShowing) return
        var second = remained
        // Example: 2370 s gives min 39, then second 2370 − 2340 = 30, shown as "39:30".
        val min = second / 60
        second -= min * 60
        findViewById<AppCompatTextView>(R.id.countdownText).text =
            String.format("%02d:%02d", min, second)
    }

    /**
     * Fetching the detail again lets onGetCryptoDetail close the screen if the order has expired.
     */
    private fun onCountdownEnd() {
        cryptoViewModel.getCryptoDetail(cryptoId)
    }

    private fun onGetCryptoDetail(crypto: Crypto) {
        // Any status other than EXPIRE leaves the screen open.
        if (crypto.cryptoStatus == Crypto.State.EXPIRE) {
            finish()
        }
    }

    private fun onGetCryptoDetailProgress(isProgress: Boolean) {
        if (isProgress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onGetCryptoDetailError(throwable: Throwable) {
        // The screen finishes after any detail error, whether from the initial load or the
        // refetch. Initial errors also reach onGetInitDataError.
        handleException(throwable) {}
        finish()
    }
}
