/*
 * Hosts the two-step payment check for one trade, starting on a countdown page and moving to the
 * notify form when the countdown fragment asks for it. currentFragment records which page is
 * showing. It survives recreation through the saved state and decides what Back does. The notify
 * form's callback submits the notice through TradeActionViewModel. Success closes this screen and
 * opens the trade flow; an error goes to a dialog.
 */
package io.ixtedor.screen.notify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.model.Trade
import io.ixtedor.provider.api.exception.BadRequestException
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.flow.TradeFlowActivity
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.TradeActionViewModel
import java.util.Calendar
import org.koin.android.viewmodel.ext.android.viewModel

class CheckPaymentActivity : BaseActivity(), CheckCountdownFragment.Callback, CheckNotifyFragment.Callback {

    private lateinit var trade: Trade
    private val tradeActionViewModel: TradeActionViewModel by viewModel()
    private lateinit var resultKey: String

    /**
     * Holds PAGE_COUNTDOWN or PAGE_NOTIFY, and the empty string until onCreate assigns it.
     */
    private var currentFragment = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_payment)

        intent?.run {
            this@CheckPaymentActivity.trade = getParcelableExtra(PARAM_TRADE)
            this@CheckPaymentActivity.resultKey = getStringExtra(PARAM_RESULT_KEY)
        }

        observe(tradeActionViewModel.notifyAlreadyPaySuccess) { onNotifySuccess(it) }
        observe(tradeActionViewModel.progress) { onProgressChange(it) }
        observe(tradeActionViewModel.notifyAlreadyPayError) { onNotifyError(it) }

        // The fragment manager restores its own fragments after recreation, so the countdown is
        // added only on the first creation; otherwise a second copy would be stacked.
        if (savedInstanceState == null) {
            currentFragment = PAGE_COUNTDOWN
            supportFragmentManager.beginTransaction().apply {
                add(R.id.content, CheckCountdownFragment.newInstance(trade))
                commit()
            }
        } else {
            currentFragment = savedInstanceState.getString(PARAM_CURRENT_FRAGMENT, PAGE_COUNTDOWN)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PARAM_CURRENT_FRAGMENT, currentFragment)
    }

    override fun onBackPressed() {
        // On the countdown page Back only shows a toast and never leaves. On the notify page it
        // pops the back stack entry added in onNotifyClick, which returns to the countdown.
        if (currentFragment == PAGE_COUNTDOWN) {
            Toast.makeText(this, R.string.exit_a_toast, Toast.LENGTH_LONG).show()
        } else {
            currentFragment = PAGE_COUNTDOWN
            super.onBackPressed()
        }
    }

    override fun onNotifyClick() {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.slide_from_right_to_middle, R.anim.stay, R.anim.stay, R.anim.slide_from_middle_to_right)
            replace(R.id.content, CheckNotifyFragment.newInstance(trade))
            // The back-stack entry is what lets Back and the reverse animation bring the countdown
            // fragment back.
            addToBackStack(null)
            commit()
        }
        currentFragment = PAGE_NOTIFY
    }

    override fun onCountdownEnd() {
        finish()
    }

    override fun onNotifySendClick(payWayInfo: String, time: Calendar) {
        // The Calendar is turned into a string with the shared Rule.dateParser before it goes to
        // the view model.
        val actualTime = Rule.dateParser.format(time.time)
        tradeActionViewModel.notifyAlreadyPayTrade(trade.id, trade.buyerTradeWay, payWayInfo, actualTime)
    }

    private fun onNotifySuccess(trade: Trade) {
        // Finishing before starting the next screen keeps this screen out of the task's history.
        finish()
        startActivity(TradeFlowActivity.startIntent(this, trade.id))
    }

    private fun onProgressChange(isInProgress: Boolean) {
        if (isInProgress) showDefaultProgressBar() else dismissDefaultProgressBar()
    }

    private fun onNotifyError(e: Throwable) {
        handleException(e) { showErrorDialog(e) }
    }

    private fun showErrorDialog(e: Throwable) {
        // Only a BadRequestException with error code 41 gets the dialog that cannot be dismissed;
        // its Yes button closes the screen. Any other error falls through to the default alert.
        if ((e is BadRequestException) && (e.errorBody.errorCode == 41)) {
            MaterialDialog(this).show {
                cancelable(false)
                message(text = e.message!!)
                positiveButton(R.string.common_yes) { finish() }
            }
        } else {
            handleException(e) { showDefaultAlertDialog(it) }
        }
    }

    companion object {
        private const val PARAM_TRADE = "PARAM_TRADE"
        private const val PARAM_RESULT_KEY = "PARAM_RESULT_KEY"
        private const val PARAM_CURRENT_FRAGMENT = "PARAM_CURRENT_FRAGMENT"
        private const val PAGE_COUNTDOWN = "PAGE_COUNTDOWN"
        private const val PAGE_NOTIFY = "PAGE_NOTIFY"

        /**
         * trade and resultKey are both read back in onCreate.
         */
        fun startIntent(context: Context, trade: Trade, resultKey: String): Intent {
            val intent = Intent(context, CheckPaymentActivity::class.java)
            intent.putExtra(PARAM_TRADE, trade)
            intent.putExtra(PARAM_RESULT_KEY, resultKey)
            return intent
        }
    }
}
