/*
 * Collects a buy request's payment methods and token amount in a dialog and passes them to a
 * caller's callback. instance stores the starting choices in the fragment arguments, onCreate
 * copies them into fields, and onViewCreated uses the fields to set the three toggles and prefill
 * the amount. onComplete and onCancel store callbacks and return the dialog so they can be chained
 * before it is shown. Confirm reports and dismisses only after checkData accepts the amount.
 */
package io.ixtedor.screen.wish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import io.ixtedor.R
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.string
import io.ixtedor.screen.base.BaseBlurDialog
import kotlinx.android.synthetic.main.dialog_buy_wish.*

class BuyWishDialog : BaseBlurDialog() {

    private var cancelCallback: (() -> Unit)? = null
    // Receives the Alipay, WeChat and bank card checked states in that order, then the entered
    // amount.
    private var completeCallback: ((Boolean, Boolean, Boolean, Double) -> Unit)? = null

    private var hasAlipay = false
    private var hasWechat = false
    private var hasBankCard = false
    private var token = 0.0

    companion object {

        private const val PARAM_HAS_ALIPAY = "PARAM_HAS_ALIPAY"
        private const val PARAM_HAS_WECHAT = "PARAM_HAS_WECHAT"
        private const val PARAM_HAS_BANK_CARD = "PARAM_HAS_BANK_CARD"
        private const val PARAM_TOKEN = "PARAM_TOKEN"

        fun instance(hasAlipay: Boolean, hasWechat: Boolean, hasBankCard: Boolean, defToken: Double) =
                BuyWishDialog().apply {
                    val bundle = Bundle()
                    bundle.putBoolean(PARAM_HAS_ALIPAY, hasAlipay)
                    bundle.putBoolean(PARAM_HAS_WECHAT, hasWechat)
                    bundle.putBoolean(PARAM_HAS_BANK_CARD, hasBankCard)
                    bundle.putDouble(PARAM_TOKEN, defToken)
                    arguments = bundle
                }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        // Without arguments the fields keep false and 0.0, so no toggle is checked and the amount
        // field stays empty.
        arguments?.let {
            hasAlipay = it.getBoolean(PARAM_HAS_ALIPAY)
            hasWechat = it.getBoolean(PARAM_HAS_WECHAT)
            hasBankCard = it.getBoolean(PARAM_HAS_BANK_CARD)
            token = it.getDouble(PARAM_TOKEN)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_buy_wish, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wishCancelButton.setOnClickListener {
            cancelCallback?.invoke()
            dismiss()
        }
        alipayButton.isChecked = hasAlipay
        wechatButton.isChecked = hasWechat
        bankCardButton.isChecked = hasBankCard
        // The bounds here are strict, so a default of exactly 100.0 or 20000.0 is not prefilled,
        // while 150.7 shows as 150 because toInt truncates.
        if (token > 100.0 && token < 20000.0) {
            tokenEdit.setText(token.toInt().toString())
        }
        wishConfirmButton.setOnClickListener {
            if (checkData()) {
                completeCallback?.invoke(alipayButton.isChecked, wechatButton.isChecked, bankCardButton.isChecked, tokenEdit.string().toDouble())
                dismiss()
            }
        }
        tokenEdit.hint = String.format(getString(R.string.token_range_error), 100.0, 20000.0)
    }

    fun onComplete(completeCallback: (Boolean, Boolean, Boolean, Double) -> Unit): BuyWishDialog {
        this.completeCallback = completeCallback
        return this
    }

    fun onCancel(cancelCallback: () -> Unit): BuyWishDialog {
        this.cancelCallback = cancelCallback
        return this
    }

    private fun checkData(): Boolean {
        if (tokenEdit.isEmpty() || (tokenEdit.string().toDoubleOrNull() ?: 0.0) < 100.0 || tokenEdit.string().toDouble() > 20000.0) {
            Toast.makeText(context!!, String.format(getString(R.string.token_range_error), 100.0, 20000.0), Toast.LENGTH_LONG).show()
            tokenEdit.setText("")
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
