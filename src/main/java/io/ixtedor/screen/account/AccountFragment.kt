/*
 * Runs the account screen: profile header, avatar and background images, receiving pay ways,
 * currency choice, and links to the rating, password, PIN, nickname and logout screens. In
 * onCreate it connects LiveData from four Koin-injected view models to the setup methods below,
 * then calls updateData to request every piece of data. updateData runs again on resume and
 * whenever the fragment is unhidden. Results from child screens come back through
 * onActivityResult. Request codes 1 and 2 return a pay way to redraw, 3 reloads the user page, and
 * the image choosers (17 and 18) pass a picked file on to an upload.
 */
package io.ixtedor.screen.account

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.transition.TransitionManager
import com.afollestad.materialdialogs.MaterialDialog
import de.hdodenhof.circleimageview.CircleImageView
import io.ixtedor.R
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.observe
import io.ixtedor.model.Currency
import io.ixtedor.model.PayWay
import io.ixtedor.model.Profile
import io.ixtedor.model.UserPage
import io.ixtedor.model.alipayInfo
import io.ixtedor.model.bankInfo
import io.ixtedor.model.hasAliPay
import io.ixtedor.model.hasBankCard
import io.ixtedor.model.hasWechat
import io.ixtedor.model.isFull
import io.ixtedor.model.wechatInfo
import io.ixtedor.provider.image.ImageChooser
import io.ixtedor.provider.image.loadImageId
import io.ixtedor.provider.image.loadImageSource
import io.ixtedor.screen.account.password.ResetPasswordActivity
import io.ixtedor.screen.account.pin.ResetPinActivity
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.screen.payway.AddPayWayActivity
import io.ixtedor.screen.payway.EditPayWayActivity
import io.ixtedor.screen.profile.NickNameEditActivity
import io.ixtedor.screen.profile.UserPageActivity
import io.ixtedor.screen.rating.RatingListActivity
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.PayWayViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.viewmodel.UserPageViewModel
import io.ixtedor.widget.transition.CgpTransition
import java.io.File
import org.koin.android.viewmodel.ext.android.viewModel

class AccountFragment : BaseFragment() {

    private val configViewModel: ConfigViewModel by viewModel()
    private val profileViewModel: ProfileViewModel by viewModel()
    private val payWayViewModel: PayWayViewModel by viewModel()
    private val userPageViewModel: UserPageViewModel by viewModel()

    private lateinit var avatarImageChooser: ImageChooser
    private lateinit var avatarBackgroundChooser: ImageChooser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The combined callback receives the currency list and the default currency together, so
        // the radio group is rebuilt whenever either one emits.
        combineLiveData(
            liveData1 = configViewModel.currencyList,
            liveData2 = configViewModel.defaultCurrency
        ) { list, currency ->
            setupCurrencyUI(list, currency)
        }

        // The progress flags of several loads are merged into one boolean that drives the layout's
        // progressBar.
        combineLiveDataProgress(
            liveDataList = *arrayOf(
                profileViewModel.getProfileProgress,
                payWayViewModel.getPayWayProgress,
                configViewModel.getCountryListProgress,
                configViewModel.getCountryListProgress,
                configViewModel.getDefaultCurrencyProgress
            )
        ) { onProgressChange(it) }

        observe(profileViewModel.profile) { onGetProfile(it) }
        observe(payWayViewModel.payWay) { setupPayWayUI(it) }
        // The user page value is asserted non-null here, and so are the error and progress values
        // below.
        observe(userPageViewModel.userPage) { setupUserPageUI(it!!) }

        observe(userPageViewModel.getUserPageError) { onError(it!!) }
        observe(userPageViewModel.isProgress) { onUserPageProgressChange(it!!) }

        // Avatar
        observe(userPageViewModel.uploadAvatarProgress) { onUploadImageProgress(it!!) }
        observe(userPageViewModel.uploadAvatarError) { onError(it!!) }

        // AvatarBackground
        observe(userPageViewModel.uploadAvatarBackgroundProgress) { onUploadImageProgress(it!!) }
        observe(userPageViewModel.uploadAvatarBackgroundError) { onError(it!!) }

        // onResume also calls updateData, so the first display issues these requests from both
        // places.
        updateData()

