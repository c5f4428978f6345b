/*
 * Lets the user exchange CGP tokens for BTC. It loads the coin balance and the exchange rate,
 * checks an amount and address form, asks for a PIN, then submits the exchange, while also listing
 * past exchange records page by page. Results from two view models arrive through observers that
 * update the form, the header and the list adapter. The form counts as invalid until the coin
 * arrives, and the BTC estimate listener is attached only once the rate arrives. Record pages are
 * requested with an empty cursor for the first page and with the last record's createDate for
 * later pages.
 */
package io.ixtedor.screen.exchange

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.android.material.appbar.AppBarLayout

import io.ixtedor.R
import io.ixtedor.extension.gone
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.showDivider
import io.ixtedor.extension.string
import io.ixtedor.extension.visible
import io.ixtedor.model.Coin
import io.ixtedor.model.Currency
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.provider.system.ExchangeStatusProvider
import io.ixtedor.screen.account.pin.InputPinDialog
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CoinViewModel
import io.ixtedor.viewmodel.ExchangeViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener
import io.ixtedor.widget.listener.OnTextChanged
import io.ixtedor.widget.transition.CgpTransition

import kotlinx.android.synthetic.main.activity_exchange.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The activity is itself the scroll listener's top and bottom callback, so reaching the top
 * reloads the first page and reaching the bottom requests the next one.
 */
