/*
 * Shows the outcome of a completed send, with the formatted amount and the target address, and
 * hands control back through one lambda set with onPositiveClick. newInstance stores amount,
 * address and bonus flag in the arguments, and onCreate copies them into fields. onViewCreated
 * fills the two texts, hides the bonus button and shows the image button. It then gives both
 * buttons the same handler: dismiss, then call the lambda with this dialog.
 */
package io.ixtedor.screen.merchant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import io.ixtedor.R
import io.ixtedor.screen.base.BaseBlurDialog
import io.ixtedor.util.Rule

class SendMerchantCompleteBlurDialog: BaseBlurDialog() {

    companion object {
        private val EXTRA_AMOUNT = "EXTRA_AMOUNT"
        private val EXTRA_ADDRESS = "EXTRA_ADDRESS"
        private val EXTRA_HAS_BONUS  = "EXTRA_HAS_BONUS"

        fun newInstance(amount: Double, address: String, hasBonus: Boolean): SendMerchantCompleteBlurDialog {
            return SendMerchantCompleteBlurDialog().apply {
                arguments = Bundle().apply {
                    putDouble(EXTRA_AMOUNT, amount)
                    putString(EXTRA_ADDRESS, address)
                    putBoolean(EXTRA_HAS_BONUS, hasBonus)
                }
            }
        }
    }

    private var amount: Double = 0.0
    private lateinit var address: String
    private var hasBonus: Boolean = false

    /**
     * As a lateinit property, this must be set through onPositiveClick before either button is
     * pressed. Reading it unset throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: ((SendMerchantCompleteBlurDialog) -> Unit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Bundle.getDouble and getBoolean fall back to 0.0 and false when the key is absent.
            // Only the address uses !!, so a missing address throws here.
            amount = it.getDouble(EXTRA_AMOUNT)
            address = it.getString(EXTRA_ADDRESS)!!
            hasBonus = it.getBoolean(EXTRA_HAS_BONUS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.blur_dialog_fragment_send_merchant_complete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.title).apply {
            text = Rule.formatUnitTokenToDisplay(amount)
        }
        requireView().findViewById<AppCompatTextView>(R.id.targetText).apply {
            text = address
        }

        requireView().findViewById<AppCompatTextView>(R.id.bonusPositiveButton).apply {
            visibility = View.GONE
        }
        requireView().findViewById<AppCompatImageView>(R.id.positiveButton).apply {
            visibility = View.VISIBLE
        }

        // This handler and the one below do the same thing: the dialog is dismissed first, then
        // the registered lambda receives this instance.
        requireView().findViewById<AppCompatTextView>(R.id.bonusPositiveButton).setOnClickListener {
            dismiss()
            callback(this)
        }
        requireView().findViewById<AppCompatImageView>(R.id.positiveButton).setOnClickListener {
            dismiss()
            callback(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns this so it can be chained directly after newInstance, e.g. newInstance(1.5, address,
     * false).onPositiveClick { }.
     */
    fun onPositiveClick(callback: (SendMerchantCompleteBlurDialog) -> Unit): SendMerchantCompleteBlurDialog {
        this.callback = callback
        return this
    }
}
