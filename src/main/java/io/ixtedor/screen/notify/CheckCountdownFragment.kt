/*
 * Shows a trade's countdown screen. It reads the trade from its arguments and loads the default
 * currency through ConfigViewModel. Only when a currency arrives does it fill the title, wire the
 * notify button, start the booking timer and fill the pay-way layout. BookingTimeLockViewModel
 * then pushes countdown text into the view and signals the end, which is forwarded to the Callback
 * resolved in onAttach. Progress and error streams of the currency load drive the progress bar and
 * a finishing alert, and newInstance supplies the trade argument that onViewCreated needs.
 */
package io.ixtedor.screen.notify

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.afollestad.materialdialogs.MaterialDialog

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.model.Currency
import io.ixtedor.model.Trade
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.BookingTimeLockViewModel
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.widget.PayWayInfoLayout

import org.koin.android.viewmodel.ext.android.viewModel

class CheckCountdownFragment: BaseFragment() {
    /**
     * Implemented by the host activity or a parent fragment; it receives the countdown end and
     * notify button taps.
     */
    interface Callback {
        fun onCountdownEnd()
        fun onNotifyClick()
    }

    private lateinit var callback: Callback

    private val configViewModel: ConfigViewModel by viewModel()
    private val bookingTimeLockVieModel: BookingTimeLockViewModel by viewModel()

    private lateinit var trade: Trade
    private var payWayArray: Array<String>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is preferred; a parent fragment is used otherwise.
        try {
            callback = activity as Callback
        } catch (e: ClassCastException) {
            try {
                callback = parentFragment as Callback
            } catch (e2: ClassCastException) {
                // If neither the activity nor the parent fragment implements Callback, attaching
                // fails, so the fragment never runs without a receiver.
                throw ClassCastException(" must implement "
                        + Callback::class.java.simpleName)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    = inflater.inflate(R.layout.fragment_check_countdown, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // trade is lateinit, so the fragment must be created with the "PARAM_TRADE" argument
            // or the next line throws.
            trade = it.getParcelable("PARAM_TRADE")
        }

        payWayArray = Rule.payWayArray(context!!, trade.sellerPayWay)

        observe(configViewModel.defaultCurrency) { onGetInitData(it) }
        observe(configViewModel.getDefaultCurrencyProgress) { onGetInitDataProgress(it) }
        observe(configViewModel.getDefaultCurrencyError) { onGetInitDataError(it) }
        // Observers are registered before the request, so the result, progress and error of this
        // load reach the handlers below.
        configViewModel.getDefaultCurrency()

        observe(bookingTimeLockVieModel.countdown) { onTimeUpdate(it) }

        observe(bookingTimeLockVieModel.end) {
            callback.onCountdownEnd()
        }

        // cancelable(false) keeps the notice open until its single button is pressed, and it
        // appears each time the view is created.
        MaterialDialog(context!!).show {
            cancelable(false)
            title(text = "重要提醒")
            message(text = "提醒您，即刻起，我們已永久性调整币値，" +
                    "CGP币:人民币 已调整为 1:1。\n还请您汇款时需特别留意汇率的转换，以免造成您的损失，谢谢！")
            positiveButton(text = "我知道了")
        }
    }

    /**
     * Runs for each currency emission, so the timer starts only after a successful load.
     * trade.bookDate must be non-null here.
     */
    private fun onGetInitData(currency: Currency) {
        view!!.findViewById<AppCompatTextView>(R.id.tradeCreateTitle).text =
                String.format(getString(R.string.trade_create), trade.id)

        view!!.findViewById<AppCompatButton>(R.id.notifyButton).setOnClickListener {
            callback.onNotifyClick()
        }

        bookingTimeLockVieModel.startTimer(trade.bookDate!!)

        view!!.findViewById<PayWayInfoLayout>(R.id.payWayInfoLayout).apply {
            setTrade(trade, currency)
        }
    }

    /**
     * Maps the pending flag onto the base fragment's shared progress bar.
     */
    private fun onGetInitDataProgress(pending: Boolean) {
        if (pending) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    /**
     * The error goes to handleException, whose block shows a finishing alert with the value it
     * passes in.
     */
    private fun onGetInitDataError(e: Throwable) {
        handleException(e) {
            showFinishAlertDialog(it)
        }
    }

    /**
     * Each emission replaces the countdown text, which requires the view to exist when it arrives.
     */
    private fun onTimeUpdate(countdownText: String) {
        view!!.findViewById<AppCompatTextView>(R.id.countdownText).text = countdownText
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the trade under "PARAM_TRADE", the same key onViewCreated reads back.
         */
        fun newInstance(trade: Trade): CheckCountdownFragment = CheckCountdownFragment().apply {
            arguments = Bundle().apply {
                putParcelable("PARAM_TRADE", trade)
            }
        }
    }
}
