/*
 * Watches a RecyclerView's scrolling to report direction changes and arrival at the top or bottom
 * edge. onScrolled caches the first and last visible positions, tracks the scroll direction and
 * clears the edge latches. onScrollStateChanged later reads those cached positions once scrolling
 * goes idle. It fires the top or bottom callback only when the list truly cannot scroll further
 * that way. Callbacks are attached through chainable setters that return the listener itself.
 */
package io.ixtedor.widget

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class OnScrollTopAndBottomListener : RecyclerView.OnScrollListener() {

    private val TAG = OnScrollTopAndBottomListener::class.java.simpleName

    /**
     * Written by onScrolled and read by onScrollStateChanged, so the edge checks use the positions
     * from the most recent scroll event.
     */
    private var firstVisibleItemPosition: Int = 0
    private var lastVisibleItemPosition: Int = 0

    /**
     * Used as a modulus on visible positions; with the value 1, every position passes, e.g. 37 % 1
     * == 0.
     */
    private var upGap = 1
    private var downGap = 1

    /**
     * Flips on each direction change, so each direction callback fires once per change rather than
     * on every scroll frame.
     */
    private var isScrollDown: Boolean = false
    private var itemCount: Int = 0

    private var onUpScrollListener: OnUpScrollListener? = null
    private var onDownScrollListener: OnDownScrollListener? = null

    private var onTopListener: OnTopListener? = null
    private var onBottomListener: OnBottomListener? = null

    /**
     * Latches that stop repeated top/bottom callbacks while idle; onScrolled clears them so the
     * next scroll can fire again.
     */
    private var isBottom: Boolean = false
    private var isTop: Boolean = false

    fun setOnBottomListener(onBottomListener: OnBottomListener): OnScrollTopAndBottomListener {
        this.onBottomListener = onBottomListener
        return this
    }

    fun setOnTopListener(onTopListener: OnTopListener): OnScrollTopAndBottomListener {
        this.onTopListener = onTopListener
        return this
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        isBottom = false
        isTop = false

        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null) {
            if (layoutManager is LinearLayoutManager) {
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            } else if (layoutManager is GridLayoutManager) {
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            }
        }

        // A dy of zero, as on a layout pass with no movement, falls into the else branch alongside
        // upward scrolls.
        if (dy > 0) {
            if (isScrollDown && lastVisibleItemPosition % upGap == 0) {//向下滚动的 
                isScrollDown = false
                onUpScrollListener?.onUpScroll()
            }
        } else {
            if (!isScrollDown && firstVisibleItemPosition % upGap == 0) {

                isScrollDown = true
                onDownScrollListener?.onDownScroll()
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Requires a LinearLayoutManager or a subclass; any other manager makes this cast throw.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount

        // canScrollVertically takes -1 for toward the start and 1 for toward the end;
        // reverseLayout swaps which one is the visual top.
        val directionTop = if (layoutManager.reverseLayout) 1 else -1
        val directionBottom = if (layoutManager.reverseLayout) -1 else 1


        // With itemCount 0 and 50 items, the last visible position must be at least 49.
        // canScrollVertically then confirms the view is flush with the edge.
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount - itemCount - 1 && !isBottom) {
            if (!recyclerView.canScrollVertically(directionBottom)) {
                isBottom = true

                onBottomListener?.onScrollBottom()
            }
        }

        // Position 0 may be only partly visible, so the canScrollVertically check below confirms
        // the list is fully at its top.
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItemPosition == 0 && !isTop) {
            if (!recyclerView.canScrollVertically(directionTop)) {
                isTop = true

                onTopListener?.onScrollTop()
            }
        }

    }

    internal interface OnUpScrollListener {
        fun onUpScroll()
    }

    internal interface OnDownScrollListener {
        fun onDownScroll()
    }

    internal interface OnTopListener {
        fun onScrollTop()
    }

    internal interface OnBottomListener {
        fun onScrollBottom()
    }

}
