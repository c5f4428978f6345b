/*
 * Runs a three-step sell flow in the frame container: a form, a preview of the entered values,
 * then a completion screen. The form calls onPreviewClicked, which stores token, pay-way position
 * and memo and swaps in the preview. Confirming the preview sends those stored values to
 * submitTrade. The view model's success, error and progress streams then switch to the completion
 * screen, show an alert or toggle the progress bar. Adding a pay way starts another activity for a
 * result and forwards the returned PayWay to the attached form.
 */
package io.ixtedor.screen.post.sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.model.PayWay
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.payway.AddPayWayActivity
import io.ixtedor.viewmodel.TradeActionViewModel

import org.koin.android.viewmodel.ext.android.viewModel

class SellActivity : BaseActivity(),
    SellFormFragment.Callback,
    SellPreviewFragment.Callback,
    SellCompleteFragment.Callback {

    /**
     * Set when the form attaches, including after recreation. While it is null, a returned pay way
     * is not delivered anywhere.
     */
    private var sellFormFragment: SellFormFragment? = null

    /**
     * These fields hold the values last sent from the form; they survive recreation through the
     * bundle and are what submitTrade receives.
     */
    private var token = 0.0
    private var payWayPosition = 0
    private var memo: String = ""

    private val tradeActionViewModel: TradeActionViewModel by viewModel()

    /**
     * Read by onBackPressed; it is set only when the form is first added, when it is restored, and
     * when the completion screen replaces the preview.
     */
    private var currentFragment: String = "SellFormFragment"

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is SellFormFragment) {
            sellFormFragment = fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sell)

        with(tradeActionViewModel) {
            observe(submitTradeSuccess) { onSubmitTradeSuccess() }
            observe(submitTradeError) { onSubmitTradeError(it) }
            observe(progress) { onTradeActionProgress(it) }
        }

        // The form is added only on first creation, because after recreation the fragment manager
        // restores fragments itself. Adding it again would stack a second form, so in that case
        // only the fields are read back from the bundle.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.frame, SellFormFragment.newInstance())
            transaction.commit()
            currentFragment = "SellFormFragment"
        } else {
            token = savedInstanceState.getDouble(EXTRA_TOKEN)
            payWayPosition = savedInstanceState.getInt(EXTRA_PAY_WAY_POSITION)
            memo = savedInstanceState.getString(EXTRA_MEMO)
            currentFragment = savedInstanceState.getString(EXTRA_CURRENT_FRAGMENT, "SellFormFragment")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putDouble(EXTRA_TOKEN, token)
        outState.putInt(EXTRA_PAY_WAY_POSITION, payWayPosition)
        outState.putString(EXTRA_MEMO, memo)
        outState.putString(EXTRA_CURRENT_FRAGMENT, currentFragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_KEY_ADD_PAY_WAY -> {
                if (resultCode == Activity.RESULT_OK) {

                    // A RESULT_OK without the PayWay extra throws instead of being ignored.
                    val payWay = data?.getParcelableExtra<PayWay?>(RESULT_KEY_ADD_PAY_WAY)
                        ?: throw NullPointerException()
                    onAddPayWaySuccess(payWay)
                }
            }
        }
    }

    override fun onBackPressed() {
        // On the completion screen back closes the activity; otherwise super pops the back stack,
        // for example from preview back to form.
        when (currentFragment) {
            "SellCompleteFragment" -> finish()
        }
        super.onBackPressed()
    }

    private fun onSubmitTradeSuccess() {
        // The bar is dismissed here as well as by the progress stream, so it is gone before the
        // completion screen appears.
        dismissDefaultProgressBar()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_left_in,
            R.anim.slide_left_out,
            R.anim.slide_right_in,
            R.anim.slide_right_out
        )
        transaction.replace(R.id.frame, SellCompleteFragment.newInstance())
        transaction.addToBackStack(null)
        transaction.commit()
        currentFragment = "SellCompleteFragment"
    }

    private fun onTradeActionProgress(inProgress: Boolean) {
        if (inProgress) {
            showDefaultProgressBar()
            return
        }
        dismissDefaultProgressBar()
    }

    private fun onSubmitTradeError(error: Throwable) {
        dismissDefaultProgressBar()
        // The lambda receives a value from handleException and shows it in the default alert
        // dialog.
        handleException(error) {
            showDefaultAlertDialog(it)
        }
    }

    fun onAddPayWaySuccess(payWay: PayWay) {
        sellFormFragment?.onAddPayWaySuccess(payWay)
    }

    override fun onAddPayWayClicked() {
        val intent = AddPayWayActivity.getStartIntentForResult(
            this,
            -1,
            RESULT_KEY_ADD_PAY_WAY
        )
        startActivityForResult(intent, REQUEST_KEY_ADD_PAY_WAY)
    }

    /**
     * The PayWay object goes only to the preview; the activity keeps its list position, which is
     * what submitTrade gets.
     */
    override fun onPreviewClicked(token: Double, payWay: PayWay, payWayPosition: Int, memo: String) {
        this.token = token
        this.memo = memo
        this.payWayPosition = payWayPosition
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_left_in,
            R.anim.slide_left_out,
            R.anim.slide_right_in,
            R.anim.slide_right_out
        )
        transaction.replace(
            R.id.frame,
            SellPreviewFragment.newInstance(token, payWay, payWayPosition, memo)
        )
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onSubmitCompleteClicked() {
        // Tells whoever started this through getStartIntentForResult that the flow reached its
        // completion screen.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onPreviewConfirmClicked() {
        showDefaultProgressBar()
        tradeActionViewModel.submitTrade(token, payWayPosition, memo)
    }

    companion object {
        private const val EXTRA_TOKEN = "EXTRA_TOKEN"
        private const val EXTRA_PAY_WAY_POSITION = "EXTRA_PAY_WAY_POSITION"
        private const val EXTRA_MEMO = "EXTRA_MEMO"
        private const val EXTRA_CURRENT_FRAGMENT = "EXTRA_CURRENT_FRAGMENT"

        private const val REQUEST_KEY_ADD_PAY_WAY = 1
        private const val RESULT_KEY_ADD_PAY_WAY = "RESULT_KEY_ADD_PAY_WAY"

        fun getStartIntentForResult(context: Context): Intent {
            return Intent(context, SellActivity::class.java)
        }
    }
}
