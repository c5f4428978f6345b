/*
 * Shows the payment-notice form for one trade and passes what the buyer enters up to whichever
 * host implements Callback. On create it reads the trade from its arguments, subscribes to the
 * view model's pay-way, progress and error streams, and then requests the receiving pay way. That
 * pay way and the trade's buyerTradeWay prefill PayWayNotifyLayout. The send button forwards the
 * layout's data only after the layout reports it is complete.
 */
package io.ixtedor.screen.notify

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.PayWay
import io.ixtedor.model.Trade
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.viewmodel.PayWayViewModel
import io.ixtedor.widget.PayWayNotifyLayout
import java.util.Calendar
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.koin.android.viewmodel.ext.android.viewModel

class CheckNotifyFragment : BaseFragment() {
    /**
     * Comes from the arguments set by newInstance and is needed when the pay way arrives.
     */
    private lateinit var trade: Trade
    private val tradePayWayViewModel: PayWayViewModel by viewModel()
    private lateinit var callback: Callback
    private var myPayWay: PayWay? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is tried first and the parent fragment second, so the fragment can sit
        // inside either one; if neither implements Callback, attaching fails at once.
        this.callback = try {
            activity as Callback
        } catch (e: ClassCastException) {
            try {
                parentFragment as Callback
            } catch (e: ClassCastException) {
                throw ClassCastException(" must implement ${Callback::class.java.simpleName}")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the observers are registered, so trade is set by the time onGetPayWay uses
        // it.
        arguments?.run {
            trade = getParcelable(PARAM_TRADE)
        }

        observe(tradePayWayViewModel.payWay) { onGetPayWay(it) }
        observe(tradePayWayViewModel.getPayWayProgress) { onGetPatWatProgress(it) }
        observe(tradePayWayViewModel.getPayWayError) { onGetPayWayError(it) }
        tradePayWayViewModel.getReceivePayWay()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_check_notify, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            activity!!.onBackPressed()
        }

        requireView().findViewById<AppCompatButton>(R.id.sendButton).setOnClickListener { onSendClick() }
    }

    private fun onSendClick() {
        // An incomplete form is silently ignored; nothing is sent and no message is shown.
        if (requireView().findViewById<PayWayNotifyLayout>(R.id.payWayNotifyLayout).isCurrentPayWayComplete()) {
            this.requireView().findViewById<PayWayNotifyLayout>(R.id.payWayNotifyLayout).getCurrentPayWayData { info, calendar ->
                callback.onNotifySendClick(info, calendar)
            }
        }
    }

    private fun onGetPayWay(payWay: PayWay) {
        this.myPayWay = payWay
        requireView().findViewById<PayWayNotifyLayout>(R.id.payWayNotifyLayout).setDefaultPayWay(payWay, trade.buyerTradeWay)
    }

    private fun onGetPatWatProgress(isLoading: Boolean) {
        requireView().findViewById<MaterialProgressBar>(R.id.progressBar).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun onGetPayWayError(e: Throwable) {
        handleException(e) { showDefaultAlertDialog(it) }
    }

    /**
     * Implemented by CheckPaymentActivity, which formats the Calendar and submits the notice.
     */
    interface Callback {
        fun onNotifySendClick(payWayInfo: String, time: Calendar)
    }

    companion object {
        private const val PARAM_TRADE = "PARAM_TRADE"

        fun newInstance(trade: Trade): CheckNotifyFragment = CheckNotifyFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PARAM_TRADE, trade)
            }
        }
    }
}
