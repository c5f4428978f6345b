/*
 * Shows a sortable, paged list of board items and lets the user open, delete or re-sort them. The
 * fragment subscribes to the BoardViewModel streams for the list, its progress and errors, and for
 * deletion and its progress and errors, then drives every load through getBoardItemList with a
 * sort index, a starting id and a fixed page size. The first page is requested on each resume, and
 * the next page is requested from the last received id when the list is scrolled to the bottom.
 * Pull-to-refresh, a sort change, a successful or failed delete and the receiver callback all
 * reload from an empty starting id. The sort index survives recreation through the saved-state
 * Bundle.
 */
package io.ixtedor.screen.board.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.snackbar.Snackbar

import io.ixtedor.R
import io.ixtedor.extension.observe
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.showDivider
import io.ixtedor.model.BoardItem
import io.ixtedor.provider.BoardTimeProvider
import io.ixtedor.push.PushReceiver
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.screen.board.BoardActivity
import io.ixtedor.viewmodel.BoardViewModel
import io.ixtedor.widget.FixLinearLayoutManager
import io.ixtedor.widget.OnScrollTopAndBottomListener

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class BoardListFragment: BaseFragment(),

                               BoardItemViewHolder.OnBoardItemClickListener,
                               OnScrollTopAndBottomListener.OnBottomListener {

  companion object {
    /**
     * Bundle key under which sortType is saved and restored.
     */
    private const val SAVE_SORT_TYPE = "SAVE_SORT_TYPE"
    /**
     * Page size sent with every list request.
     */
    private const val BOARD_ITEM_LIMIT = 20

    fun instance(): BoardListFragment {
      return BoardListFragment()
    }
  }


  private lateinit var boardItemAdapter: BoardListAdapter
  private val boardViewModel by viewModel<BoardViewModel>()
  /**
   * Set after a sort choice, so that the next delivered list scrolls back to the top; it is
   * cleared once that happens.
   */
  private var isChangeSortType = false
  /**
   * Index of the chosen entry in R.array.sort_type, in that array's order; 0 until the user picks
   * one or a saved value is restored.
   */
  private var sortType = 0
  private val boardTimeProvider: BoardTimeProvider by inject()
  private lateinit var pushReceiver: PushReceiver

  /**
   * Paging cursor: the id of the last item in the most recent list, or empty, which requests from
   * the start.
   */
  private var lastId = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (savedInstanceState != null) {
      sortType = savedInstanceState.getInt(SAVE_SORT_TYPE)
    }

    observe(boardViewModel.boardItemList) { onGetBoardItemList(it) }
    observe(boardViewModel.getBoardItemListProgress) { onGetBoardItemListProgress(it) }
    observe(boardViewModel.getBoardItemListError) { onGetBoardItemListError(it) }

    observe(boardViewModel.deleteBoardItem) { onDeleteBoardItemSuccess() }
    observe(boardViewModel.deleteBoardItemProgress) { onDeleteBoardItemProgress(
      it
    ) }
    observe(boardViewModel.deleteBoardItemError) { onDeleteBoardItemError(it) }
    // Whenever the receiver invokes this callback, the list reloads from the first page in the
    // current sort order.
    pushReceiver = PushReceiver(null) {
      onTradeStatusChange()
    }
  }

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_trade_list, container, false)
  }

  override fun onViewCreated(view: View,
                             savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<Toolbar>(R.id.toolbar)
      .setupMenu(R.menu.menu_trade_list) {
      showSortDialog()
    }

    requireView().findViewById<RecyclerView>(R.id.recyclerView)
      .apply {
      layoutManager = FixLinearLayoutManager(this@BoardListFragment.context!!, RecyclerView.VERTICAL, false)
      boardItemAdapter = BoardListAdapter(this@BoardListFragment.context!!, boardTimeProvider, this@BoardListFragment)
      val scrollListener = OnScrollTopAndBottomListener()
      scrollListener.setOnBottomListener(this@BoardListFragment)
      addOnScrollListener(scrollListener)
      adapter = boardItemAdapter

      // A swipe hands only the adapter position on to onItemSwipe; the view holder and the
      // direction are ignored.
      val itemTouchHelper = ItemTouchHelper(BoardItemTouchCallback { viewHolder, direction, position ->
        onItemSwipe(position)
      })
      itemTouchHelper.attachToRecyclerView(this)

      showDivider()
    }

    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
      .setOnRefreshListener {
      // The pull spinner is stopped at once, and load progress shows through progressBar instead.
      requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
      refreshList("")
    }
  }


  override fun onResume() {
    super.onResume()
    // Each return to the screen reloads the first page in the current sort order; this call passes
    // false as the last argument, where refreshList passes true.
    boardViewModel.getBoardItemList(sortType, "", BOARD_ITEM_LIMIT, false)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt(SAVE_SORT_TYPE, sortType)
  }

  private fun onItemSwipe(position: Int) {
    // The item leaves the list at once and is put back if the deletion is cancelled
    val boardItem = boardItemAdapter.item(position)
    boardItemAdapter.list!!.removeAt(position)
    boardItemAdapter.notifyItemRemoved(position)
    // Reinserts the item at its old index, which relies on the adapter list not having changed
    // while the dialog was open.
    val putBack = {
      boardItemAdapter.list!!.add(position, boardItem)
      boardItemAdapter.notifyItemInserted(position)
    }

    MaterialDialog(context!!).apply {
      title(R.string.cgtrade_noti_delete_post_title)
      message(R.string.cgtrade_noti_delete_post_message)
      positiveButton(R.string.cgtrade_popup_positive) {

        // Only the delete is requested here; the list is reloaded when the view model reports
        // success or an error.
        boardViewModel.deleteBoardItem(boardItem.id)
      }
      negativeButton(R.string.cgtrade_popup_negative) {
        putBack()
      }
      // Dismissing the dialog without pressing a button also restores the item.
      setOnCancelListener { putBack() }
    }.show()

  }

  override fun onScrollBottom() {
    // Continues from the cursor: if the last list ended with id "abc", the request starts from
    // "abc".
    refreshList(lastId)
  }

  private fun onTradeStatusChange() {
    refreshList("")
  }

  internal fun refreshList(fromId: String) {
    boardViewModel.getBoardItemList(sortType, fromId, BOARD_ITEM_LIMIT, true)
  }

  override fun onBoardItemClicked(tradeId: String) {
    startActivity(BoardActivity.startIntent(context!!, tradeId))
  }

  private fun onGetBoardItemList(tradeList: List<BoardItem>) {
    // An empty result resets the cursor, so the next bottom scroll requests from the start again.
    lastId = if (tradeList.isEmpty()) "" else tradeList.last().id
    boardItemAdapter.submitList(tradeList)
    // Only the list that arrives after a sort change scrolls to the top.
    if (isChangeSortType) {
      requireView().findViewById<RecyclerView>(R.id.recyclerView)
        .smoothScrollToPosition(0)
      isChangeSortType =
        false
    }
  }

  private fun onGetBoardItemListProgress(showProgress: Boolean) {
    requireView().findViewById<MaterialProgressBar>(R.id.progressBar)
      .visibility = if (showProgress) View.VISIBLE else View.GONE
  }

  private fun onGetBoardItemListError(t: Throwable) {
    // handleException yields a message, which is shown in a long Snackbar whose retry action
    // reloads the first page.
    handleException(t) { message ->
      Snackbar.make(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout), message, Snackbar.LENGTH_LONG)
        .setAction(R.string.cgtrade_popup_retry) { refreshList("") }
        .show()
    }
  }

  private fun onDeleteBoardItemSuccess() {
    refreshList("")
  }

  private fun onDeleteBoardItemProgress(showProgress: Boolean) {
    if (showProgress) {
      showDefaultProgressBar()
    }
    else {
      dismissDefaultProgressBar()
    }
  }

  private fun onDeleteBoardItemError(e: Throwable) {
    // Reloading after a failed delete brings back the swiped item if it still exists.
    handleException(e) { refreshList("") }
  }

  private fun showSortDialog() {
    val sortTypeArray = context!!.resources.getStringArray(R.array.sort_type)
    MaterialDialog(context!!).apply {
      // Choosing an entry applies it immediately: sortType is set, the first page is requested,
      // and then the scroll-to-top flag is raised.
      listItemsSingleChoice(items = sortTypeArray.toList()) { _, index, _ ->
        sortType = index
        refreshList("")
        isChangeSortType = true
      }
      // The button only closes the dialog, because the selection has already been applied.
      positiveButton(R.string.cgtrade_popup_confirm)
    }.show()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
