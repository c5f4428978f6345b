/*
 * Shows one transfer in detail once three pieces of data have arrived: the user's profile, the
 * default currency, and the history record for the id in the launch intent. onCreate first wires
 * combined observers for data, progress and errors across three view models, then starts each
 * fetch. Incoming values are cached in fields so partial results add up. Only when all three are
 * present does the screen fill its views and tint the status bar. Comparing the profile id with
 * the record's senderId marks the transfer as outgoing or incoming, which switches the colours,
 * the titles and the sign of the amount.
 */
package io.ixtedor.screen.history.detail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.setupNavigation
import io.ixtedor.model.Currency
import io.ixtedor.model.History
import io.ixtedor.model.Profile
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.HistoryViewModel
import io.ixtedor.viewmodel.ProfileViewModel

import java.text.DecimalFormat

import kotlin.math.pow

import kotlinx.android.synthetic.main.activity_history_detail.*

import org.koin.android.viewmodel.ext.android.viewModel

class HistoryDetailActivity : BaseActivity() {
    /**
     * Read from the launch intent in onCreate and passed to the detail request. It must be
     * assigned before getHistoryDetail runs.
     */
    private lateinit var historyId: String

    private val historyViewModel: HistoryViewModel by viewModel()
    private val profileViewModel: ProfileViewModel by viewModel()
    private val configViewModel: ConfigViewModel by viewModel()

    /**
     * The last non-null value received from each source, kept so that a later emission carrying
     * nulls does not discard data that already arrived.
     */
    private var profile: Profile? = null
    private var defaultCurrency: Currency? = null
    private var history: History? = null

    companion object {
        /**
         * Writes the same extra key that onCreate reads, so the screen should be started with this
         * intent.
         */
        fun getStartIntent(context: Context, historyId: String): Intent {
            val intent = Intent(context, HistoryDetailActivity::class.java)
            intent.putExtra("EXTRA_HISTORY_ID", historyId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_detail)

        intent?.let {
            historyId = it.getStringExtra("EXTRA_HISTORY_ID")
        }

        combineLiveData(profileViewModel.profile, configViewModel.defaultCurrency, historyViewModel.historyDetail) { profile, currency, history ->
            onGetInitData(profile, currency, history)
        }

        // The three progress sources drive the single progress bar as one combined flag.
        combineLiveDataProgress(profileViewModel.getProfileProgress, configViewModel.getDefaultCurrencyProgress, historyViewModel.historyDetailProgress){isProgress ->
            onGetInitDataProgress(isProgress)
        }

        //Handles the first error emitted by any of the sources
        combineLiveDataSingleFirst(profileViewModel.getProfileError, configViewModel.getDefaultCurrencyError, historyViewModel.historyDetailError){ error ->
            onGetInitDataError(error)
        }

        // The fetches start only after every observer above is attached.
        profileViewModel.getProfile()
        configViewModel.getDefaultCurrency()
        historyViewModel.getHistoryDetail(historyId)

        if (toolbar != null) {
            toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }
        }
    }

    private fun onGetInitDataProgress(isProgress: Boolean){
        progressBar.visibility = if(isProgress) View.VISIBLE else View.GONE
    }

    private fun onGetInitDataError(error: Throwable){
        // Errors pass through the base handler, and its result is shown with
        // showFinishAlertDialog.
        handleException(error) {
            showFinishAlertDialog(it)
        }
    }

    private fun onGetInitData(profile: Profile?, defaultCurrency: Currency?, historyDetail: History?){

        if (profile != null) this.profile = profile
        if (defaultCurrency != null) this.defaultCurrency = defaultCurrency
        if (historyDetail != null) this.history = historyDetail

        // Renders only once all three values are cached. Any later emission reruns initUI and
        // setupStatusBar with the newest values.
        if (this.profile != null && this.defaultCurrency != null && this.history != null){
            initUI(this.profile!!, this.defaultCurrency!!, this.history!!)
            setupStatusBar(this.profile!!, this.history!!)
        }

    }

    private fun initUI(profile: Profile, currency: Currency, history: History){
        // Groups thousands and keeps up to eight fraction digits. transAmount is divided by 10^8,
        // so 123456789012 shows as 1,234.56789012 and 150000000 shows as 1.5.
        val formatter = DecimalFormat("#,##0.########")

        // Outgoing transfer when the current user is the sender
        if (profile.id == history.senderId){
            appBar.setBackgroundResource(R.drawable.flat_toolbar_default_green)
            toolbar.title = getString(R.string.history_out)
            fromTitle.text = getString(R.string.transfer_to)
            fromText.text = String.format("%s %s", history.receiveName, history.receiveID)
            paymentToText.text = history.receiveWalletAddress
            titleText.text = String.format("-%s", formatter.format(history.transAmount/10.0.pow(8)))
            paymentToTitle.text = getString(R.string.payment_to)
        } else {
            appBar.setBackgroundResource(R.drawable.flat_toolbar_default_blue)
            toolbar.title = getString(R.string.history_in)
            fromTitle.text = getString(R.string.from)
            fromText.text = String.format("%s %s", history.senderName, history.senderID)
            paymentToText.text = history.senderWalletAddress
            titleText.text = String.format("+%s", formatter.format(history.transAmount/10.0.pow(8)))
            paymentToTitle.text = getString(R.string.receive_from)
        }

        dateText.text = Rule.formatDateYear(history.modifyDate)
        currencyText.text = String.format("( %s )", Rule.calculatorUnitTokenToCurrencyDisplay(history.transAmount, currency))

        // The memo views are only hidden here, never shown again. The text is still assigned
        // afterwards, so a null memo leaves the field empty.
        if(history.memo == null || history.memo == ""){
            memoTitle.visibility = View.GONE
            memoEdit.visibility = View.GONE
        }
        memoEdit.text = history.memo
    }

    private fun setupStatusBar(profile: Profile, history: History){
        // statusBarColor exists only from Lollipop on, so older devices keep their default colour.
        // The colour uses the same sender test as initUI, which keeps the status bar and the
        // toolbar in matching colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, if(profile.id == history.senderId) R.color.status_bar_lighter_green else R.color.status_bar_lighter_blue)
        }
    }
}
