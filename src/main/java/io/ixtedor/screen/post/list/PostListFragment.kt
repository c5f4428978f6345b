/*
 * Shows trades in a vertical RecyclerView that can be pulled to refresh, and passes user actions
 * to its host. On attach, the host activity, or else the parent fragment, is bound as Callback.
 * onViewCreated wires the refresh gesture and builds PostAdapter with the injected
 * TradeTimeProvider, using this fragment as the click listener. The host pushes rows through
 * setPostData, and row taps return through onPostClicked to callback.onPostClick.
 */
package io.ixtedor.screen.post.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.ixtedor.R
import io.ixtedor.extension.showDivider
import io.ixtedor.model.TradeSimple
import io.ixtedor.provider.TradeTimeProvider
import io.ixtedor.screen.base.BaseFragment
import io.ixtedor.widget.FixLinearLayoutManager
import org.koin.android.ext.android.inject

class PostListFragment : BaseFragment(), PostListContract, PostViewHolder.OnPostClickListener {

    interface Callback {

        fun onPostClick(trade: TradeSimple)
        fun onRefresh()
    }

    private lateinit var callback: Callback
    private lateinit var postAdapter: PostAdapter
    private val tradeTimeProvider by inject<TradeTimeProvider>()

    companion object {
        fun instance() = PostListFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the activity is not a Callback, its cast throws and the parent fragment is tried
        // next; when that cast also throws ClassCastException, attach fails with a new one naming
        // Callback.
        callback = try {
            activity as Callback
        } catch (e: ClassCastException) {
            try {
                parentFragment as Callback
            } catch (e: ClassCastException) {
                throw ClassCastException(" must implement ${Callback::class.java.simpleName}")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_post_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // Stop the pull indicator right away, then ask the host to reload
            view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            callback.onRefresh()
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = FixLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            postAdapter =
                PostAdapter(
                    context!!,
                    tradeTimeProvider,
                    this@PostListFragment
                )
            it.adapter = postAdapter
            it.showDivider()
        }
    }

    /**
     * Returns without effect while the fragment is not added, because postAdapter is lateinit and
     * is only assigned in onViewCreated.
     */
    fun setPostData(postList: List<TradeSimple>) {

        if (!isAdded) {
            return
        }

        postAdapter.submitList(postList)
    }

    /**
     * Relays a row tap from PostViewHolder to the host's Callback.
     */
    override fun onPostClicked(trade: TradeSimple) {
        callback.onPostClick(trade)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
