/*
 * Shows a read-only summary of a sell order before it is confirmed: token amount, its currency
 * value, the chosen payment method, the memo and, when it applies, a fee. The order values come in
 * as arguments built by newInstance and are read back in onViewCreated. Three view models load the
 * default currency, the profile and the user trade fee. Their results, errors and progress flags
 * are merged and routed to onGetInitData, onGetInitDataError and onGetInitDataProgress. The
 * toolbar confirm action is passed on to the Callback found in onAttach.
 */
package io.ixtedor.screen.post.sell

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.gone
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.showPopupInfo
import io.ixtedor.model.Currency
import io.ixtedor.model.PayWay
import io.ixtedor.model.Profile
import io.ixtedor.model.UserTradeFee
import io.ixtedor.model.calculate
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.viewmodel.TradeViewModel
import org.koin.android.viewmodel.ext.android.viewModel

class SellPreviewFragment : BaseFragment() {

    private val configViewModel by viewModel<ConfigViewModel>()
    private val profileViewModel by viewModel<ProfileViewModel>()
    private val tradeViewModel by viewModel<TradeViewModel>()

    /**
     * These are filled from the arguments in onViewCreated; token stays 0.0 if no arguments were
     * set.
     */
    private var token = 0.0
    private lateinit var payWay: PayWay
    /**
     * Picks the payment label in onGetInitData: 0 is Alipay, 1 is WeChat and 2 is bank.
     */
    private var payWayPosition = -1
    private lateinit var memo: String

    interface Callback {
        fun onPreviewConfirmClicked()
    }

    private lateinit var callback: Callback

    companion object {
        private const val PARAM_TOKEN = "PARAM_TOKEN"
        private const val PARAM_PAY_WAY_POSITION = "PARAM_PAY_WAY_POSITION"
        private const val PARAM_PAY_WAY = "PARAM_PAY_WAY"
        private const val PARAM_MEMO = "PARAM_MEMO"

        /**
         * This is the only place the bundle keys are written. onViewCreated reads them back under
         * the same keys and uses !! on the PayWay and the memo, so both must be present.
         */
        fun newInstance(token: Double, payWay: PayWay, payWayPosition: Int,
                        memo: String): SellPreviewFragment {
            val fragment = SellPreviewFragment()

            val bundle = Bundle()
            bundle.putDouble(PARAM_TOKEN, token)
            bundle.putParcelable(PARAM_PAY_WAY, payWay)
            bundle.putInt(PARAM_PAY_WAY_POSITION, payWayPosition)
            bundle.putString(PARAM_MEMO, memo)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Looks for a Callback on the host activity first, then on the parent fragment. If neither
     * implements it, a ClassCastException is thrown and the attach fails.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = activity as Callback
        } catch (e: ClassCastException) {
            try {
                callback = parentFragment as Callback
            } catch (e: ClassCastException) {
                throw ClassCastException(" must implement ${Callback::class.java.simpleName}")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sell_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the loads below, because onGetInitData reads token, payWayPosition
        // and memo.
        arguments?.run {
            token = getDouble(PARAM_TOKEN)
            payWay = getParcelable<PayWay>(PARAM_PAY_WAY)!!
            payWayPosition = getInt(PARAM_PAY_WAY_POSITION)
            memo = getString(PARAM_MEMO)!!
        }
        // The currency, profile and fee values are passed together to onGetInitData, which fills
        // the whole summary at once.
        combineLiveData(configViewModel.defaultCurrency,
            profileViewModel.profile, tradeViewModel.userTradeFee) { _currency, _profile, userTradeFee ->
            onGetInitData(_currency, _profile, userTradeFee)
        }
        // An error from any of the three loads is handled by onGetInitDataError.
        combineLiveDataSingleFirst(
            *arrayOf(
                configViewModel.getDefaultCurrencyError,
                profileViewModel.getProfileError,
                tradeViewModel.userTradeFeeError
            )
        ) { onGetInitDataError(it) }

        // The progress flags of the three loads drive one shared progress bar.
        combineLiveDataProgress(
            *arrayOf(
                configViewModel.getDefaultCurrencyProgress,
                profileViewModel.getProfileProgress,
                tradeViewModel.userTradeFeeProgress
            )
        ) { onGetInitDataProgress(it) }

        // The loads start only after the combined observers above are in place.
        configViewModel.getDefaultCurrency()

        profileViewModel.getProfile()

        tradeViewModel.getUserTradeFee()


        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // The arrow icon goes back through the activity's back press.
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            activity!!.onBackPressed()
        }
        // The apply menu item hands confirmation to the host through the callback.
        toolbar.setupMenu(R.menu.menu_apply) {
            callback.onPreviewConfirmClicked()
        }
    }

    private fun onGetInitData(currency: Currency, profile: Profile,
                              userTradeFee: UserTradeFee) {
        requireView().findViewById<TextView>(R.id.sellTotalTokenText).text = Rule.formatUnitTokenToDisplay(token)
        // The currency value comes from Rule and is shown after a yuan sign.
        requireView().findViewById<TextView>(R.id.sellTotalAmountText).text = "￥%s".format( Rule.calculatorUnitTokenToCurrencyDisplayNonSign(token, currency))
        requireView().findViewById<TextView>(R.id.payWayText).text = getString(when(payWayPosition) {
            0 -> R.string.alipay
            1 -> R.string.wechat
            2 -> R.string.bank
            else -> 0
        })
        requireView().findViewById<TextView>(R.id.memoText).text = memo

        // calculate gives the fee for this token amount. The fee row is shown only when that fee
        // is nonzero and the profile is not a partner. Otherwise its title, info icon, icon and
        // text are all hidden.
        val feeRate = userTradeFee.calculate(token)
        if (feeRate != 0.0 && !profile.isPartner) {
            requireView().findViewById<LinearLayout>(R.id.feeLayout).setOnClickListener {
                // The popup shows sellFeeRate divided by 10, cut to an integer. For example, 25
                // becomes 2.5 and is shown as "2％".
                requireView().findViewById<AppCompatImageView>(R.id.feeRateInfo)
                    .showPopupInfo("%s%s％".format(getString(R.string.sell_fee_rate), (userTradeFee.sellFeeRate / 10.0).toInt()))
            }
            requireView().findViewById<TextView>(R.id.feeRateText).text =
                Rule.nomalFormat.format(Rule.formatUnitTokenToToken(feeRate))
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.feeRateTitle).gone()
            requireView().findViewById<AppCompatImageView>(R.id.feeRateInfo).gone()
            requireView().findViewById<AppCompatImageView>(R.id.feeRateIcon).gone()
            requireView().findViewById<AppCompatTextView>(R.id.feeRateText).gone()
        }
    }

    private fun onGetInitDataProgress(isProgress: Boolean) {
        if (isProgress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    /**
     * handleException turns the throwable into a message, which is shown in a dialog from
     * showFinishAlertDialog.
     */
    private fun onGetInitDataError(throwable: Throwable) {
        handleException(throwable) { message ->
            showFinishAlertDialog(message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
