/*
 * Splits a trade list into three fragment pages by buyerTradeWay and gives each tab a title with
 * its item count. setData filters the list, rebuilds the titles, notifies the adapter and then
 * hands each sublist to its fragment. getItem and getPageTitle map fixed positions to those same
 * fragments and titles.
 */
package io.ixtedor.screen.post

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import io.ixtedor.R
import io.ixtedor.model.TradeSimple
import io.ixtedor.screen.post.list.PostListFragment
import io.ixtedor.widget.SmartFragmentStatePagerAdapter

class PostViewPager(private val context: Context,
                    suppFragmentManager: FragmentManager) : SmartFragmentStatePagerAdapter(suppFragmentManager) {
    /**
     * Created once with the adapter and returned on every getItem call, so setData always reaches
     * the same instances.
     */
    private var alipayFragment   = PostListFragment.instance()
    private var wechatFragment   = PostListFragment.instance()
    private var bankFragment     = PostListFragment.instance()
    private var alipayTitle      = ""
    private var wechatTitle      = ""
    private var bankTitle        = ""


    /**
     * Trades whose buyerTradeWay is not 0, 1 or 2 land in no tab. Titles follow "%s(%s)", so a
     * label with 4 matching trades becomes label(4).
     */
    fun setData(tradeSimple: List<TradeSimple>) {
        val alipayList = tradeSimple.filter { it.buyerTradeWay == 0 }
        alipayTitle = String.format("%s(%s)", context.getString(R.string.text_trade_detail_alipay), alipayList.size)
        val wechatList = tradeSimple.filter { it.buyerTradeWay == 1 }
        wechatTitle = String.format("%s(%s)", context.getString(R.string.title_wechat), wechatList.size)
        val bankList = tradeSimple.filter { it.buyerTradeWay == 2 }
        bankTitle = String.format("%s(%s)", context.getString(R.string.bank), bankList.size)
        notifyDataSetChanged()
        alipayFragment.setPostData(alipayList)
        wechatFragment.setPostData(wechatList)
        bankFragment.setPostData(bankList)
    }
    /**
     * The position order is bank, alipay, wechat, which differs from the filter order in setData;
     * it must match getItem and the count of 3.
     */
    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0         -> bankTitle
        1         -> alipayTitle
        2         -> wechatTitle
        else      -> throw Exception("$this No Such position")
    }
    override fun getItem(position: Int): Fragment = when (position) {
        0        -> bankFragment
        1        -> alipayFragment
        2        -> wechatFragment
        else     -> throw Exception("$this No Such position")
    }


    override fun getCount(): Int {
        return 3
    }
}
