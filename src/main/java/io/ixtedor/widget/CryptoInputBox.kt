/*
 * Shows a tappable crypto-rate label beside a numeric amount field. The chosen CryptoRate is kept
 * as the label's tag: setRate writes it and getRate reads it back. Callers register handlers with
 * the chainable onInputChange and onCryptoClick. Each text edit reports the raw text, the parsed
 * number, the rate and a validity flag from checkData. Edits are reported only after setRate has
 * been called.
 */
package io.ixtedor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import io.ixtedor.R
import io.ixtedor.extension.string
import io.ixtedor.model.CryptoRate
import io.ixtedor.util.Rule
import io.ixtedor.widget.listener.OnTextChanged

import kotlinx.android.synthetic.main.crypto_input_box_layout.view.*

class CryptoInputBox : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.crypto_input_box_layout, this)
        cryptoTypeText.setOnClickListener {
            // Passes the current tag, which stays null until setRate is called, so handlers must
            // accept a missing rate.
            cryptoTypeTextClick?.invoke(this, cryptoTypeText.tag as CryptoRate?)
        }
        cgpTokenEdit.addTextChangedListener(OnTextChanged { text ->
            val rate = getRate() ?: return@OnTextChanged
            // getInput is null for text that does not parse as a Double, such as "" or "1.2.",
            // while the raw text is still passed.
            inputChangeCallback?.invoke(text, getInput(), rate, checkData())
        })
    }

    fun setHint(hint: String) {
        cgpTokenEdit.hint = hint
    }

    // Stays null until onInputChange is called, and while it is null edits are ignored.
    private var inputChangeCallback: ((String, Double?, CryptoRate, Boolean) -> Unit)? = null

    // Returns this so that registration can be chained with onCryptoClick.
    fun onInputChange(inputChangeCallback: (String, Double?, CryptoRate, Boolean) -> Unit): CryptoInputBox {
        return this.apply {
            this.inputChangeCallback = inputChangeCallback
        }
    }

    private var cryptoTypeTextClick: ((CryptoInputBox, CryptoRate?) -> Unit)? = null

    fun onCryptoClick(cryptoTypeTextClick: (CryptoInputBox, CryptoRate?) -> Unit): CryptoInputBox {
        return this.apply {
            this.cryptoTypeTextClick = cryptoTypeTextClick
        }
    }

    fun getRate(): CryptoRate? {
        return cryptoTypeText.tag as CryptoRate?
    }

    // Does not fire the input callback itself; only the next edit reports the new rate.
    fun setRate(cryptoRate: CryptoRate) {
        cryptoTypeText.text = cryptoRate.rateName
        cryptoTypeText.tag = cryptoRate
    }

    // setText runs the text listener, so a registered callback sees "" with a null amount and
    // false validity.
    fun clear() {
        cgpTokenEdit.setText("")
    }

    // Unlike getInput, text that does not parse becomes 0.0 instead of null.
    fun getAmount(): Double {
        return cgpTokenEdit.string().toDoubleOrNull() ?: 0.0
    }

    // Null clears the field; any non-null amount goes through the text listener and fires the
    // callback when a rate is set.
    fun setAmount(amount: Double?) {
        cgpTokenEdit.setText(amount?.toString() ?: "")
    }

    private fun getInput() = cgpTokenEdit.string().toDoubleOrNull()

    // True only when the text parses to a nonzero number, a rate exists, and the converted amount
    // is at least the rate's min.
    private fun checkData(): Boolean {
        return getInput() != null && getInput() != 0.0 && getRate() != null
                && (Rule.formatTokenToUnitToken(getInput()!!) >= getRate()!!.min)
    }

}