class ExchangeActivity : BaseActivity(), OnScrollTopAndBottomListener.OnTopListener,
	OnScrollTopAndBottomListener.OnBottomListener {

	companion object {

		fun startIntent(context: Context): Intent {
			return Intent(context, ExchangeActivity::class.java)
		}
	}

	private val exchangeViewModel: ExchangeViewModel by viewModel()
	private val exchangeStatusProvider: ExchangeStatusProvider by inject()
	private val coinViewModel: CoinViewModel by viewModel()
	private lateinit var exchangeAdapter: ExchangeAdapter

	/**
	 * Last loaded coin; it is null until onGetCoin runs, and checkData keeps the send button
	 * disabled while it is null.
	 */
	private var coin: Coin? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_exchange)

		coinViewModel.apply {
			observe(coin) { onGetCoin(it) }
			observe(getCoinError) { onGetCoinError(it) }
			getCoin()
		}

		exchangeViewModel.apply {
							observe(exchangeSuccess) { onExchangeBtcSuccess() }
			observe(exchangeProgress) { onExchangeProgress(it) }
			observe(exchangeError) { onExChangeBtcError(it) }

						observe(exchangeRate) { onGetExchangeRate(it) }
			observe(exchangeRateProgress) { onExchangeRateProgress(it) }
			observe(exchangeRateError) { onGetExchangeRateError(it) }
			getExchangeRate()

						observe(exchangeRecord) { onGetRecord(it) }
			observe(exchangeRecordProgress) { onGetRecordProgress(it) }
			observe(exchangeRecordError) { onGetRecordError(it) }
			// First page uses an empty cursor and a page size of 20; refresh, scrolling to the top
			// and a successful exchange all repeat this same call.
			getExchangeRecordList("", 20)
		}

				toolbar.setupMenu(R.menu.menu_exchange_toolbar) {
		}
		toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }
		appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
			override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
				val scrollRange = appBarLayout.totalScrollRange
				// i runs from 0 when the bar is expanded down to -scrollRange when it is
				// collapsed, so offset runs from scrollRange to 0. For example, a range of 300 and
				// i of -150 give an alpha of 0.5, and only full collapse shows the go-to-top
				// button.
				val offset = scrollRange + i
				// Fade the header out while the app bar collapses
				header.alpha = (offset.toFloat() / scrollRange)
				if (offset == 0) {
					gotoTop.show()
				} else {
					gotoTop.hide()
				}
			}
		})

				// The hint shows 100, the same minimum amount that checkData enforces.
				cgpTokenEdit.hint = String.format(getString(R.string.cgp_to_btc_input_hint), 100)
		addressEdit.addTextChangedListener(OnTextChanged { checkData() })
		cleanerButton.setOnClickListener { cleanForm() }
		checkData()
		sendButton.setOnClickListener {
			// The form is checked again on click because the fields or the balance may have
			// changed since the last check.
			if (!checkData()) {
				return@setOnClickListener
			}

			val inputPinDialog = InputPinDialog.newInstance()
			// The exchange starts only after a PIN is entered, with the amount converted from
			// display tokens into unit tokens.
			inputPinDialog.onGetPin { pin ->
				exchangeViewModel.exchange(
					addressEdit.string(),
					Rule.formatTokenToUnitToken(cgpTokenEdit.string().toDouble()),
					pin
				)
			}
			inputPinDialog.show(supportFragmentManager, "InputPinDialog")
		}
		gotoTop.setOnClickListener {
			recyclerView.scrollToPosition(0)
			appBarLayout.setExpanded(true, true)
		}
		swipeRefreshLayout.setOnRefreshListener {
			exchangeViewModel.getExchangeRecordList("", 20)
		}
		recyclerView.layoutManager =
			FixLinearLayoutManager(this, RecyclerView.VERTICAL, false)
		val listener = OnScrollTopAndBottomListener()
		listener.setOnTopListener(this)
		listener.setOnBottomListener(this)
		recyclerView.addOnScrollListener(listener)
		exchangeAdapter = ExchangeAdapter(this, exchangeStatusProvider)
		exchangeAdapter.onItemClick { onExchangeClick(it) }
		recyclerView.adapter = exchangeAdapter
		recyclerView.showDivider()
	}

	private fun onExchangeClick(record: ExchangeRecord) {
		ExchangeDetailDialog.instance(record)
			.show(supportFragmentManager, "ExchangeDetailDialog")
	}

	override fun onScrollTop() {
		exchangeViewModel.getExchangeRecordList("", 20)
	}

	override fun onScrollBottom() {
		// A null last item means the list is empty, so there is nothing to page after.
		val lastRecord = exchangeAdapter.lastItem as ExchangeRecord? ?: return
		exchangeViewModel.getExchangeRecordList(lastRecord.createDate, 20)
	}

	private fun onGetCoin(coin: Coin) {
		this.coin = coin
		// The balance is held in unit tokens and converted for display.
		totalAmountTitle.text = String.format(
			"%s %s CGP",
			getString(R.string.totalAmountTitle),
			Rule.formatUnitTokenToDisplay(coin.balance)
		)
	}

	private fun onGetCoinError(e: Throwable) {
		handleException(e) { errorText ->
			showFinishAlertDialog(errorText)
		}
	}

	private fun onGetExchangeRate(currency: Currency) {
		// The amount listener is attached only here, so the BTC estimate works only once the rate
		// has loaded; the listener also re-runs validation on every edit.
		cgpTokenEdit.addTextChangedListener(OnTextChanged {
			checkData()
			calculateBtcRate(it, currency)
		})
	}

	private fun onExchangeRateProgress(isProgress: Boolean) {
		progressBar.visibility = when (isProgress) {
			true -> View.VISIBLE
			false -> View.GONE
		}
	}

	private fun onGetExchangeRateError(e: Throwable) {
		handleException(e) { errorText ->
			MaterialDialog(this).show {
				onDismiss {
					finish()
				}
				message(text = errorText)
				positiveButton(R.string.ok)
			}
		}
	}

	private fun onExchangeBtcSuccess() {
		// After success, the form is cleared and the first page is reloaded so that the new order
		// appears in the list.
		cleanForm()
		exchangeViewModel.getExchangeRecordList("", 20)

		MaterialDialog(this).show {
			title(R.string.exchangeTitle)
			message(R.string.exchangeOrderCreatedMessage)
			positiveButton(R.string.yes)
		}
	}

	private fun onExchangeProgress(isProgress: Boolean) {
		if (isProgress) showDefaultProgressBar() else dismissDefaultProgressBar()
	}

	private fun onExChangeBtcError(e: Throwable) {
		handleException(e) { errorText ->
			MaterialDialog(this).show {
				title(R.string.exchangeTitle)
				message(text = errorText)
				positiveButton(R.string.yes)
			}
		}
	}

	private fun onGetRecord(exchangeRecordList: List<ExchangeRecord>) {
		// Any record result stops the pull-to-refresh spinner.
		swipeRefreshLayout.isRefreshing = false
		exchangeAdapter.submitList(exchangeRecordList)
	}

	private fun onGetRecordProgress(isProgress: Boolean) {
		progressBar.visibility = when (isProgress) {
			true -> View.VISIBLE
			false -> View.GONE
		}
	}

	private fun onGetRecordError(e: Throwable) {
		handleException(e) { errorText ->
			showDefaultAlertDialog(errorText)
		}
	}

	private fun cleanForm() {
		// Clearing the fields fires their text listeners, which re-run checkData and hide the BTC
		// estimate.
		TransitionManager.beginDelayedTransition(collapsingToolbarLayout, CgpTransition())
		cgpTokenEdit.setText("")
		addressEdit.setText("")
	}

	private fun checkData(): Boolean {
		// A valid form needs a loaded coin, both fields filled, an amount of at least 100, and the
		// amount in unit tokens no higher than the balance. Because || short-circuits, a missing
		// coin stops the check before coin!! is reached, and unparseable text counts as 0.0, which
		// fails the minimum before the balance check runs.
		var isValid = coin != null

				if (!isValid ||
			cgpTokenEdit.isEmpty() ||
			addressEdit.isEmpty() ||
			(cgpTokenEdit.string().toDoubleOrNull() ?: 0.0) < 100 ||
			Rule.formatTokenToUnitToken(cgpTokenEdit.string().toDouble()) > this.coin!!.balance
		) {
			isValid = false
		}
		sendButton.isEnabled = isValid

		// The clear button is dimmed to half opacity when both fields are empty, but it stays
		// clickable.
		cleanerButton.alpha = when (cgpTokenEdit.isEmpty() && addressEdit.isEmpty()) {
			true -> 0.5f
			false -> 1f
		}
		return isValid
	}

	private fun calculateBtcRate(s: String, currency: Currency) {
		TransitionManager.beginDelayedTransition(header as ViewGroup, CgpTransition())

		// Text that does not parse, such as "" or "1.2.3", hides the estimate instead of showing a
		// value.
		if (s.toDoubleOrNull() == null) {
			btcExchangeText.gone()

		} else {
			btcExchangeText.visible()
			btcExchangeText.text =
				Rule.calculatorTokenToBtcDisplay(s.toDouble(), currency)
		}
	}
}
