/*
 * Edits one payment method at a time: an Alipay name and QR code, a WeChat name and QR code, or
 * bank card details. enablePayWay fills a spinner with the allowed kinds, and choosing one shows
 * only that kind's section. That visibility is the only record of the current kind, and
 * getCurrentPayWay reads it back for validation and for appendCurrentPayWay. Each QR image keeps
 * its source filename in the ImageView tag, which the checks and the read-back use. Click
 * callbacks live in nullable fields, but the listeners that call them are attached only when
 * setDefaultPayWay runs.
 */
package io.ixtedor.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.nanchen.bankcardutil.BankInfoUtil
import com.nanchen.bankcardutil.ContentWithSpaceEditText

import io.ixtedor.R
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.string
import io.ixtedor.model.PayWay
import io.ixtedor.model.hasAliPay
import io.ixtedor.model.hasBankCard
import io.ixtedor.model.hasWechat
import io.ixtedor.screen.payway.PayWaySpinnerAdapter
import io.ixtedor.util.BankUtil
import io.ixtedor.util.QrCodeUtil
import io.ixtedor.widget.listener.OnItemSelected
import io.ixtedor.widget.listener.OnTextChanged

/**
 * Each public method looks its child views up with findViewById on every call instead of caching
 * them, so a view's current state is always read from the inflated layout.
 */
class PayWayEditLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each callback stays null until its registration method is called, and a click with no
     * callback does nothing because of the safe-call invoke.
     */
    private var bankNameClickAction: (() -> Unit)? = null
    private var wechatQrClickAction: (() -> Unit)? = null
    private var alipayQrClickAction: (() -> Unit)? = null
    private var onBankAccountNameClickButDisable: (() -> Unit)? = null
    private var onPayWaySelected: ((Int) -> Unit)? = null

    private var enableAlipay: Boolean = false
    private var enableWechat: Boolean = false
    private var enableBank: Boolean = false

    /**
     * lateinit and assigned only in enablePayWay, so reading it earlier would throw.
     */
    private lateinit var payWayArray: Array<String>

    init {
        // Inflates straight into this FrameLayout, which is why findViewById on this view finds
        // the section children.
        LayoutInflater.from(context).inflate(R.layout.pay_way_edit_layout, this)
    }

    /**
     * Fills the Alipay and WeChat sections only when the matching has... check passes, and
     * attaches their click listeners either way; the bank section is filled from whichever values
     * are non-null.
     */
    fun setDefaultPayWay(payWay: PayWay) {
        setupAlipay(payWay.hasAliPay(), payWay.aliPayName, payWay.aliPayQRCode)
        setupWechat(payWay.hasWechat(), payWay.weChatName, payWay.weChatQRCode)
        setupBank(payWay.hasBankCard(), payWay.bankAccount, payWay.bank, payWay.bankAccountName)
    }

    /**
     * Type 0 is Alipay, 1 is WeChat and 2 is bank; any other value, such as -1, leaves all three
     * hidden, and getCurrentPayWay then returns -1.
     */
    private fun setPayWayType(type: Int) {
        // 先隐藏所有，再进行相应的显示
        findViewById<View>(R.id.alipayLayout).visibility = View.GONE
        findViewById<View>(R.id.wechatLayout).visibility = View.GONE
        findViewById<View>(R.id.bankLayout).visibility = View.GONE

        when (type) {
            0 -> findViewById<View>(R.id.alipayLayout).visibility = View.VISIBLE
            1 -> findViewById<View>(R.id.wechatLayout).visibility = View.VISIBLE
            2 -> findViewById<View>(R.id.bankLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Labels are added in the fixed order Alipay, WeChat, bank, so with Alipay disabled the list
     * is [WeChat, bank] and position 0 means type 1.
     */
    fun enablePayWay(enableAlipay: Boolean, enableWechat: Boolean, enableBank: Boolean) {
        this.enableAlipay = enableAlipay
        this.enableWechat = enableWechat
        this.enableBank = enableBank
        val payWayList = mutableListOf<String>()
        if (enableAlipay) payWayList.add(getString(R.string.alipay))
        if (enableWechat) payWayList.add(getString(R.string.wechat))
        if (enableBank) payWayList.add(getString(R.string.bank_account))
        payWayArray = payWayList.toTypedArray()
        findViewById<AppCompatSpinner>(R.id.payWaySpinner).adapter = PayWaySpinnerAdapter(context, payWayArray)
        findViewById<AppCompatSpinner>(R.id.payWaySpinner).onItemSelectedListener = OnItemSelected { position ->
            val payWayText = payWayList[position]
            val payWayType = when (payWayText) {
                getString(R.string.alipay) -> 0
                getString(R.string.wechat) -> 1
                getString(R.string.bank_account) -> 2
                else -> -1
            }
            // The section is switched before the callback runs, so a callback that calls
            // isCurrentPayWayComplete or appendCurrentPayWay sees the new kind.
            setPayWayType(payWayType)
            onPayWaySelected?.invoke(payWayType)
        }
    }

    fun onPayWaySelected(callback: (Int) -> Unit) {
        onPayWaySelected = callback
    }

    fun onBankClick(bankNameClickAction: () -> Unit) {
        this.bankNameClickAction = bankNameClickAction
    }

    fun setBankName(bankName: String) {
        findViewById<AppCompatEditText>(R.id.bankNameEdit).setText(bankName)
    }

    fun onWechatQrCodeClick(wechatQrClickAction: () -> Unit) {
        this.wechatQrClickAction = wechatQrClickAction
    }

    /**
     * Renders a bitmap QR_CODE_SIZE pixels square from the file; a null filename or a null result
     * shows a toast and leaves the old image and tag in place.
     */
    fun setWechatQrCode(filename: String?) {
        if (filename == null) {
            Toast.makeText(context, R.string.qrcode_parse_failed, Toast.LENGTH_LONG).show()
            return
        }
        QrCodeUtil.generateQrCode(filename, QR_CODE_SIZE)
                ?.also {
                    // The tag is set only after a bitmap was produced, so a non-null tag means a
                    // QR image is shown.
                    findViewById<ImageView>(R.id.wechatQrCodeImg).tag = filename
                    findViewById<AppCompatImageView>(R.id.wechatQrCodeImg).setImageBitmap(it)
                    findViewById<TextView>(R.id.wechatQrCodeHint).visibility = View.GONE
                } ?: run {
            Toast.makeText(context, R.string.qrcode_parse_failed, Toast.LENGTH_LONG).show()
        }
    }

    fun onAlipayQrCodeClick(alipayQrClickAction: () -> Unit) {
        this.alipayQrClickAction = alipayQrClickAction
    }

    /**
     * Returns this so the registration can be chained with other calls.
     */
    fun onBankAccountNameClickButDisable(onBankAccountNameClickButDisable: () -> Unit): PayWayEditLayout {
        this.onBankAccountNameClickButDisable = onBankAccountNameClickButDisable
        return this
    }

    /**
     * Same flow as setWechatQrCode, but for the Alipay image, tag and hint.
     */
    fun setAlipayQrCode(filename: String?) {
        if (filename == null) {
            Toast.makeText(context, R.string.qrcode_parse_failed, Toast.LENGTH_LONG).show()
            return
        }
        QrCodeUtil.generateQrCode(filename, QR_CODE_SIZE)
                ?.also {
                    findViewById<ImageView>(R.id.alipayQrCodeImg).tag = filename
                    findViewById<AppCompatImageView>(R.id.alipayQrCodeImg).setImageBitmap(it)
                    findViewById<TextView>(R.id.alipayQrCodeHint).visibility = View.GONE
                } ?: run {
            Toast.makeText(context, R.string.qrcode_parse_failed, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Validates only the visible section and returns false when none is visible; the checks also
     * set or clear error text and hint colours on screen.
     */
    fun isCurrentPayWayComplete(): Boolean {
        return when (getCurrentPayWay()) {
            0 -> isAliPayComplete()
            1 -> isWechatComplete()
            2 -> isBankComplete()
            else -> false
        }
    }

    /**
     * Checks the sections in fixed order and returns the first visible one; setPayWayType shows at
     * most one, so the order matters only if the layout was changed elsewhere.
     */
    private fun getCurrentPayWay(): Int {
        if (findViewById<View>(R.id.alipayLayout).visibility == View.VISIBLE)
            return 0

        if (findViewById<View>(R.id.wechatLayout).visibility == View.VISIBLE)
            return 1

        if (findViewById<View>(R.id.bankLayout).visibility == View.VISIBLE)
            return 2

        return -1
    }

    /**
     * Writes only the visible section's fields into the given PayWay and leaves the rest as they
     * were. Names and the card number lose all spaces, so "1234 5678" becomes "12345678", while
     * the bank name and account name are copied as typed.
     */
    fun appendCurrentPayWay(payWay: PayWay) {
        when (getCurrentPayWay()) {
            0 -> {
                payWay.aliPayName = findViewById<AppCompatEditText>(R.id.alipayNameEdit).string().replace(" ", "").trim()
                payWay.aliPayQRCode = findViewById<ImageView>(R.id.alipayQrCodeImg).tag as String
            }
            1 -> {
                payWay.weChatName = findViewById<AppCompatEditText>(R.id.wechatNameEdit).string().replace(" ", "").trim()
                payWay.weChatQRCode = findViewById<ImageView>(R.id.wechatQrCodeImg).tag as String
            }
            2 -> {
                payWay.bank = findViewById<AppCompatEditText>(R.id.bankNameEdit).string()
                payWay.bankAccount = findViewById<ContentWithSpaceEditText>(R.id.bankAccountEdit).string().replace(" ", "").trim()
                payWay.bankAccountName = findViewById<AppCompatEditText>(R.id.bankAccountNameEdit).string()
            }
        }
    }

    /**
     * The name and QR code are applied only when enable is true, but the click listener is
     * attached in both cases.
     */
    private fun setupAlipay(enable: Boolean, name: String?, qrCode: String?) {
        if (enable) {
            name?.also {
                findViewById<AppCompatEditText>(R.id.alipayNameEdit).setText(it)
            }
            qrCode?.also {
                setAlipayQrCode(qrCode)
            }
        }

        // The field is read at click time, so a callback registered after setDefaultPayWay is
        // still called.
        findViewById<AppCompatImageView>(R.id.alipayQrCodeImg).setOnClickListener {
            alipayQrClickAction?.invoke()
        }
    }

    private fun setupWechat(enable: Boolean, name: String?, qrCode: String?) {
        if (enable) {
            name?.also {
                findViewById<AppCompatEditText>(R.id.wechatNameEdit).setText(it)
            }
            qrCode?.also {
                setWechatQrCode(qrCode)
            }
        }

        findViewById<AppCompatImageView>(R.id.wechatQrCodeImg).setOnClickListener {
            wechatQrClickAction?.invoke()
        }
    }

    /**
     * When enable is false, taps on clickMask are sent to the onBankAccountNameClickButDisable
     * callback; when it is true, no listener is set here.
     */
    fun isBankAccountNameEnable(enable: Boolean) {
        findViewById<AppCompatEditText>(R.id.bankAccountNameEdit).isEnabled = true
        if (!enable) {
            findViewById<View>(R.id.clickMask).setOnClickListener {
                onBankAccountNameClickButDisable?.invoke()
            }
        }
    }

    private fun setupBank(enable: Boolean, bankAccount: String?, bankName: String?, bankAccountName: String?) {
        findViewById<AppCompatEditText>(R.id.bankAccountNameEdit).setText(bankAccountName)
        bankAccount?.also {
            findViewById<ContentWithSpaceEditText>(R.id.bankAccountEdit).setText(bankAccount)
        }
        bankName?.also {
            findViewById<AppCompatEditText>(R.id.bankNameEdit).setText(bankName)
        }

        findViewById<AppCompatEditText>(R.id.bankNameEdit).setOnClickListener {
            bankNameClickAction?.invoke()
        }

        // Runs on every edit: spaces are stripped, and only a number that BankUtil.checkBankCard
        // accepts fills in the bank name from BankInfoUtil, so partial input leaves the last bank
        // name in place.
        findViewById<ContentWithSpaceEditText>(R.id.bankAccountEdit).addTextChangedListener(OnTextChanged { text ->
            val cardNumberNoSpace = text.replace(" ", "")
            if (BankUtil.checkBankCard(cardNumberNoSpace)) {
                val info = BankInfoUtil(cardNumberNoSpace)
                findViewById<AppCompatEditText>(R.id.bankNameEdit).setText(info.bankName)
            }
        })
    }

    /**
     * Both checks always run rather than returning early, so every missing field is marked at
     * once, and a field that has become valid has its error cleared.
     */
    private fun isAliPayComplete(): Boolean {
        var isComplete = true
        // Account name verification.
        if (findViewById<AppCompatEditText>(R.id.alipayNameEdit).isEmpty()) {
            findViewById<TextInputLayout>(R.id.alipayNameInputLayout).error = getString(R.string.alipay_name_must_not_be_empty)
            isComplete = false
        } else {
            findViewById<TextInputLayout>(R.id.alipayNameInputLayout).error = null
        }
        // Qr code check.
        if (findViewById<ImageView>(R.id.alipayQrCodeImg).tag as String? == null) {
            isComplete = false
            findViewById<AppCompatTextView>(R.id.alipayQrCodeHint)
                    .setTextColor(ContextCompat.getColor(context, R.color.hint_color_red))
        } else {
            findViewById<AppCompatTextView>(R.id.alipayQrCodeHint)
                    .setTextColor(ContextCompat.getColor(context, R.color.textHintColor))
        }
        return isComplete
    }

    /**
     * For WeChat only the QR code is required; an empty name still passes.
     */
    private fun isWechatComplete(): Boolean {
        var isComplete = true
        // Qr code check.
        if (findViewById<ImageView>(R.id.wechatQrCodeImg).tag as String? == null) {
            isComplete = false
            findViewById<AppCompatTextView>(R.id.wechatQrCodeHint)
                    .setTextColor(ContextCompat.getColor(context, R.color.hint_color_red))
        } else {
            findViewById<AppCompatTextView>(R.id.wechatQrCodeHint)
                    .setTextColor(ContextCompat.getColor(context, R.color.textHintColor))
        }
        return isComplete
    }

    /**
     * All three checks run in turn; the bank name error goes on the EditText itself, while the
     * other two go on their TextInputLayouts.
     */
    private fun isBankComplete(): Boolean {
        var isComplete = true
        // 1. Bank card number check.
        if (findViewById<ContentWithSpaceEditText>(R.id.bankAccountEdit).isEmpty()) {
            isComplete = false
            findViewById<TextInputLayout>(R.id.bankAccountInputLayout).error = getString(R.string.bank_card_can_not_be_empty)
        } else {
            findViewById<TextInputLayout>(R.id.bankAccountInputLayout).error = null
        }
        // 2. Bank name check.
        if (findViewById<AppCompatEditText>(R.id.bankNameEdit).isEmpty()) {
            isComplete = false
            findViewById<AppCompatEditText>(R.id.bankNameEdit).error = getString(R.string.bank_can_not_be_empty)
        } else {
            findViewById<AppCompatEditText>(R.id.bankNameEdit).error = null
        }
        // 3. Account name check.
        if (findViewById<AppCompatEditText>(R.id.bankAccountNameEdit).isEmpty()) {
            isComplete = false
            findViewById<TextInputLayout>(R.id.bankAccountNameInputLayout).error = getString(R.string.bank_card_account_name)
        } else {
            findViewById<TextInputLayout>(R.id.bankAccountNameInputLayout).error = null
        }
        return isComplete
    }

    /**
     * Shorthand that resolves the string through this view's context.
     */
    private fun getString(id: Int) = context.getString(id)

    companion object {
        // 240 dp converted to pixels with the system display density, so a density of 3.0 gives
        // 720 pixels; it is computed once, when the companion object is first used.
        private val QR_CODE_SIZE = (Resources.getSystem().displayMetrics.density * 240).toInt()
    }
}
