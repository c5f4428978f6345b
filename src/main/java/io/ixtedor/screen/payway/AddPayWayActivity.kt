/*
 * Loads the user's current receive pay way and profile, lets them fill in an Alipay, Wechat or
 * bank card entry, saves the merged pay way and hands it back to the caller. onCreate attaches the
 * LiveData observers, starts both loads and builds two image choosers. Once both loads arrive,
 * setupGetPayWay stores the pay way and configures the edit layout. Results from the bank picker
 * and the choosers come back through onActivityResult and fill the layout. The add menu merges the
 * current entry into the stored pay way and saves it, and a successful save returns it under the
 * caller-supplied key.
 */
package io.ixtedor.screen.payway

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.transition.TransitionManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.toWeb
import io.ixtedor.model.Bank
import io.ixtedor.model.PayWay
import io.ixtedor.model.Profile
import io.ixtedor.model.hasAliPay
import io.ixtedor.model.hasBankCard
import io.ixtedor.model.hasWechat
import io.ixtedor.provider.image.ImageChooser
import io.ixtedor.screen.bank.BankSelectActivity
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.QrCodeUtil
import io.ixtedor.viewmodel.PayWayViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.widget.transition.CgpTransition

import kotlinx.android.synthetic.main.activity_add_pay_way.*

import org.koin.android.viewmodel.ext.android.viewModel

class AddPayWayActivity : BaseActivity() {
    private val payWayViewModel by viewModel<PayWayViewModel>()
    private val profileViewModel by viewModel<ProfileViewModel>()
    /**
     * -1 enables every pay type not yet present. 0, 1 and 2 enable only Alipay, Wechat or bank
     * card. A missing extra gives 0.
     */
    private var defaultPayWay = 0
    /**
     * Start this screen through getStartIntentForResult so that this extra is set before it is
     * read into a non-null String.
     */
    private lateinit var resultDataKey: String
    /**
     * Assigned only in setupGetPayWay. onAddClick reads it, so adding depends on the initial data
     * having loaded.
     */
    private lateinit var payWay: PayWay
    private var bank: Bank? = null
    private lateinit var alipayQrCodeChooser: ImageChooser
    private lateinit var wechatQrCodeChooser: ImageChooser

    companion object {
        private const val PARAM_DEFAULT_PAY_WAY = "PARAM_DEFAULT_PAY_WAY"
        private const val RESULT_DATA_KEY = "RESULT_DATA_KEY"

        /**
         * The caller should launch this with startActivityForResult and read the PayWay back from
         * the result under its own resultDataKey.
         */
        fun getStartIntentForResult(context: Context, defaultPayWay: Int, resultDataKey: String): Intent {
            return Intent(context, AddPayWayActivity::class.java).apply {
                putExtra(PARAM_DEFAULT_PAY_WAY, defaultPayWay)
                putExtra(RESULT_DATA_KEY, resultDataKey)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pay_way)

        intent?.let {
            defaultPayWay = it.getIntExtra(PARAM_DEFAULT_PAY_WAY, 0)
            resultDataKey = it.getStringExtra(RESULT_DATA_KEY)
        }

        // SetPayWay related
        observe(payWayViewModel.setPayWaySuccess) {
            this.onSetPayWaySuccess(it)
        }
        observe(payWayViewModel.setPayWayProgress) {
            this.onPayWayProgress(it)
        }
        observe(payWayViewModel.setPayWayError) {
            this.onSetPayWayError(it)
        }

        // GetInitData related
        combineLiveData(payWayViewModel.payWay, profileViewModel.profile) { payWay, profile ->
            onGetInitData(payWay, profile)
        }

        // An error from either load goes to one handler, which shows it through
        // showFinishAlertDialog.
        combineLiveDataSingleFirst(*arrayOf(payWayViewModel.getPayWayError, profileViewModel.getProfileError)) {
            onGetInitDataError(it)
        }

        combineLiveDataProgress(*arrayOf(payWayViewModel.getPayWayProgress, profileViewModel.getProfileProgress)) {
            onGetInitDataProgress(it)
        }

        // Both loads start only after every observer above is attached.
        payWayViewModel.getReceivePayWay()
        profileViewModel.getProfile()

        // Request codes 17 and 18 keep the two choosers apart from each other and from the bank
        // picker's code 1. A max count of 1 matches the fact that only it[0] is read.
        alipayQrCodeChooser = ImageChooser.Builder(this).run {
            setMaxCount(1)
            setRequestCode(17)
            build()
        }

        wechatQrCodeChooser = ImageChooser.Builder(this).run {
            setMaxCount(1)
            setRequestCode(18)
            build()
        }

        this.toolbar.apply {
            setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
                finish()
            }
            setupMenu(R.menu.menu_add_payway) {
                this@AddPayWayActivity.onAddClick()
            }
        }
    }

