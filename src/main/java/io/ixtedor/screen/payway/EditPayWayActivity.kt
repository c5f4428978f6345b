/*
 * Lets the user edit or clear one receiving pay way, chosen by a position index of 0, 1 or 2, and
 * returns the saved PayWay to the caller. The caller builds the start intent with
 * getStartIntentForResult, which supplies the PayWay, the position and the extra key under which
 * the result goes back. onCreate loads the profile to decide whether the bank account name is
 * editable, and it wires the edit layout to two single-image QR code choosers and a bank picker.
 * Saving and deleting both go through payWayViewModel.setReceivePayWay, and its success observer
 * sends the result back and finishes.
 */
package io.ixtedor.screen.payway

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.toWeb
import io.ixtedor.model.Bank
import io.ixtedor.model.PayWay
import io.ixtedor.model.Profile
import io.ixtedor.provider.image.ImageChooser
import io.ixtedor.screen.bank.BankSelectActivity
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.QrCodeUtil
import io.ixtedor.viewmodel.PayWayViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.widget.PayWayEditLayout
import org.koin.android.viewmodel.ext.android.viewModel

class EditPayWayActivity : BaseActivity() {

    private val payWayViewModel: PayWayViewModel by viewModel()

    private val profileViewModel: ProfileViewModel by viewModel()

    private lateinit var alipayQrCodeChooser: ImageChooser

    private lateinit var wechatQrCodeChooser: ImageChooser

    private lateinit var payWay: PayWay

    /**
     * Extra key chosen by the caller; the saved PayWay is returned under this key, so the caller
     * reads it back with the same string.
     */
    private lateinit var payWayResult: String

    /**
     * Stays -1 when the extra is absent, and then enablePayWay below receives false for all three
     * flags.
     */
    private var payWayPosition: Int = -1