        // avatar
        val avatarChooserBuilder = ImageChooser.Builder(this).apply {
            // The codes 17 and 18 must stay different from each other and from 1, 2 and 3, because
            // onActivityResult offers every result to both choosers and also checks those codes.
            setRequestCode(17)
            // A limit of one image is what lets the result callbacks read only imagePathList[0].
            setMaxCount(1)
        }
        avatarImageChooser = avatarChooserBuilder.build()

        // avatar background
        val backgroundChooserBuilder = ImageChooser.Builder(this).apply {
            setRequestCode(18)
            setMaxCount(1)
        }
        avatarBackgroundChooser = backgroundChooserBuilder.build()
    }

    /**
     * Runs on every profile emission and replaces both click listeners, so they always open the
     * user page of the latest profile id.
     */
    private fun onGetProfile(profile: Profile) {
        requireView().findViewById<AppCompatTextView>(
            R.id.profileText
        ).setOnClickListener {
            startActivity(
                UserPageActivity.startIntent(context!!, profile.id)
            )
        }
        requireView().findViewById<View>(
            R.id.header
        ).setOnClickListener {
            startActivity(
                UserPageActivity.startIntent(context!!, profile.id)
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the avatar opens the chooser. The picked image returns through onActivityResult
        // and is then uploaded.
        requireView().findViewById<CircleImageView>(R.id.avatarImg).setOnClickListener {
            avatarImageChooser.open(this)
        }
        requireView().findViewById<AppCompatTextView>(R.id.avatarBgText).setOnClickListener {
            avatarBackgroundChooser.open(this)
        }

        // request code 1: add pay way
        requireView().findViewById<AppCompatTextView>(R.id.addPayWayText).setOnClickListener {
            // The "RESULT_PAY_WAY" key must match the extra that onActivityResult reads for
            // request codes 1 and 2.
            startActivityForResult(
                AddPayWayActivity.getStartIntentForResult(context!!, -1, "RESULT_PAY_WAY"),
                1
            )
        }

        requireView().findViewById<AppCompatTextView>(
            R.id.receiveRatingText
        ).setOnClickListener {
            // The received-ratings entry passes 0 and the sent-ratings entry below passes 1.
            startActivity(
                RatingListActivity.getStartActivity(context!!, 0)
            )
        }
        requireView().findViewById<AppCompatTextView>(R.id.sendRatingText).setOnClickListener {
            startActivity(
                RatingListActivity.getStartActivity(context!!, 1)
            )
        }
        view.findViewById<AppCompatTextView>(R.id.resetPasswordItem).setOnClickListener {
            // The intent is launched with startActivity, so whatever that screen returns does not
            // reach onActivityResult.
            startActivity(
                ResetPasswordActivity.startIntentForResult(context!!)
            )
        }
        view.findViewById<AppCompatTextView>(R.id.resetPinItem).setOnClickListener {
            startActivity(
                ResetPinActivity.getStartIntentForResult(context!!)
            )
        }
        view.findViewById<AppCompatTextView>(
            R.id.logoutText
        ).setOnClickListener {
            showLogoutDialog()
        }

        // The cast throws if the avatarText background is not a ClipDrawable.
        val textView = view.findViewById<AppCompatTextView>(R.id.avatarText)
        val clipDrawable = textView.background as ClipDrawable
        // ClipDrawable levels run from 0 to 10000, so 2500 draws a quarter of the background.
        clipDrawable.level = 2500
    }

    /**
     * When fragments are switched with show/hide, onResume does not fire, so data is reloaded here
     * each time the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateData()
        }
    }

    override fun onResume() {
        super.onResume()
        updateData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1: pay way added, 2: pay way edited
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            // For RESULT_OK, the child screen must put a PayWay parcelable under "RESULT_PAY_WAY".
            // Otherwise the non-null assertions throw.
            setupPayWayUI(data!!.getParcelableExtra("RESULT_PAY_WAY")!!)
        }

        // Avatar
        avatarImageChooser.onChooseImageForResult(
            requestCode,
            resultCode,
            data
        ) { imagePathList ->
            val newFile = File(imagePathList[0])
            // Only the first path is used, which matches the one-image limit set on the chooser.
            userPageViewModel.uploadAvatar(newFile)
        }

        // AvatarBackground
        avatarBackgroundChooser.onChooseImageForResult(
            requestCode,
            resultCode,
            data
        ) { imagePathList ->
            val newFile = File(imagePathList[0])
            userPageViewModel.uploadAvatarBackground(newFile)
        }

        // 3: nickname edited
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // The user page is reloaded so the header picks up the edited nickname.
            userPageViewModel.getMyUserPage()
        }
    }

    /**
     * The layout's progressBar is shared with onUserPageProgressChange, and the last caller
     * decides visibility. For example, if the combined load finishes (false) while the user page
     * is still loading, the bar is hidden.
     */
    private fun onProgressChange(progress: Boolean) {
        requireView().findViewById<ProgressBar>(
            R.id.progressBar
        ).visibility = if (progress) View.VISIBLE else View.GONE
    }

    /**
     * These are five requests. Their results arrive through the observers registered in onCreate,
     * not through return values.
     */
    private fun updateData() {
        configViewModel.getCurrency()
        configViewModel.getDefaultCurrency()
        profileViewModel.getProfile()
        payWayViewModel.getReceivePayWay()
        userPageViewModel.getMyUserPage()
    }

    /**
     * The avatar is loaded only when it is non-null and non-empty; otherwise the previous image
     * stays. A null or empty background falls back to defaultAvatarBackground through
     * loadImageSource. A non-empty one is loaded as an id.
     */
    private fun setupUserPageUI(userPage: UserPage) {
        // Avatar
        userPage.avatar?.let { avatar ->
            if (avatar.isNotEmpty()) {
                loadImageId(avatar, requireView().findViewById<CircleImageView>(
                    R.id.avatarImg
                ))
            }
        }

        // avatarBackground
        userPage.avatarBackground?.let {
            if (it.isEmpty()) {
                loadImageSource(userPage.defaultAvatarBackground, requireView().findViewById<AppCompatImageView>(
                    R.id.avatarBg
                ))
            } else {
                loadImageId(userPage.avatarBackground!!, requireView().findViewById<AppCompatImageView>(
                    R.id.avatarBg
                ))
            }
        } ?: run {
            loadImageSource(userPage.defaultAvatarBackground, requireView().findViewById<AppCompatImageView>(
                R.id.avatarBg
            ))
        }
        // The header joins nickName and userId with a space, so nickname "Ann" and id 42 show as
        // "Ann 42".
        requireView().findViewById<TextView>(
            R.id.headerNickNameText
        ).text = String.format("%s %s", userPage.nickName, userPage.userId)
        // request code 3: edit nickname
        requireView().findViewById<LinearLayout>(
            R.id.nickNameLayout
        ).setOnClickListener {
            // The editor is given userNickName, not the nickName shown in the header, and null
            // becomes an empty string. The listener is rebound on every emission, so it uses the
            // latest page.
            startActivityForResult(
                NickNameEditActivity.getStartIntentForResult(
                    context!!,
                    userPage.userNickName ?: ""
                ), 3
            )
        }

        requireView().findViewById<TextView>(
            R.id.accountText
        ).text = userPage.email
    }

    /**
     * progressBar控制
     * */
    private fun onUserPageProgressChange(progress: Boolean) {
        requireView().findViewById<ProgressBar>(
            R.id.progressBar
        ).visibility = if (progress) View.VISIBLE else View.GONE
    }

    /**
     * Upload progress uses the base class's default progress bar instead of the layout's
     * progressBar.
     */
    private fun onUploadImageProgress(progress: Boolean) {
        if (progress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    /**
     * handleException turns the throwable into a value that is shown in the default alert dialog.
     */
    private fun onError(t: Throwable) {
        handleException(t) { showDefaultAlertDialog(it) }
    }

    private fun setupPayWayUI(payWay: PayWay) {
        // The delayed transition animates the visibility changes made below inside the scroll view
        // within the same frame.
        TransitionManager.beginDelayedTransition(
            requireView().findViewById<ScrollView>(R.id.scrollView), CgpTransition()
        )

        // Each of the three rows follows the same rule. It is shown with its label and details and
        // opens the editor with type 0 (Alipay), 1 (WeChat) or 2 (bank card); otherwise it is
        // hidden.
        if (payWay.hasAliPay()) {
            requireView().findViewById<AppCompatTextView>(R.id.alipayText).apply {
                visibility = View.VISIBLE
                text = String.format(
                    "%s：%s",
                    getString(R.string.ali_pay),
                    payWay.alipayInfo()
                )
                setOnClickListener { editPayWay(payWay, 0) }
            }
        } else {
            requireView().findViewById<AppCompatTextView>(
                R.id.alipayText
            ).visibility = View.GONE
        }

        if (payWay.hasWechat()) {
            requireView().findViewById<AppCompatTextView>(R.id.wechatText).apply {
                visibility = View.VISIBLE
                text = String.format(
                    "%s：%s",
                    getString(R.string.we_chat),
                    payWay.wechatInfo()
                )
                setOnClickListener {
                    editPayWay(payWay, 1)
                }
            }
        } else {
            requireView().findViewById<AppCompatTextView>(
                R.id.wechatText
            ).visibility = View.GONE
        }

        if (payWay.hasBankCard()) {
            requireView().findViewById<AppCompatTextView>(R.id.bankText).apply {
                visibility = View.VISIBLE
                // The bank details are joined with a full-width comma, matching the full-width
                // colon after the label.
                text = String.format(
                    "%s：%s",
                    getString(R.string.bank_card),
                    payWay.bankInfo("，")
                )
                setOnClickListener {
                    editPayWay(payWay, 2)
                }
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.bankText).visibility = View.GONE
        }

        // The add entry is hidden once the pay way reports itself full.
        requireView().findViewById<AppCompatTextView>(R.id.addPayWayText).visibility =
            if (payWay.isFull()) View.GONE else View.VISIBLE
    }

    private fun setupCurrencyUI(
        currencyList: List<Currency>,
        defaultCurrency: Currency
    ) {
        // All old buttons are cleared so that repeated emissions do not stack duplicate buttons.
        requireView().findViewById<RadioGroup>(R.id.currencyGroup).removeAllViews()
        currencyList.forEachIndexed { index, currency ->
            val radioButton = LayoutInflater.from(context!!).inflate(
                R.layout.item_currency, requireView().findViewById<RadioGroup>(R.id.currencyGroup), false
            ) as RadioButton
            radioButton.apply {
                // Each button's id is its list index, so the listener can map checkedId straight
                // back to the list. For example, checking the third button gives checkedId 2 and
                // reads currencyList[2].
                id = index
                text = currency.rateName
                tag = currency.rateName
                // Currencies are matched by rateName, so the default is checked even when it is a
                // different object with the same name.
                isChecked = currency.rateName == defaultCurrency.rateName
            }
            requireView().findViewById<RadioGroup>(
                R.id.currencyGroup
            ).addView(radioButton)
        }
        requireView().findViewById<RadioGroup>(
            R.id.currencyGroup
        ).setOnCheckedChangeListener { _, checkedId ->
            val selectedCurrency = currencyList[checkedId]
            // The selection is saved only when it is not equal to the default passed into this
            // call.
            if (selectedCurrency != defaultCurrency) {
                configViewModel.saveDefaultCurrency(selectedCurrency)
            }
        }
    }

    // request code 2: edit pay way
    private fun editPayWay(payWay: PayWay, type: Int) {
        // Request code 2 is handled in onActivityResult exactly like 1, so the returned pay way
        // redraws the rows.
        startActivityForResult(
            EditPayWayActivity.getStartIntentForResult(context!!, payWay, type, "RESULT_PAY_WAY"),
            2
        )

    }

    /**
     * show logout dialog
     * */
    private fun showLogoutDialog() {
        // The cast throws if the hosting activity is not a BaseActivity. Logout happens only after
        // the positive button is tapped.
        val dialog = MaterialDialog(context!!)
        dialog.message(R.string.logout_tip_msg)
        dialog.positiveButton(R.string.submit) {
            (activity as BaseActivity).logout()
        }
        dialog.negativeButton(R.string.cancel)
        dialog.show()
    }

    companion object {

        /**
         * The factory takes no arguments and sets no bundle.
         */
        fun instance(): AccountFragment {
            return AccountFragment()
        }
    }

}
