/*
 * Shows a trade's message board: it loads the current profile and the trade detail, lists board
 * messages in a reversed RecyclerView, and lets the user send text or one picked image. The
 * profile is paired with the trade detail, the objection result and the board list through
 * combineLiveData, so each piece of UI is built from both values together. Refreshing comes from a
 * countdown that onRefresh restarts, from onResume, and from push broadcasts tied to this trade
 * id. tradeId must be read from the intent before any view model call that takes it. pushReceiver
 * is created in onCreate and is registered in onResume and unregistered in onStop.
 */
package io.ixtedor.screen.board

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.balysv.materialmenu.MaterialMenuDrawable

import io.ixtedor.R
import io.ixtedor.extension.color
import io.ixtedor.extension.combineLiveData
import io.ixtedor.extension.combineLiveDataProgress
import io.ixtedor.extension.combineLiveDataSingleFirst
import io.ixtedor.extension.observe
import io.ixtedor.extension.setColor
import io.ixtedor.extension.setupNavigation
import io.ixtedor.extension.string
import io.ixtedor.model.Board
import io.ixtedor.model.Profile
import io.ixtedor.model.PushContent
import io.ixtedor.model.Trade
import io.ixtedor.provider.TradeNextFlowTitleProvider
import io.ixtedor.provider.api.apiUrl
import io.ixtedor.provider.image.ImageChooser
import io.ixtedor.push.PushReceiver
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.image.ImageBlurDialog
import io.ixtedor.util.LocalBroadcastTool
import io.ixtedor.util.Rule
import io.ixtedor.viewmodel.BoardViewModel
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.CountDownViewModel
import io.ixtedor.viewmodel.ObjectionViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.viewmodel.TradeViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener
import io.ixtedor.widget.listener.OnTextChanged

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_board.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class BoardActivity : BaseActivity(),
        OnScrollTopAndBottomListener.OnBottomListener,
        OnScrollTopAndBottomListener.OnTopListener,
        BoardAdapter.OnImageClickListener {

    companion object {
        private const val PARAM_TRADE_ID = "PARAM_TRADE_ID"

        /**
         * Puts the trade id under PARAM_TRADE_ID, the same key onCreate reads back.
         */
        fun startIntent(context: Context, tradeId: String): Intent {
            val intent = Intent(context, BoardActivity::class.java)
            intent.putExtra(PARAM_TRADE_ID, tradeId)
            return intent
        }
    }

    ///--------------------------------------------------------------------------------------------

    private val boardViewModel by viewModel<BoardViewModel>()
    private val countDownViewModel by viewModel<CountDownViewModel>()
    private val profileViewModel by viewModel<ProfileViewModel>()
    private val tradeViewModel by viewModel<TradeViewModel>()
    private val objectionViewModel by viewModel<ObjectionViewModel>()
    private val configViewModel by viewModel<ConfigViewModel>()
    private val tradeNextFlowTitleProvider by inject<TradeNextFlowTitleProvider>()

    ///--------------------------------------------------------------------------------------------

    private lateinit var tradeId: String
    /**
     * Created on the first board list emission in onBoardListChange, so nothing may read it before
     * the list has arrived once.
     */
    private lateinit var boardAdapter: BoardAdapter
    private lateinit var pushReceiver: PushReceiver
    private lateinit var imageChooser: ImageChooser
    /**
     * Set when this code itself smooth-scrolls to position 0 after new messages, so the next
     * onScrollTop callback is skipped once instead of loading another page.
     */
    private var isAutoScrollBottom: Boolean = false

    ///--------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board)

        // Must run before anything below, since the view models and the push receiver all take
        // tradeId.
        intent?.let {
            tradeId = it.getStringExtra(PARAM_TRADE_ID)
        }

        // Request code 1 lets onActivityResult hand this chooser only its own result, and max
        // count 1 limits each pick to a single image.
        imageChooser = ImageChooser.Builder(this).apply {
            setRequestCode(1)
            setMaxCount(1)
        }.build()

        // onRefresh restarts the countdown, so the board keeps polling for the next page each time
        // the countdown ends.
        observe(countDownViewModel.end) {
            onRefresh()
        }

        countDownViewModel.startCountDown(60L)

        // The toolbar title, status text and objection menu all depend on whether the profile owns
        // the trade, so they are built from the pair rather than from either source alone.
        combineLiveData(profileViewModel.profile, tradeViewModel.tradeDetail) { profile, trade ->
            setupTradeUI(profile, trade)
        }

        combineLiveDataProgress(profileViewModel.getProfileProgress, tradeViewModel.getTradeDetailProgress) {
            onGetTradeDetailProgress(it)
        }

        // A failure loading the profile or the trade detail uses a finishing alert, unlike
        // objection errors, which use the default alert.
        combineLiveDataSingleFirst(profileViewModel.getProfileError, tradeViewModel.getTradeDetailError) {
            onGetTradeDetailError(it)
        }

        // Both loads start only after their observers are attached above.
        profileViewModel.getProfile()
        tradeViewModel.getTradeDetail(tradeId)

        // After a trade is turned into an objection, the UI is rebuilt from the returned trade and
        // onScrollBottom requests pastPage.
        combineLiveData(profileViewModel.profile, objectionViewModel.trade) { profile, trade ->
            onUpdateTradeToObjection(profile, trade)
        }

        observe(objectionViewModel.updateTradeToObjectionProgressing) {
            onUpdateTradeToObjectionProgressChange(it)
        }

        observe(objectionViewModel.updateTradeToObjectionError) {
            onUpdateTradeToObjectionError(it)
        }

        combineLiveData(profileViewModel.profile, boardViewModel.boardList) { profile, boardList ->
            onBoardListChange(profile, boardList)
        }

        // The board view model needs the trade id before getLocalBoardList and any paging call.
        boardViewModel.setTradeId(tradeId)
        observe(boardViewModel.progress) {
            onBoardProgressChange(it)
        }

        observe(boardViewModel.sendBoardSuccess) {
            onSendBoardSuccess()
        }

        boardViewModel.getLocalBoardList()
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        pushReceiver = PushReceiver(targetId = tradeId) {
            onReceivePush(pushContent = it)
        }

        addImage.setOnClickListener {
            onAddImageClicked()
        }

        sendButton.setOnClickListener {
            sendText(messageText.string())
        }

        messageText.addTextChangedListener(OnTextChanged {
            if (it.isEmpty()) {
                sendButton.drawable.setColor(color(R.color.gray_3))
            } else {
                sendButton.drawable.setColor(color(R.color.black_blue))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onStop limits pushes to a visible screen; the
        // refresh pulls messages missed while away and restarts the countdown.
        LocalBroadcastTool.register(this, pushReceiver, "ACTION_RECEIVE_PUSH")
        onRefresh()
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastTool.unregister(this, pushReceiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each returned path is passed to sendImage.
        imageChooser.onChooseImageForResult(requestCode, resultCode, data) {
            sendImage(imagePathList = it)
        }
    }

    ///--------------------------------------------------------------------------------------------

    private fun getTitle(profile: Profile, trade: Trade): String {
        // If the current user owns the trade, the title is the buyer's nickname; otherwise it is
        // the seller's.
        return if (profile.id == trade.userId) {
            trade.buyerNickName!!
        } else {
            trade.sellerNickName
        }
    }

    override fun onImageClickListener(board: Board) {
        // The message's context value becomes the id in the image request, and the image opens in
        // a blur dialog.
        val dialog = ImageBlurDialog.instance(apiUrl("https://mobile.tradeapp.example/ImageService/N2ISC/image.aspx?id=${board.context}"))
        dialog.show(supportFragmentManager, "ImageBlurDialog")
    }

    ///--------------------------------------------------------------------------------------------

    private fun onReceivePush(pushContent: PushContent) {
        // Push types not matched here are ignored: type 0 reloads only the trade detail, and type
        // 3 loads the next board page and restarts the countdown.
        when (pushContent.type) {
            0 -> {
                tradeViewModel.getTradeDetail(tradeId)
            }
            3 -> {
                onRefresh()
            }
        }
    }

    /**
     * Partners skip the time check; other users get the objection only after checkIdObjectionLimit
     * passes, else an alert. Returning true marks the menu click as handled.
     */
    private fun turnObjection(profile: Profile, trade: Trade): Boolean {
        if (profile.isPartner) {
            objectionViewModel.updateTradeToObjection(tradeId)
        } else {
            val jetLag = configViewModel.getJetLag()
            if (checkIdObjectionLimit(trade)) {
                objectionViewModel.updateTradeToObjection(tradeId)
            } else {
                val message = getString(R.string.objection_limit_content)
                showDefaultAlertDialog(message)
            }
        }
        return true
    }

    private fun checkIdObjectionLimit(trade: Trade): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        // Server time is taken as the device clock minus the configured offset. Example: booked at
        // 10:00:00 and server time 10:29:59 gives 1,799,000 ms, so false; at 10:30:00 the
        // difference equals the limit and the check passes.
        val serverDate = System.currentTimeMillis() - configViewModel.getJetLag()
        val apiDate = format.parse(trade.bookDate).time
        // at least 30 minutes since the trade was booked
        return serverDate - apiDate >= 1800000L
    }

    private fun onUpdateTradeToObjection(profile: Profile, trade: Trade) {
        setupTradeUI(profile, trade)
        onScrollBottom()
    }

    private fun onUpdateTradeToObjectionProgressChange(progress: Boolean) {
        if (progress) {
            showDefaultProgressBar()
        } else {
            dismissDefaultProgressBar()
        }
    }

    private fun onUpdateTradeToObjectionError(throwable: Throwable) {
        handleException(throwable) { message ->
            showDefaultAlertDialog(message)
        }
    }

    private fun setupTradeUI(profile: Profile, trade: Trade) {
        chatLayout.visibility = if (trade.canChat()) View.VISIBLE else View.GONE
        tradeInfoLayout.visibility = View.VISIBLE
        tradeAmountText.text = Rule.formatUnitTokenToDisplay(trade.amount)
        // isCrypto is true when the current user owns the trade, so the status title depends on
        // the viewer's side.
        tradeStatusText.text = tradeNextFlowTitleProvider.getTitle(trade.tradeStatus, isCrypto = profile.id == trade.userId)
        toolbar.title = getTitle(profile = profile, trade = trade)
        // Clearing first keeps repeated calls from stacking menu items, and the new listener
        // captures the latest profile and trade.
        toolbar.menu.clear()
        if (trade.canTurnObjection()) {
            toolbar.inflateMenu(R.menu.menu_board)
            toolbar.setOnMenuItemClickListener {
                turnObjection(profile, trade)
            }
        }
    }

    private fun onGetTradeDetailProgress(progress: Boolean) {
        toolProgressBar.visibility = if (progress) View.VISIBLE else View.GONE
    }

    private fun onGetTradeDetailError(throwable: Throwable) {
        handleException(throwable) { message ->
            showFinishAlertDialog(message)
        }
    }

    private fun onBoardListChange(profile: Profile, boardList: ArrayList<Board>) {
        if (recyclerView.adapter == null) {
            // Reverse layout puts position 0 at the bottom, which is why the list is reversed
            // before submitting, so the last board item shows at the bottom.
            recyclerView.layoutManager = FixLinearLayoutManager(this, RecyclerView.VERTICAL, true)
            boardAdapter = BoardAdapter(this, profile.id, this).apply {
                recyclerView.adapter = this
            }

            recyclerView.addOnScrollListener(OnScrollTopAndBottomListener().apply {
                setOnBottomListener(this@BoardActivity)
                setOnTopListener(this@BoardActivity)
            })
        }

        // Only a non-empty list whose size differs from the adapter's count is submitted. Example:
        // adapter shows 20 and 21 arrive, so it is submitted; 20 with changed content are skipped.
        if (boardList.isNotEmpty() && (boardList.size != boardAdapter.itemCount)) {
            // When the last item has characterType 3, the trade detail is reloaded, but not on the
            // first fill, because onCreate already requested it.
            if (boardList.last().characterType == 3) {
                if (boardAdapter.itemCount != 0) {
                    tradeViewModel.getTradeDetail(tradeId)
                }
            }

            boardAdapter.submitList(boardList.reversed())
            // If the list can still scroll upward, it smooth-scrolls to position 0 and raises the
            // flag so the resulting onScrollTop does not page.
            if (recyclerView.canScrollVertically(-1)) {
                recyclerView.smoothScrollToPosition(0)
                isAutoScrollBottom = true
            }
        }
    }

    private fun onBoardProgressChange(progress: Boolean) {
        progressBar.visibility = if (progress) View.VISIBLE else View.GONE
        // The send button is hidden while board progress shows, so a send cannot be repeated
        // mid-request.
        sendButton.visibility = if (progress) View.GONE else View.VISIBLE
    }

    private fun onRefresh() {
        boardViewModel.nextPage()
        // Restarting here makes every manual or push-driven refresh push back the next timed one.
        countDownViewModel.startCountDown(60L)
    }

    /**
     * Paging toward newer items unless the scroll was the automatic one from onBoardListChange,
     * which only clears the flag.
     */
    override fun onScrollTop() {
        if (!isAutoScrollBottom) {
            boardViewModel.nextPage()
        } else {
            isAutoScrollBottom = false
        }
    }

    /**
     * Also called directly after an objection update, not only from the scroll listener.
     */
    override fun onScrollBottom() {
        boardViewModel.pastPage()
    }

    private fun onSendBoardSuccess() {
        // Clearing the text also fires the watcher, which turns the send icon gray again.
        messageText.setText("")
    }

    private fun onAddImageClicked() {
        imageChooser.open(this)
    }

    private fun sendText(content: String) {
        // Empty input sends nothing.
        if (content.isNotEmpty()) {
            boardViewModel.sendBoard(content)
        }
    }

    private fun sendImage(imagePathList: List<String>) {
        // Paths whose file no longer exists are skipped, and each remaining file is sent in its
        // own call.
        for (imagePath in imagePathList) {
            val file = File(imagePath)
            if (file.exists()) {
                boardViewModel.sendImage(imageFile = file)
            }
        }
    }
}
