package io.ixtedor.screen.trade.cancel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.model.Trade
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.viewmodel.TradeActionViewModel

import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Asks for a reason and cancels the trade with it; the updated trade goes back to the caller.
 */
class TradeCancelActivity : BaseActivity() {

    companion object {
        private const val PARAM_TRADE = "PARAM_TRADE"
        private const val RESULT_DATA_CODE = "RESULT_DATA_CODE"

        /**
         * Builds the launch intent; resultTradeCode becomes the key under which the cancelled
         * trade is returned.
         */
        fun getStartIntentForResult(context: Context, trade: Trade, resultTradeCode: String): Intent {
            // resultTradeCode is not a request code. It is the extra key the cancelled trade comes
            // back under.
            return Intent(context, TradeCancelActivity::class.java).apply {
                putExtra(PARAM_TRADE, trade)
                putExtra(RESULT_DATA_CODE, resultTradeCode)
            }
        }
    }

    private val tradeActionViewModel by viewModel<TradeActionViewModel>()

    private lateinit var trade: Trade
    private lateinit var resultTradeCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trade_cancel)

        intent?.let {
            // Both extras come from getStartIntentForResult. Started any other way, trade and
            // resultTradeCode stay unset and their first use throws.
            trade = it.getParcelableExtra(PARAM_TRADE)
            resultTradeCode = it.getStringExtra(RESULT_DATA_CODE)
        }

        tradeActionViewModel.run {
            observe(cancelTradeSuccess) { onCancelSuccess(it) }
            observe(cancelTradeError) { onCancelError(it) }
            // The !! requires that progress never posts null.
            observe(progress) { onProgressChanged(it!!) }
        }

        findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.top_title_cancel)
            setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }
        }

        // The reason goes as typed and may be empty. The outcome arrives through the observers
        // above.
        findViewById<AppCompatButton>(R.id.cancelButton).setOnClickListener {
            tradeActionViewModel.cancelTrade(trade.id, findViewById<EditText>(R.id.reasonEdit).string())
        }
    }

    private fun onProgressChanged(show: Boolean) {
        if (show) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onCancelSuccess(trade: Trade) {
        // This dismisses the bar directly, so it is gone even if no false progress value arrives
        // before finish.
        dismissDefaultProgressBar()
        // The trade comes back under the caller's own key, which TradeFlowActivity reads in
        // onActivityResult to redraw the flow.
        setResult(Activity.RESULT_OK, Intent().apply { putExtra(resultTradeCode, trade) })
        finish()
    }

    private fun onCancelError(error: Throwable) {
        // The screen stays open after the alert, so the cancel button can be pressed again.
        handleException(error) {
            showDefaultAlertDialog(it)
        }
    }
}