    private var bank: Bank? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_pay_way)

        // payWay, payWayPosition and payWayResult must be set here before the layout and the click
        // handlers below use them.
        intent?.run {
            payWay = getParcelableExtra(EXTRA_PAY_WAY)
            payWayPosition = getIntExtra(EXTRA_PAY_WAY_POSITION, -1)
            payWayResult = getStringExtra(EXTRA_PAY_WAY_RESULT)
        }

        payWayViewModel.run {
            observe(setPayWaySuccess) { onSetPayWaySuccess(it) }
            observe(setPayWayProgress) { onSetPayWayProgress(it) }
            observe(setPayWayError) { onSetPayWayError(it) }
        }

        // getProfile runs after the observers are attached, so onGetProfile sets whether the bank
        // account name is editable once the profile arrives.
        profileViewModel.run {
            observe(profile) { onGetProfile(it) }
            observe(getProfileProgress) { onGetProfileProgress(it) }
            observe(getProfileError) { onGetProfileError(it) }

            getProfile()
        }

        // Each chooser allows one image and has its own request code (17 and 18), distinct from
        // REQUEST_BANK (1), so the results in onActivityResult can be told apart.
        alipayQrCodeChooser = ImageChooser.Builder(this).apply {
            setMaxCount(1)
            setRequestCode(REQUEST_ALIPAY_QR_CODE_IMAGE_CHOOSER)
        }.build()

        wechatQrCodeChooser = ImageChooser.Builder(this).apply {
            setMaxCount(1)
            setRequestCode(REQUEST_WECHAT_QR_CODE_IMAGE_CHOOSER)
        }.build()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        toolbar.setupMenu(R.menu.menu_editor) {
            onEditClick()
        }

        val payWayEditLayout = findViewById<PayWayEditLayout>(R.id.payWayEditLayout)
        payWayEditLayout.setDefaultPayWay(payWay)
        payWayEditLayout.onAlipayQrCodeClick {
            alipayQrCodeChooser.open(this)
        }

        payWayEditLayout.onWechatQrCodeClick {
            wechatQrCodeChooser.open(this)
        }

        payWayEditLayout.onBankClick {
            this.startActivityForResult(
                BankSelectActivity.startIntentForResult(this, REQUEST_BANK_KEY),
                REQUEST_BANK
            )
        }

        // Exactly one flag is true for positions 0, 1 and 2. For example, a position of 2 passes
        // false, false, true.
        payWayEditLayout.enablePayWay(
            payWayPosition == 0,
            payWayPosition == 1,
            payWayPosition == 2
        )

        // Shown when the bank account name field is locked, which onGetProfile decides. The
        // positive button opens the partner site with toWeb.
        payWayEditLayout.onBankAccountNameClickButDisable {
            val dialog = MaterialDialog(this)
                .message(R.string.hint_dialog_message_bank_account_name)
                .positiveButton(R.string.btn_i_am_a_partner) {
                    toWeb(URL_AGENCY_IXTEDOR_CHAT_SITE)
                }
                .negativeButton(R.string.btn_i_am_not_a_partner)

            dialog.show()
        }

        payWayEditLayout.onPayWaySelected {
            val hintText = findViewById<AppCompatTextView>(R.id.payWayHint)

            // Index 2 is the bank account pay way and gets its own hint, and every other index
            // shares the generic hint.
            hintText.text = when (it) {
                2 -> getString(R.string.hint_bank_account)
                else -> getString(R.string.hint_selected_pay_way)
            }
        }

        val deleteButton = findViewById<AppCompatButton>(R.id.deleteButton)
        deleteButton.setOnClickListener {
            onDeleteClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Cancelled results, or results with no data, are ignored for the bank picker and both
        // choosers.
        if (resultCode != Activity.RESULT_OK || intent == null) return

        when (requestCode) {
            REQUEST_BANK -> {
                // The picker returns the Bank under the same REQUEST_BANK_KEY that was passed to
                // it when it was started. Only the name is shown in the layout here, and the field
                // keeps the selected Bank.
                bank = intent.getParcelableExtra(REQUEST_BANK_KEY)
                bank?.let { bank ->
                    findViewById<PayWayEditLayout>(R.id.payWayEditLayout).setBankName(bank.name)
                }
            }
        }

        // Both choosers are given every OK result along with its request code. image[0] is read
        // because each chooser was built with setMaxCount(1), and the text decoded from the QR
        // code is stored in the layout.
        alipayQrCodeChooser.onChooseImageForResult(requestCode, resultCode, intent) { image ->
            val result = QrCodeUtil.readQrCode(image[0])
            findViewById<PayWayEditLayout>(R.id.payWayEditLayout).setAlipayQrCode(result)
        }

        wechatQrCodeChooser.onChooseImageForResult(requestCode, resultCode, intent) { image ->
            val result = QrCodeUtil.readQrCode(image[0])
            findViewById<PayWayEditLayout>(R.id.payWayEditLayout).setWechatQrCode(result)
        }
    }

    /**
     * The bank account name stays editable while it is still empty, or for partners.
     */
    private fun onGetProfile(profile: Profile) {
        val isBankAccountNameEnable = TextUtils.isEmpty(payWay.bankAccountName) || profile.isPartner

        val payWayEditLayout = findViewById<PayWayEditLayout>(R.id.payWayEditLayout)
        payWayEditLayout.isBankAccountNameEnable(isBankAccountNameEnable)
    }

    /**
     * The profile load and the pay way save share the same default progress bar.
     */
    private fun onGetProfileProgress(isOn: Boolean) {
        if (isOn) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    /**
     * A failed profile load uses the finish alert dialog, because the editability of the bank
     * account name cannot be decided without the profile. A failed save uses
     * showDefaultAlertDialog instead.
     */
    private fun onGetProfileError(throwable: Throwable) {
        handleException(throwable, action = { message ->
            showFinishAlertDialog(message)
        })
    }

    /**
     * The returned payWay is the value delivered by the view model, placed under the caller's key
     * with RESULT_OK.
     */
    private fun onSetPayWaySuccess(payWay: PayWay) {
        Toast.makeText(this, R.string.info_pay_way_update_successful, Toast.LENGTH_LONG).show()

        val intent = Intent()
        intent.putExtra(payWayResult, payWay)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onSetPayWayProgress(isOn: Boolean) {
        if (isOn) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onSetPayWayError(throwable: Throwable) {
        handleException(throwable, action = { message ->
            showDefaultAlertDialog(message)
        })
    }

    private fun onDeleteClick() {
        // Nothing changes until the positive button is pressed, and cancelling leaves payWay
        // untouched.
        val dialog = MaterialDialog(this)
            .message(R.string.hint_dialog_message_delete_pay_way)
            .negativeButton(R.string.btn_cancel)
            .positiveButton(R.string.btn_delete) {
                // setReceivePayWay is what triggers the save; the cleared pay way goes
                // through the same success, progress and error observers as an edit.
                payWayViewModel.setReceivePayWay(getDeletePayWay(payWay, payWayPosition))
            }

        dialog.show()
    }

    /**
     * If the layout reports the current pay way as incomplete, nothing is saved and no message is
     * shown. Otherwise appendCurrentPayWay applies the layout's values to payWay and then sends it
     * to be saved.
     */
    private fun onEditClick() {
        val isCurrentPayWayComplete = findViewById<PayWayEditLayout>(R.id.payWayEditLayout).isCurrentPayWayComplete()
        if (isCurrentPayWayComplete) {
            findViewById<PayWayEditLayout>(R.id.payWayEditLayout).appendCurrentPayWay(payWay)
            payWayViewModel.setReceivePayWay(payWay)
        }
    }

    /**
     * Clears the fields belonging to the pay way at the given position.
     */
    private fun getDeletePayWay(payWay: PayWay, position: Int): PayWay {
        // The same payWay instance is modified and returned, so the other pay ways' fields are
        // kept. For example, position 1 blanks only weChatName. Position 2 blanks both bankAccount
        // and bank, and any other position returns the object unchanged.
        when (position) {
            0 -> payWay.aliPayName = ""
            1 -> payWay.weChatName = ""
            2 -> {
                payWay.bankAccount = ""
                payWay.bank = ""
            }
        }
        return payWay
    }

    companion object {
        private const val EXTRA_PAY_WAY = "EXTRA_PAY_WAY"
        private const val EXTRA_PAY_WAY_POSITION = "EXTRA_PAY_WAY_POSITION"
        private const val EXTRA_PAY_WAY_RESULT = "EXTRA_PAY_WAY_RESULT"
        private const val REQUEST_BANK = 1
        private const val REQUEST_BANK_KEY = "REQUEST_BANK_KEY"
        private const val REQUEST_ALIPAY_QR_CODE_IMAGE_CHOOSER = 17
        private const val REQUEST_WECHAT_QR_CODE_IMAGE_CHOOSER = 18
        private const val URL_AGENCY_IXTEDOR_CHAT_SITE = "https://chat-site.example/"

        /**
         * The string passed as payWayResult becomes the extra key that onSetPayWaySuccess uses for
         * the result, so the caller should read the result with that same string.
         */
        fun getStartIntentForResult(
            context: Context,
            payWay: PayWay,
            payWayPosition: Int,
            payWayResult: String
        ): Intent {
            return Intent(
                context,
                EditPayWayActivity::class.java
            ).apply {
                putExtra(EXTRA_PAY_WAY, payWay)
                putExtra(EXTRA_PAY_WAY_POSITION, payWayPosition)
                putExtra(EXTRA_PAY_WAY_RESULT, payWayResult)
            }
        }
    }
}
