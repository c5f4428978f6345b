/*
 * Collects proof of a payment made through one of three channels, chosen by an integer type: 0
 * shows the Alipay section, 1 the WeChat section and 2 the bank section. setDefaultPayWay must be
 * called first, because it stores the PayWay that the summary builders read and reveals the
 * matching section. Callers then call isCurrentPayWayComplete, which marks invalid fields with
 * errors, and getCurrentPayWayData, which formats the entered values into labelled lines and
 * parses the chosen pay time. Tapping any date field opens a date dialog and then a time dialog.
 * One shared formatter both writes the picked time into the field and reads it back later.
 */
package io.ixtedor.widget

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.transition.TransitionManager
import com.nanchen.bankcardutil.BankInfoUtil
import io.ixtedor.R
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.string
import io.ixtedor.model.PayWay
import io.ixtedor.util.BankUtil
import io.ixtedor.widget.listener.OnTextChanged
import kotlinx.android.synthetic.main.layout_payway_notify.view.*
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PayWayNotifyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var bankNameClickAction: (() -> Unit)? = null
    private lateinit var payWay: PayWay
    private var payWayType = 0
    /**
     * getPayTimeString and getPayTimeCalendar both use this formatter, so field text round-trips;
     * HH is the 24-hour hour, matching the 24-hour time dialog, and seconds are not kept.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    init {
        // Inflating must come first, because the synthetic view references used below resolve only
        // once the layout's children exist.
        LayoutInflater.from(context).inflate(R.layout.layout_payway_notify, this)
        alipayPayDateEdit.setOnClickListener(this)
        wechatPayDateEdit.setOnClickListener(this)
        bankPayDateEdit.setOnClickListener(this)
    }

    fun setDefaultPayWay(payWay: PayWay, payWayType: Int) {
        this.payWay = payWay
        this.payWayType = payWayType

        // Animates the visibility change of whichever section the type reveals; a type outside 0
        // to 2 reveals nothing.
        TransitionManager.beginDelayedTransition(root)
        when (payWayType) {
            0 -> {
                alipayLayout.visibility = View.VISIBLE
            }
            1 -> {
                wechatLayout.visibility = View.VISIBLE
            }
            2 -> {
                bankLayout.visibility = View.VISIBLE
                // Only the bank section is prefilled from the PayWay, and a null field leaves its
                // edit text as it is.
                setupBank(payWay.bankAccount, payWay.bank, payWay.bankAccountName)
            }
            else -> {
            }
        }
    }

    /**
     * Each check runs all of its section's tests even after one fails, so every error shows at
     * once; any type outside 0 to 2 counts as incomplete.
     */
    fun isCurrentPayWayComplete(): Boolean {
        return when (payWayType) {
            0 -> {
                isAliPayComplete()
            }
            1 -> {
                isWechatComplete()
            }
            2 -> {
                isBankComplete()
            }
            else -> false
        }
    }

    /**
     * The callback gets the labelled summary and the parsed pay time, and is never called for a
     * type outside 0 to 2. If the date text does not parse, as when it is empty, the Calendar
     * holds the current time.
     */
    fun getCurrentPayWayData(action: (out: String, date: Calendar) -> Unit) {
        when (payWayType) {
            0 -> {
                val alipayInfo = getAlipayInfo()
                val date = alipayPayDateEdit.string()
                val payTime = getPayTimeCalendar(date)
                action(alipayInfo, payTime)
            }
            1 -> {
                val weChatInfo = getWeChatInfo()
                val date = wechatPayDateEdit.string()
                val payTime = getPayTimeCalendar(date)
                action(weChatInfo, payTime)
            }
            2 -> {
                val bankInfo = getBankInfo()
                val date = bankPayDateEdit.string()
                val payTime = getPayTimeCalendar(date)
                action(bankInfo, payTime)
            }
            else -> {
            }
        }
    }

    private fun getAlipayInfo(): String {
        // Builds three label and value lines joined by newlines; the account name comes from the
        // stored PayWay, so payWay must already be set.
        return String.format(
            "%s：%s\n%s：%s\n%s：%s",
            getString(R.string.notify_pay_account),
            payWay.aliPayName,
            getString(R.string.notify_pay_transfer_code),
            alipayPaymentCodeEdit.string(),
            getString(R.string.notify_pay_transfer_date),
            alipayPayDateEdit.string()
        )
    }

    private fun getWeChatInfo(): String {
        return String.format(
            "%s：%s\n%s：%s\n%s：%s",
            getString(R.string.wechat_pay_account),
            payWay.weChatName,
            getString(R.string.notify_pay_transfer_code),
            wechatPaymentCodeEdit.string(),
            getString(R.string.notify_pay_transfer_date),
            wechatPayDateEdit.string()
        )
    }

    private fun getBankInfo(): String {
        // Unlike the other summaries, every value here is read from the edit texts, including a
        // bank name filled in from the card number.
        return String.format(
            "%s：%s\n%s：%s\n%s：%s\n%s：%s",
            getString(R.string.notify_pay_bank),
            bankNameEdit.string(),
            getString(R.string.bank_payment_account),
            bankAccountEdit.string(),
            getString(R.string.bank_payment_account_name),
            bankAccountNameEdit.string(),
            getString(R.string.notify_pay_transfer_date),
            bankPayDateEdit.string()
        )
    }

    private fun setupBank(bankAccount: String?, bank: String?, bankAccountName: String?) {
        bankAccount?.let {
            bankAccountEdit.setText(it)
        }

        bank?.let {
            bankNameEdit.setText(it)
        }

        bankNameEdit.setOnClickListener {
            bankNameClickAction?.invoke()
        }

        bankAccountName?.let {
            bankAccountNameEdit.setText(bankAccountName)
        }
        // Fill in the bank name once a valid card number has been entered
        bankAccountEdit.addTextChangedListener(OnTextChanged {
            // Spaces are removed first, so a card number typed in groups can still pass the card
            // check.
            val bankCardNumber = it.replace(" ", "")
            if (BankUtil.checkBankCard(bankCardNumber)) {
                val bankInfo = BankInfoUtil(bankCardNumber)
                bankNameEdit.setText(bankInfo.bankName)
            }
        })
    }

    // Picks a date, then a time, and writes the result into the clicked field
    override fun onClick(v: View) {
        // Only the three date fields register this listener, so the cast holds.
        val text = (v as EditText).string()
        // Existing text pre-fills both dialogs; an empty field starts them at the current time.
        val calendar = if (text.isNotEmpty()) {
            getPayTimeCalendar(text)
        } else {
            Calendar.getInstance()
        }

        var year = calendar[Calendar.YEAR]
        var month = calendar[Calendar.MONTH]
        var day = calendar[Calendar.DAY_OF_MONTH]
        var hour = calendar[Calendar.HOUR_OF_DAY]
        var minute = calendar[Calendar.MINUTE]

        showDatePicker(year, month, day) { y, m, d ->
            year = y
            month = m
            day = d
            // The time dialog opens only after a date is confirmed, so cancelling the date dialog
            // leaves the field unchanged.
            showTimePicker(hour, minute) { h, min ->
                hour = h
                minute = min
                v.setText(getPayTimeString(year, month, day, hour, minute))
            }
        }
    }

    private fun getPayTimeString(year: Int, month: Int, day: Int, hour: Int, minute: Int): String =
        Calendar.getInstance().also {
            // This indexed assignment calls Calendar.set(year, month, day, hour, minute); month is
            // zero-based in both the picker and Calendar, so it passes through unchanged. Seconds
            // keep the current value, but the formatter drops them.
            it[year, month, day, hour] = minute
        }.run {
            dateFormatter.format(time)
        }

    private fun getPayTimeCalendar(date: String) =
        Calendar.getInstance().apply {
            // The ParsePosition form of parse returns null on text that does not match instead of
            // throwing, and in that case the Calendar keeps the current time.
            dateFormatter.parse(date, ParsePosition(0))?.let {
                time = it
            }
        }

    private fun isAliPayComplete(): Boolean {
        var complete = true
        if (alipayPayDateEdit.isEmpty()) {
            alipayPayDateInputLayout.error = getString(R.string.pay_date_tip)
            complete = false
        } else {
            alipayPayDateInputLayout.error = null
        }

        // A payment code shorter than six characters is rejected; no other check is made on its
        // content.
        if (alipayPaymentCodeEdit.string().length < 6) {
            alipayPaymentCodeInputLayout.error = getString(R.string.invalid_code)
            complete = false
        } else {
            alipayPaymentCodeInputLayout.error = null
        }

        return complete
    }

    private fun isWechatComplete(): Boolean {
        var complete = true
        if (wechatPayDateEdit.isEmpty()) {
            wechatPayDateInputLayout.error = getString(R.string.select_pay_date)
            complete = false
        } else {
            wechatPayDateInputLayout.error = null
        }

        if (wechatPaymentCodeEdit.string().length < 6) {
            wechatPaymentCodeInputLayout.error = getString(R.string.invalid_code)
            complete = false
        } else {
            wechatPaymentCodeInputLayout.error = null
        }
        return complete
    }

    private fun isBankComplete(): Boolean {
        var complete = true
        // The bank section checks only the date, so the account fields may be left empty.
        if (bankPayDateEdit.isEmpty()) {
            bankPayDateInputLayout.error = getString(R.string.pay_date_tip)
            complete = false
        } else {
            bankPayDateInputLayout.error = null
        }
        return complete
    }

    private fun showDatePicker(year: Int, month: Int, day: Int, action: (Int, Int, Int) -> Unit) {
        // The month passed to the callback is zero-based, the same as Calendar.MONTH, so the
        // caller stores it unchanged.
        DatePickerDialog(context, { _, y, m, d ->
            action(y, m, d)
        }, year, month, day).show()
    }

    private fun showTimePicker(hour: Int, minute: Int, action: (Int, Int) -> Unit) {
        // The true flag selects the 24-hour dialog, matching the formatter's HH pattern.
        TimePickerDialog(context, { _, h, minute ->
            action(h, minute)
        }, hour, minute, true).show()
    }

    private fun getString(@StringRes id: Int) = context.getString(id)
}
