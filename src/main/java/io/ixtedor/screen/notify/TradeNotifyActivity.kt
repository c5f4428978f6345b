/*
 * Shows a screen where the user reports that a trade has been paid, then returns the updated trade
 * to the activity that started it. The caller builds the start intent with
 * getStartIntentForResult, which carries the trade and the key to use for the result.
 * CheckNotifyFragment gathers the payment details and calls back onNotifySendClick, which asks
 * TradeActionViewModel to send the notice. The view model's progress, success and error streams,
 * observed in onCreate, drive the spinner, the OK result with finish(), or an alert dialog.
 */
package io.ixtedor.screen.notify

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.model.Trade
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.TradeActionViewModel
import java.util.Calendar
import org.koin.android.viewmodel.ext.android.viewModel

class TradeNotifyActivity : BaseActivity(), CheckNotifyFragment.Callback {
    private val tradeActionViewModel by viewModel<TradeActionViewModel>()

    private lateinit var trade: Trade
    private lateinit var resultTradeCode: String
    private var payWayPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_notify)

        // trade and resultTradeCode are lateinit and set only here, so the activity must be
        // started with the intent from getStartIntentForResult.
        if (intent != null) {
            this.trade = intent.getParcelableExtra(PARAM_TRADE)
            this.resultTradeCode = intent.getStringExtra(RESULT_DATA_CODE)
            this.payWayPosition = intent.getIntExtra(PARAM_PAY_WAY_POSITION, 0)
        }

        tradeActionViewModel.run {
            observe(notifyAlreadyPaySuccess) { onNotifySuccess(it) }
            observe(progress) { onProgressChanged(it) }
            observe(notifyAlreadyPayError) { onNotifyError(it) }
        }

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.containerFragment, CheckNotifyFragment.newInstance(trade))
            }.commit()
        }
    }

    private fun onProgressChanged(show: Boolean) {
        if (show) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    /**
     * Called by CheckNotifyFragment on submit; the reply arrives later through
     * notifyAlreadyPaySuccess or notifyAlreadyPayError, observed in onCreate.
     */
    override fun onNotifySendClick(payWayInfo: String, calendar: Calendar) {
        val dateParam = Rule.dateParser.format(calendar.time)
        val tradeId = trade.id
        val buyerTradeWayId = trade.buyerTradeWay

        tradeActionViewModel.notifyAlreadyPayTrade(tradeId, buyerTradeWayId, payWayInfo, dateParam)
    }

    private fun onNotifySuccess(trade: Trade) {
        dismissDefaultProgressBar()

        // The extra key is the string the caller supplied as resultTradeCode, so the caller reads
        // the updated trade back under its own key.
        val intent = Intent().apply {
            putExtra(resultTradeCode, trade)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onNotifyError(error: Throwable) {
        handleException(error) {
            showDefaultAlertDialog(it)
        }
    }

    companion object {
        private const val PARAM_TRADE = "PARAM_TRADE"
        private const val PARAM_PAY_WAY_POSITION = "PARAM_PAY_WAY_POSITION"
        private const val RESULT_DATA_CODE = "RESULT_DATA_CODE"

        /**
         * Builds the intent to launch this screen for a result; resultTradeCode names the extra
         * that will hold the returned trade.
         */
        fun getStartIntentForResult(context: Context, trade: Trade, payWayPosition: Int, resultTradeCode: String): Intent {
            return Intent(context, TradeNotifyActivity::class.java).apply {
                putExtra(PARAM_TRADE, trade)
                putExtra(PARAM_PAY_WAY_POSITION, payWayPosition)
                putExtra(RESULT_DATA_CODE, resultTradeCode)
            }
        }
    }
}
