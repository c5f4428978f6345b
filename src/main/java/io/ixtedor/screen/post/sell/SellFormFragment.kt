/*
 * Runs a sell form that loads the user's receiving pay way and coin balance, lets the user pick a
 * preset token amount or type a custom one, and hands a checked request to its host. Three
 * combined LiveData streams drive onGetInitData, the progress bar and a finishing error dialog,
 * and the two loads start only after these observers exist. initUI fills the pay way spinner and
 * the balance and adds the preview menu. That menu's click runs checkData, which computes token
 * and checks payWayPosition before calling the Callback. onAddPayWaySuccess feeds a newly added
 * pay way through the same path.
 */
package io.ixtedor.screen.post.sell

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.model.Coin
import io.ixtedor.model.PayWay
import io.ixtedor.model.isEmpty
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.screen.payway.PayWaySpinnerAdapter
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CoinViewModel
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.PayWayViewModel
import io.ixtedor.widget.listener.OnAmountTextFormatAndChanged
import io.ixtedor.widget.listener.OnItemSelected

import kotlinx.android.synthetic.main.fragment_sell_form.*

import org.koin.android.viewmodel.ext.android.viewModel

class SellFormFragment : BaseFragment() {

    /**
     * Implemented by the hosting activity or, if it does not implement it, by the parent fragment
     * (see onAttach).
     */
    interface Callback {
        fun onAddPayWayClicked()
        fun onPreviewClicked(token: Double, payWay: PayWay, payWayPosition: Int, memo: String)
    }

    /**
     * Set in onAttach, so it is ready before onViewCreated registers the listeners that call it.
     */
    private lateinit var callback: Callback

    private val configViewModel: ConfigViewModel by viewModel()
    private val payWayViewModel: PayWayViewModel by viewModel()
    private val coinViewModel: CoinViewModel by viewModel()

    /**
     * Spinner positions index this array, and its last index stands for a custom amount typed into
     * sellTokenAmountEdit (see onSellTokenSelected and checkData).
     */
    private lateinit var tokenArray: Array<String>
    private lateinit var priceArray: Array<String>

    /**
     * Cached from the latest combined load; checkData needs payWay to be non-null, and for custom
     * amounts it also reads coin with a non-null assertion.
     */
    private var payWay: PayWay? = null
    private var coin: Coin? = null
    /**
     * Value sent to onPreviewClicked, already converted by Rule.formatTokenToUnitToken; checkData
     * rewrites it and it is kept across recreation.
     */
    private var token = 0.0
    /**
     * -1 means no pay way has been picked, and checkData refuses the preview while it stays -1. It
     * holds Rule.payWayType's result, not the raw spinner row.
     */
    private var payWayPosition = -1

    /**
     * Starts at 0, the first preset, until the spinner reports a selection.
     */
    private var tokenPosition = 0


