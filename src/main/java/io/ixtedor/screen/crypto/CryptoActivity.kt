/*
 * Runs the screen where a user picks a crypto rate, enters an amount, confirms and submits an
 * application, and browses a paged list of past applications. On creation it observes the
 * CryptoViewModel streams, then asks whether an action is already running. If none is running,
 * that check reports a NoCryptoActionExecuteException, which triggers loading of the rate list and
 * the first page of the list. The first rate list wires up the input box. Each input change
 * recomputes the preview text and enables or disables the send button. A submit either opens the
 * countdown screen or shows a panel of other allowed amounts.
 */
package io.ixtedor.screen.crypto

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.android.material.appbar.AppBarLayout
import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.gone
import io.ixtedor.extension.lengthOfFloat
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupAdapter
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.showDivider
import io.ixtedor.extension.visible
import io.ixtedor.model.Crypto
import io.ixtedor.model.CryptoRate
import io.ixtedor.provider.CryptoStatusProvider
import io.ixtedor.provider.api.exception.ChangeAmountException
import io.ixtedor.provider.api.exception.NoCryptoActionExecuteException
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.CryptoViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener
import io.ixtedor.widget.transition.CgpTransition
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_crypto.*
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class CryptoActivity : BaseActivity(), OnScrollTopAndBottomListener.OnBottomListener {

    companion object {
        fun startIntent(context: Context): Intent {
            return Intent(context, CryptoActivity::class.java)
        }
    }

    /**
     * Both collaborators are resolved lazily through Koin, so they are first created when onCreate
     * starts observing.
     */
    private val cryptoViewModel: CryptoViewModel by viewModel()
    private val cryptoStatusProvider by inject<CryptoStatusProvider>()
    /**
     * Rounds down before grouping, so 1234.9 formats as "1,234", never "1,235".
     */
    private val cgpFormat = DecimalFormat("#,###").apply { roundingMode = RoundingMode.FLOOR }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crypto)

        observe(cryptoViewModel.rateList, ::onGetRateList)
        observe(cryptoViewModel.rateListProgress, ::onGetRateListProgress)
        observe(cryptoViewModel.rateListError, ::onGetRateListError)

        observe(cryptoViewModel.hasActionExecute, ::onHasActionExecute)
        observe(cryptoViewModel.noActionExecute) { onNoActionExecute() }
        observe(cryptoViewModel.checkIsActionExecuteProgress, ::onCheckIsActionExecuteProgressChange)
        observe(cryptoViewModel.checkIsActionExecuteError, ::onCheckIsActionExecuteError)
        // The check runs after its observers are registered, so a result that arrives at once is
        // still delivered.
        cryptoViewModel.checkIsActionExecute()

        observe(cryptoViewModel.getApplyListProgress, ::onGetApplyListProgress)
        observe(cryptoViewModel.getApplyListError, ::onGetApplyListError)
        observe(cryptoViewModel.applySuccess, ::onApplySuccess)
        observe(cryptoViewModel.applyOtherAmount, ::onApplyOtherAmount)
        observe(cryptoViewModel.applyProgress, ::onApplyProgress)
        observe(cryptoViewModel.applyError, ::onApplyError)
        // onGetApplyList fires only once both the application list and the rate list have values,
        // so the adapter always has rates to show.
        combineLiveData(cryptoViewModel.applyList, cryptoViewModel.rateList, callback = ::onGetApplyList)

        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }
        // Fade the header out as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val alpha = (verticalOffset + appBarLayout.totalScrollRange).toFloat() / appBarLayout.totalScrollRange
            header.alpha = alpha
        })

        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is cleared at once because progressBar reports the reload instead; ""
            // with 20 asks for the first page again.
            swipeRefreshLayout.isRefreshing = false
            cryptoViewModel.getApplyList("", 20)
        }

        sendButton.setOnClickListener {
            onSendClick(Rule.formatTokenToUnitToken(cryptoInputBox.getAmount()))
        }
    }

    /**
     * Shared by the main send button and the other-amount button; nothing is submitted unless the
     * user confirms the dialog.
     */
    private fun onSendClick(amount: Double) {
        MaterialDialog(this).show {
            title(R.string.dialog_notice_to_obtain_cgp)
            message(R.string.dialog_notice_to_obtain_cgp_desc)
            positiveButton {
                // The application goes out only if the input box holds a rate, and the main header
                // is restored in case the other-amount panel was showing.
                this@CryptoActivity.cryptoInputBox.getRate()?.let {
                    cryptoViewModel.applyData(it.coinType, amount)
                    this@CryptoActivity.header.visible()
                    this@CryptoActivity.otherHeader.gone()
                }
            }
        }
    }

    private fun onGetApplyList(list: List<Crypto>, rateList: List<CryptoRate>) {
        // The adapter and its scroll listener are built once, on the first emission. Later calls
        // only submit the new list, so the rate list passed here is the one from that first
        // emission.
        val adapter = (recyclerView.adapter as CryptoListAdapter?) ?: CryptoListAdapter(this, rateList, cryptoStatusProvider, ::onCryptoItemClick).also { adapter ->
            recyclerView.layoutManager = FixLinearLayoutManager(this, RecyclerView.VERTICAL, false)
            recyclerView.setupAdapter(adapter)
            recyclerView.showDivider()
            recyclerView.addOnScrollListener(OnScrollTopAndBottomListener().also { it.setOnBottomListener(this@CryptoActivity) })
        }
        adapter.submitList(list)
    }

    /**
     * Pages by cursor: the last item's createDate is sent as the start point for the next 20
     * entries.
     */
    override fun onScrollBottom() {
        (recyclerView.adapter as CryptoListAdapter?)?.lastItem?.let {
            cryptoViewModel.getApplyList(it.createDate, 20)
        }
    }

    private fun onCryptoItemClick(crypto: Crypto) {
        CryptoDetailDialog.instance(crypto)
                .show(supportFragmentManager, "CryptoDetailDialog")
    }

    private fun onGetApplyListProgress(inProgress: Boolean) {
        progressBar.visibility = if (inProgress) View.VISIBLE else View.GONE
    }

    private fun onGetApplyListError(error: Throwable) {
        handleException(error) { message -> showDefaultAlertDialog(message) }
    }

    private fun onGetRateList(rateList: List<CryptoRate>) {
        // An empty rate list leaves the input box unwired, so no rate can be chosen and nothing
        // can be sent.
        if (rateList.isEmpty()) return

        cryptoInputBox
                .onCryptoClick { _, _ -> showCryptoRateDialog(rateList) }
                .onInputChange(::onInputBoxChange)
        cleanerButton.setOnClickListener { cryptoInputBox.clear() }

        // A default rate is set only when none is selected yet, so reloads from onResume keep the
        // user's choice.
        if (cryptoInputBox.getRate() == null) {
            cryptoInputBox.setRate(rateList.first())
            cryptoInputBox.setAmount(null)
        }
    }

    private fun onInputBoxChange(cgp: String, token: Double?, rate: CryptoRate, enable: Boolean) {
        // Animates the text and alpha changes made below.
        TransitionManager.beginDelayedTransition(root , CgpTransition())

        sendButton.isEnabled = enable
        changeCalculateText.run {
            val (text, alpha) = when {
                // Case 1: no amount or zero. The hint shows the rate formatted with cgpFormat and
                // the minimum converted by Rule.formatUnitTokenToToken, at half alpha.
                token == null || token.compareTo(0.0) == 0 -> {
                    String.format("1 %s %s CGP，%s %s %s", rate.rateName, cgpFormat.format(rate.rate), getString(R.string.crypto_input_hint), Rule.formatUnitTokenToToken(rate.min), rate.rateName) to 0.5F
                }
                // Case 2: the amount's lengthOfFloat is above 7, so the crypto_input_hint_float
                // text is shown instead.
                token.lengthOfFloat() > 7 -> String.format("%s", getString(R.string.crypto_input_hint_float)) to 0.5F
                else -> String.format("%s %s %s %s CGP", cgp, rate.rateName, getString(R.string.crypto_apply_process), cgpFormat.format(token * rate.rate)) to 1F
            }

            cleanerButton.alpha = alpha
            this.text = text
        }
    }

    private fun showCryptoRateDialog(rateList: List<CryptoRate>) {
        MaterialDialog(this).show {
            // Names that are null show as empty entries. The !! assumes onGetRateList has already
            // set a rate, which it does before this dialog can be opened.
            listItemsSingleChoice(items = rateList.map { it -> it.rateName ?: "" },
                    initialSelection = getListPosition(rateList, this@CryptoActivity.cryptoInputBox.getRate()!!)) { _, index, _ ->
                this@CryptoActivity.cryptoInputBox.run {
                    // Picking a rate also clears the amount, so a preview is never computed with
                    // the old rate.
                    setRate(rateList[index])
                    setAmount(null)
                }
            }
            positiveButton(R.string.btn_confirm)
            negativeButton(R.string.btn_cancel)
        }
    }

    /**
     * Matches by rateName and falls back to the first entry when no name matches.
     */
    private fun getListPosition(list: List<CryptoRate>, rate: CryptoRate): Int {
        list.forEachIndexed { index, cryptoRate ->
            if (cryptoRate.rateName == rate.rateName)  return index
        }
        return 0
    }

    private fun onGetRateListProgress(inProgress: Boolean) {
        if (inProgress) showDefaultProgressBar() else dismissDefaultProgressBar()
    }

    private fun onGetRateListError(error: Throwable) {
        handleException(error) { message ->
            MaterialDialog(this).show {
                // Without rates the screen cannot work, so dismissing this error dialog closes the
                // activity.
                onDismiss {
                    finish()
                }
                title(text = message)
                positiveButton(R.string.btn_edit)
            }
        }
    }

    private fun onCheckIsActionExecuteProgressChange(inProgress: Boolean) {
        if (inProgress) showDefaultProgressBar() else dismissDefaultProgressBar()
    }

    private fun onNoActionExecute() {

    }

    private fun onHasActionExecute(crypto: Crypto) {
        // The countdown screen opens only for a running action in START state. Any other state
        // leaves the user on this screen.
        if (crypto.cryptoStatus != Crypto.State.START) return
        startActivityForResult(CryptoCountdownActivity.startIntentForResult(this@CryptoActivity, crypto.id), 1)
    }

    private fun onCheckIsActionExecuteError(error: Throwable) {
        // This exception means no action is running, so the normal data load starts here.
        if (error is NoCryptoActionExecuteException) {
            cryptoViewModel.getRateList()
            cryptoViewModel.getApplyList("", 20)
        } else {
            handleException(error) { message -> showDefaultAlertDialog(message) }
        }
    }

    private fun onApplySuccess(crypto: Crypto) {
        cryptoViewModel.getApplyList("", 20)
        // Clicking the cleaner reuses its listener to clear the input box.
        cleanerButton.performClick()
        // Request code 1 pairs with the check in onActivityResult.
        startActivityForResult(CryptoCountdownActivity.startIntentForResult(this@CryptoActivity, crypto.id), 1)
    }

    private fun onApplyOtherAmount(otherAmountList: List<Double>) {
        TransitionManager.beginDelayedTransition(root, CgpTransition())
        header.gone()
        otherHeader.visible()

        // The !! requires a selected rate, which holds once a send was possible. Click listeners
        // are replaced on each call, so they always use the latest amounts.
        otherAmountLayout.setOtherAmount(otherAmountList, cryptoInputBox.getRate()!!)
        sendOtherButton.setOnClickListener {
            onSendClick(otherAmountLayout.getAmount())
        }

        backButton.setOnClickListener {
            TransitionManager.beginDelayedTransition(root, CgpTransition())
            header.visible()
            otherHeader.gone()
        }
    }

    private fun onApplyProgress(inProgress: Boolean) {
        if (inProgress) showDefaultProgressBar() else dismissDefaultProgressBar()
    }

    private fun onApplyError(error: Throwable) {
        TransitionManager.beginDelayedTransition(root, CgpTransition())
        // An amount-change rejection switches to the other-amount panel. Other errors go to the
        // shared handler.
        if (error is ChangeAmountException) {
            header.gone()
            otherHeader.visible()
        } else {
            handleException(error) { message -> showDefaultAlertDialog(message) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads rates and the first page each time the screen returns to the foreground.
        cryptoViewModel.getRateList()
        cryptoViewModel.getApplyList("", 20)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful countdown result (request 1) closes this screen as well. Other results
        // leave it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish()
        }
    }
}
