/*
 * Shows the seller's payment details for one trade in a FrameLayout that inflates a layout with
 * Alipay, WeChat and bank sections. setTrade picks one section by the buyer's trade way and makes
 * it visible. The matching setup method then fills the amount, account fields, QR image and memo,
 * and wires copy icons that copy a value and confirm it with a toast. The layout must be inflated
 * by the constructor before setTrade runs, because every view is reached through the synthetic
 * accessors. All three sections share the amount-copy handler and the QR size.
 */
package io.ixtedor.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import io.ixtedor.R
import io.ixtedor.extension.copyToClipboard
import io.ixtedor.extension.openAlipayBarcode
import io.ixtedor.extension.openWechatQrCodeScan
import io.ixtedor.model.Currency
import io.ixtedor.model.Trade
import io.ixtedor.util.QrCodeUtil
import io.ixtedor.util.Rule
import kotlinx.android.synthetic.main.pay_way_info_layout.view.*

class PayWayInfoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Converts 240 dp to pixels using the system display density, computed once for the class.
         * For example, a density of 3.0 gives 720 px, and toInt truncates fractional results.
         */
        private val QR_CODE_SIZE = (240 * Resources.getSystem().displayMetrics.density).toInt()
    }

    init {
        // Passing this as the root attaches the inflated children directly to this FrameLayout,
        // which the synthetic view lookups need.
        View.inflate(context, R.layout.pay_way_info_layout, this)
    }

    fun setTrade(trade: Trade, currency: Currency) {
        // Buyer trade way: 0 = Alipay, 1 = WeChat, 2 = bank transfer
        when (trade.buyerTradeWay) {
            // Any other value matches no branch, so no section is made visible or filled.
            0 -> setupAlipay(trade, currency)
            1 -> setupWechat(trade, currency)
            2 -> setupBank(trade, currency)
        }
    }

    private fun setupAlipay(trade: Trade, currency: Currency) {
        alipayLayout.visibility = View.VISIBLE

        // Shows the amount converted to the currency without a sign, then the token amount in
        // parentheses.
        alipayAmountText.text =
            String.format("%s (%s CGP)", Rule.calculatorUnitTokenToCurrencyDisplayNonSign(trade.amount, currency), Rule.formatUnitTokenToDisplay(trade.amount))

        // When the name is null, both the text and the copy listener stay unset, so tapping the
        // copy icon does nothing.
        trade.sellerPayWay.aliPayName?.let { aliPayName ->
            alipayAccountNameText.text = aliPayName
            alipayNameCopyImage.setOnClickListener {
                context.copyToClipboard(aliPayName)
                // The toast reads as the field title, a full-width colon and the copied value in
                // corner brackets. Every copy icon in this class uses this same format.
                Toast.makeText(context, String.format("%s：「%s」", context.getString(R.string.payway_alipay_account_name_title), aliPayName), Toast.LENGTH_SHORT).show()
            }
        }

        // The QR image is only set when the seller has an Alipay QR code; like the name and memo,
        // this field is optional.
        trade.sellerPayWay.aliPayQRCode?.let { alipayQrCodeImg.setImageBitmap(QrCodeUtil.generateQrCode(it, QR_CODE_SIZE)) }
        // The listener is attached even without a QR code. It re-reads the code when clicked and
        // does nothing if it is null.
        alipayQrCodeImg.setOnClickListener {
            trade.sellerPayWay.aliPayQRCode?.let { qrCode ->
                context.openAlipayBarcode(qrCode)
            }
        }

        alipayAmountCopyImage.setOnClickListener {
            onAmountCopyClicked(trade.amount, currency)
        }

        // A null or empty remark hides both the title and the text so no blank memo row remains.
        // Otherwise only the text is set, and visibility comes from the layout.
        if (trade.remark.isNullOrEmpty()) {
            alipayMemoText.visibility = View.GONE
            alipayMemoTitle.visibility = View.GONE
        } else {
            alipayMemoText.text = trade.remark
        }
    }

    private fun setupWechat(trade: Trade, currency: Currency) {
        wechatLayout.visibility = View.VISIBLE

        wechatAmountText.text = String.format("%s (%s CGP)",
            Rule.calculatorUnitTokenToCurrencyDisplayNonSign(trade.amount, currency), Rule.formatUnitTokenToDisplay(trade.amount)
        )

        trade.sellerPayWay.weChatName?.let { weChatName ->
            wechatNameText.text = weChatName
            wechatCopyNameImage.setOnClickListener {
                context.copyToClipboard(weChatName)
                Toast.makeText(context, String.format("%s：「%s」", context.getString(R.string.payway_wechat_account_name_title), weChatName), Toast.LENGTH_SHORT).show()
            }
        }

        // Same as Alipay: a missing WeChat QR payload leaves the image unset, as a missing WeChat
        // name leaves the name row unset.
        trade.sellerPayWay.weChatQRCode?.let { wechatQrCodeImg.setImageBitmap(QrCodeUtil.generateQrCode(it, QR_CODE_SIZE)) }
        // Unlike Alipay, this opens the WeChat scanner without passing the QR payload.
        wechatQrCodeImg.setOnClickListener {
            context.openWechatQrCodeScan()
        }

        wechatCopyAmountImage.setOnClickListener {
            onAmountCopyClicked(trade.amount, currency)
        }

        if (trade.remark.isNullOrEmpty()) {
            wechatMemoText.visibility = View.GONE
            wechatMemoTitle.visibility = View.GONE
        } else {
            wechatMemoText.text = trade.remark
        }
    }

    private fun setupBank(trade: Trade, currency: Currency) {
        bankLayout.visibility = View.VISIBLE

        bankAmountText.text = String.format("%s (%s CGP)",
            Rule.calculatorUnitTokenToCurrencyDisplayNonSign(trade.amount, currency), Rule.formatUnitTokenToDisplay(trade.amount)
        )

        // The bank name is display-only and has no copy action.
        trade.sellerPayWay.bank?.let {
            bankText.text = it
        }

        trade.sellerPayWay.bankAccount?.let { bankAccount ->
            bankAccountText.text = bankAccount
            copyBankAccountImage.setOnClickListener {
                context.copyToClipboard(bankAccount)
                Toast.makeText(context, String.format("%s：「%s」", context.getString(R.string.payway_bank_account_title), bankAccount), Toast.LENGTH_SHORT).show()
            }
        }
        trade.sellerPayWay.bankAccountName?.let { bankAccountName ->
            bankAccountNameText.text = bankAccountName
            copyBankAccountNameImage.setOnClickListener {
                context.copyToClipboard(bankAccountName)
                Toast.makeText(context, String.format("%s：「%s」", context.getString(R.string.payway_bank_account_name_title), bankAccountName), Toast.LENGTH_SHORT).show()
            }
        }

        bankAmountCopyImage.setOnClickListener {
            onAmountCopyClicked(trade.amount, currency)
        }

        if (trade.remark.isNullOrEmpty()) {
            bankMemoText.visibility = View.GONE
            bankMemoTitle.visibility = View.GONE
        } else {
            bankMemoText.text = trade.remark
        }
    }

    // Copies the toString of the converted currency value, not the formatted amount label. The
    // clipboard text can therefore differ from what the amount row shows.
    private fun onAmountCopyClicked(amount: Double, currency: Currency) {
        val currencyText = Rule.calculatorUnitTokenToCurrency(amount, currency).toString()
        context.copyToClipboard(currencyText)
        Toast.makeText(context, String.format("%s：「%s」", context.getString(R.string.trade_detail_amount2), currencyText), Toast.LENGTH_SHORT).show()
    }
}