    private fun onGetInitDataError(throwable: Throwable) {
        this.handleException(throwable) { showFinishAlertDialog(it) }
    }

    private fun onGetInitDataProgress(it: Boolean) {
        if (it) {
            this.showDefaultProgressBar()
        } else {
            this.dismissDefaultProgressBar()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, and results with no data, are dropped before any handler runs.
        if (resultCode != RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            1 -> {
                bank = data.getParcelableExtra("REQUEST_BANK_KEY")
                bank?.let {
                    payWayEditLayout.setBankName(it.name)
                }
            }
        }
        // Each result is also passed to both choosers, and each is expected to act only on its own
        // request code. The first chosen image is decoded as a QR code, and the resulting text
        // goes into the layout.
        alipayQrCodeChooser.onChooseImageForResult(requestCode, resultCode, data) {
            val scanResult = QrCodeUtil.readQrCode(it[0])
            payWayEditLayout.setAlipayQrCode(scanResult)
        }
        wechatQrCodeChooser.onChooseImageForResult(requestCode, resultCode, data) {
            val scanResult = QrCodeUtil.readQrCode(it[0])
            payWayEditLayout.setWechatQrCode(scanResult)
        }
    }

    private fun onAddClick() {
        // Only a complete entry is merged into the loaded payWay and sent to setReceivePayWay.
        // Otherwise the click does nothing.
        if (payWayEditLayout.isCurrentPayWayComplete()) {
            payWayEditLayout.appendCurrentPayWay(payWay)
            payWayViewModel.setReceivePayWay(payWay)
        }
    }

    override fun onBackPressed() {
        // Reports RESULT_CANCELED before finishing, so the caller receives no PayWay.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    private fun onGetInitData(payWay: PayWay, profile: Profile) {
        setupGetPayWay(payWay)
        // The name is editable when the pay way has none yet or the profile is a partner. A
        // non-partner with an existing name gets it locked, and tapping it opens the dialog built
        // in setupGetPayWay.
        payWayEditLayout.isBankAccountNameEnable(payWay.bankAccountName.isNullOrEmpty() || profile.isPartner)
    }

    private fun setupGetPayWay(payWay: PayWay) {
        this.payWay = payWay

        // Animates the layout changes made in the block below.
        TransitionManager.beginDelayedTransition(root, CgpTransition())
        payWayEditLayout.apply {
            setDefaultPayWay(payWay)

            // With defaultPayWay -1 and a pay way that already has only Alipay, Wechat and bank
            // card are enabled. With defaultPayWay 2, only bank card is enabled.
            if (defaultPayWay == -1) {
                enablePayWay(!payWay.hasAliPay(), !payWay.hasWechat(), !payWay.hasBankCard())
            } else {
                enablePayWay(defaultPayWay == 0, defaultPayWay == 1, defaultPayWay == 2)
            }

            onPayWaySelected {
                TransitionManager.beginDelayedTransition(root, CgpTransition())
                // Selection index 2 is the bank card, matching the third argument of enablePayWay.
                addBankHint.visibility = if (it == 2) View.VISIBLE else View.GONE
            }

            onAlipayQrCodeClick {
                alipayQrCodeChooser.open(this@AddPayWayActivity)
            }

            onWechatQrCodeClick {
                wechatQrCodeChooser.open(this@AddPayWayActivity)
            }

            // Request code 1 and the key "REQUEST_BANK_KEY" must match the branch in
            // onActivityResult that reads the chosen Bank.
            onBankClick {
                this@AddPayWayActivity.startActivityForResult(BankSelectActivity.startIntentForResult(this@AddPayWayActivity, "REQUEST_BANK_KEY"),
                        1)
            }

            onBankAccountNameClickButDisable {
                MaterialDialog(this@AddPayWayActivity).apply {
                    message(R.string.add_bank_by_group)
                    positiveButton(R.string.action_ok) {
                        this@AddPayWayActivity.toWeb("https://help.example/")
                    }
                    negativeButton(R.string.action_cancel)
                }.show()
            }
        }
    }

    /**
     * Both the back button and dismissing the dialog call returnResultData, so either path sets
     * RESULT_OK and finishes.
     */
    private fun onSetPayWaySuccess(payWay: PayWay) {
        MaterialDialog(this).apply {
            message(R.string.pay_way_save_success)
            positiveButton(R.string.action_back) {
                returnResultData(payWay)
            }
            onDismiss {
                returnResultData(payWay)
            }
        }.show()
    }

    private fun onPayWayProgress(working: Boolean) {
        if (working) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onSetPayWayError(throwable: Throwable) {
        handleException(throwable) {
            showDefaultAlertDialog(it)
        }
    }

    /**
     * The saved PayWay is put under the caller's key, then the screen finishes.
     */
    private fun returnResultData(payWay: PayWay) {
        Intent().let {
            it.putExtra(resultDataKey, payWay)
            setResult(RESULT_OK, it)
        }
        finish()
    }
}