    companion object {

        fun newInstance(): SellFormFragment {
            return SellFormFragment()
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is tried first and the parent fragment second; if neither implements
        // Callback, attaching fails with a ClassCastException.
        callback = try {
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
        tokenArray = resources.getStringArray(R.array.token_array)
        priceArray = resources.getStringArray(R.array.price_array)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sell_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only token is restored here; pay way and coin come back through the reload started
        // below.
        if (savedInstanceState != null) {
            token = savedInstanceState.getDouble("SAVE_TOKEN")
        }

        // The pay way and the coin reach onGetInitData together, so initUI always has both.
        combineLiveData(payWayViewModel.payWay, coinViewModel.coin) { payWay, coin ->
            onGetInitData(payWay, coin)
        }

        combineLiveDataProgress(*arrayOf(payWayViewModel.getPayWayProgress, coinViewModel.isProgress)) {
            onGetInitDataProgress(it)
        }

        combineLiveDataSingleFirst(*arrayOf(payWayViewModel.getPayWayError, coinViewModel.getCoinError)) {
            onGetInitDataError(it)
        }

        // These calls start the loads whose results the observers above receive.
        payWayViewModel.getReceivePayWay()
        coinViewModel.getCoin()

        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            activity!!.finish()
        }

        addPayWayButton.setOnClickListener {
            callback.onAddPayWayClicked()
        }

        sellTokenSpinner.adapter = TokenSpinnerAdapter(context!!, tokenArray)
        sellTokenSpinner.onItemSelectedListener = OnItemSelected {
            onSellTokenSelected(it)
        }

        priceUnitSpinner.adapter = PriceUnitSpinnerAdapter(context!!, priceArray)

        sellTokenAmountEdit.addTextChangedListener(
            OnAmountTextFormatAndChanged(sellTokenAmountEdit) {

            })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putDouble("SAVE_TOKEN", token)
    }

    private fun onGetInitData(payWay: PayWay, coin: Coin) {
        this.payWay = payWay
        this.coin = coin
        initUI(payWay, coin)
    }

    private fun onGetInitDataProgress(progress: Boolean) {
        if (progress) showDefaultProgressBar() else dismissDefaultProgressBar()
    }

    private fun onGetInitDataError(catchThrowable: Throwable) {
        handleException(catchThrowable) {
            showFinishAlertDialog(it)
        }
    }

    private fun initUI(payWay: PayWay, coin: Coin) {
        // initUI runs on every data update, including onAddPayWaySuccess, so this size check stops
        // the preview menu from being added more than once.
        if (toolbar.menu.size() == 0) {
            toolbar.setupMenu(R.menu.menu_preview) {
                if (checkData()) {
                    // The menu is set up only once, so the lambda reads the cached payWay that
                    // checkData validated.
                    callback.onPreviewClicked(token, this@SellFormFragment.payWay!!, payWayPosition, memoEdit.string())
                }
            }
        }

        // When the pay way is empty, the add button replaces the spinner, and checkData will
        // reject the preview.
        if (payWay.isEmpty()) {
            addPayWayButton.visibility = View.VISIBLE
            payWaySpinner.visibility = View.GONE
        } else {
            addPayWayButton.visibility = View.GONE
            payWaySpinner.visibility = View.VISIBLE

            payWaySpinner.adapter =
                PayWaySpinnerAdapter(payWaySpinner.context!!, Rule.payWayArray(payWaySpinner.context!!, payWay))

            // The spinner row is mapped through Rule.payWayType, and that mapped value is what the
            // Callback later receives as payWayPosition.
            payWaySpinner.onItemSelectedListener = OnItemSelected {
                payWayPosition = Rule.payWayType(payWay, it)
            }
        }

        availableBalanceText.text = Rule.formatUnitTokenToDisplay(coin.balance)
    }

    private fun onSellTokenSelected(tokenPosition: Int) {
        this.tokenPosition = tokenPosition
        // Animates the amount field appearing or disappearing below.
        TransitionManager.beginDelayedTransition(root, AutoTransition())

        if (this.tokenPosition == tokenArray.lastIndex) {
            sellTokenAmountTitle.visibility = View.VISIBLE
            sellTokenAmountInputLayout.visibility = View.VISIBLE
        } else {
            sellTokenAmountTitle.visibility = View.GONE
            sellTokenAmountInputLayout.visibility = View.GONE
        }
    }

    private fun checkData(): Boolean {
        var canPrev = true

        if (tokenPosition == tokenArray.lastIndex) {
            if (sellTokenAmountEdit.isEmpty()) {
                sellTokenAmountInputLayout.error = getString(R.string.error_password_less_than_six)
                canPrev = false
            } else if ((sellTokenAmountEdit.string().toDoubleOrNull() ?: 0.0) < 100 ||
                sellTokenAmountEdit.string().toDouble() > 20000
            ) {
                sellTokenAmountInputLayout.error =
                    String.format(getString(R.string.token_range_error), 100, 20000)
                canPrev = false
            } else if (Rule.formatTokenToUnitToken(sellTokenAmountEdit.string().toDouble()) > coin!!.balance) {
                sellTokenAmountInputLayout.error = getString(R.string.wallet_insufficient_balance)
                canPrev = false
            } else {
                sellTokenAmountInputLayout.error = null
                token = Rule.formatTokenToUnitToken(sellTokenAmountEdit.string().toDouble())
            }
        } else {
            // A preset amount is parsed straight from the tokenArray text.
            token = Rule.formatTokenToUnitToken(tokenArray[tokenPosition].toDouble())
        }

        // This runs even when the amount check failed, so the amount error and this toast can both
        // show; canPrev only ever goes from true to false.
        if (payWay == null || payWay!!.isEmpty() || payWayPosition == -1) {
            Toast.makeText(context!!, R.string.error_buy_pay_way_empty, Toast.LENGTH_LONG).show()
            canPrev = false
        }

        return canPrev
    }

    /**
     * The new pay way is only kept (for checkData) and shown once the coin has loaded; before that,
     * the combined data update is what fills in the UI.
     */
    fun onAddPayWaySuccess(payWay: PayWay) {
        coin?.let {
            onGetInitData(payWay, it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
