/*
 * Shows the user's wallet address with a QR code for receiving tokens, and a currency value for
 * the amount typed. Profile and default currency arrive through view-model observers. Each amount
 * edit updates the currency text and pushes a signal into an emitter-backed Flowable. That
 * Flowable is debounced and regenerates the QR code on the UI scheduler. The emitter is only set
 * once that Flowable is subscribed in setupQrCodeDelayFlowable.
 */
package io.ixtedor.screen.receive

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle

import androidx.transition.TransitionManager

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.gone
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.extension.visible
import io.ixtedor.model.Currency
import io.ixtedor.model.Profile
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.QrCodeUtil
import io.ixtedor.util.Rule
import io.ixtedor.util.WalletQrCodeUtil
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.widget.listener.OnAmountTextFormatAndChanged
import io.ixtedor.widget.transition.CgpTransition
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_receive.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class ReceiveActivity : BaseActivity() {

    companion object {
        /**
         * Converts 160 density-independent pixels to pixels, so a density of 2.0 gives a 320-pixel
         * QR code.
         */
        private val QR_CODE_SIZE = (160 * Resources.getSystem().displayMetrics.density).toInt()

        fun startIntent(context: Context) = Intent(context, ReceiveActivity::class.java)
    }

    private val profileViewModel by viewModel<ProfileViewModel>()
    private val configViewModel by viewModel<ConfigViewModel>()
    private val appScheduler: AppScheduler by inject()
    /**
     * Holds the debounce subscription, which is cleared in onDestroy.
     */
    private val disposables = CompositeDisposable()

    private lateinit var qrCodeDelayFlowable: Flowable<Boolean>
    /**
     * Assigned only when the create callback runs at subscription time; onAmountChange pushes into
     * it.
     */
    private lateinit var qrCodeDelayEmitter: FlowableEmitter<Boolean>
    /**
     * Stays null until the default currency is observed, and onAmountChange does nothing while it
     * is null.
     */
    private var currency: Currency? = null
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receive)

        observe(profileViewModel.profile) { onGetProfile(it) }
        observe(profileViewModel.getProfileError) { onGetProfileError(it) }
        profileViewModel.getProfile()

        observe(configViewModel.defaultCurrency) { currency = it }
        configViewModel.getDefaultCurrency()

        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) { finish() }

        // A true flag hides the header and shows the currency text, and false reverses this. The
        // delayed transition animates the swap.
        root.setSoftKeyboardListener {
            TransitionManager.beginDelayedTransition(root, CgpTransition())
            if (it) {
                header.gone()
                currencyText.visible()
            } else {
                header.visible()
                currencyText.gone()
            }
        }

        // Text that does not parse as a number reaches onAmountChange as a null amount.
        amountText.addTextChangedListener(OnAmountTextFormatAndChanged(amountText, { onAmountChange(it.toDoubleOrNull()) }))

        setupQrCodeDelayFlowable()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    // Regenerates the QR code once the amount has stopped changing for a second
    private fun setupQrCodeDelayFlowable() {
        // LATEST keeps only the newest pending signal. Because of subscribeOn, the emitter is
        // stored on the io scheduler.
        qrCodeDelayFlowable = Flowable.create<Boolean>({ qrCodeDelayEmitter = it }, BackpressureStrategy.LATEST)
        // Typing "1", "12", "125" within a second yields a single regeneration, one second after
        // the last edit. Errors are swallowed by the empty handler.
        disposables.add(qrCodeDelayFlowable
                .subscribeOn(appScheduler.io())
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(appScheduler.ui())
                .subscribe({ generateQrCode() }, {}))
    }

    /**
     * Resets the currency display to zero and draws the QR code at once, without waiting for the
     * debounce.
     */
    private fun onGetProfile(profile: Profile) {
        targetText.text = profile.walletAddress
        onAmountChange(0.0)
        generateQrCode()
    }

    private fun onGetProfileError(error: Throwable) {
        handleException(error) { showFinishAlertDialog(it) }
    }

    private fun onAmountChange(amount: Double?) {
        currency?.let {
            TransitionManager.beginDelayedTransition(root)
            currencyText.text = Rule.calculatorTokenToCurrencyDisplay(amount, it)
            qrCodeDelayEmitter.onNext(true)
        }
    }

    /**
     * Re-reads the amount field, so empty or invalid text encodes 0.0. On any exception the trace
     * is printed and the previous image stays.
     */
    private fun generateQrCode() {
        try {
            val amount = amountText.string().toDoubleOrNull() ?: 0.0
            val content = WalletQrCodeUtil.genContent(targetText.string(), Rule.formatTokenToUnitToken(amount))
            bitmap = QrCodeUtil.generateQrCode(content, QR_CODE_SIZE)
            qrCodeImg.setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
