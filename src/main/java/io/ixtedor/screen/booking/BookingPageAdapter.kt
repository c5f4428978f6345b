/*
 * Supplies the two tabs of the booking pager, each a BookingListFragment with the matching flag:
 * position 0 is in-progress bookings and position 1 is finished ones. getCount limits the pager to
 * these two positions, and getPageTitle and getItem both throw for any other index.
 */
package io.ixtedor.screen.booking

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.ixtedor.R
import io.ixtedor.widget.SmartFragmentStatePagerAdapter

class BookingPageAdapter(private val context: Context, fragmentManager: FragmentManager): SmartFragmentStatePagerAdapter(fragmentManager){
    override fun getPageTitle(position: Int): CharSequence {
        return when(position) {
            0 -> context.getString(R.string.str_trade_flow_is_ing_trade)
            1 -> context.getString(R.string.str_trade_flow_is_close_trade)
            else -> throw Exception("$this No such position")
        }
    }

    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> BookingListFragment.instance(true)
            1 -> BookingListFragment.instance(false)
            else -> throw Exception("$this No such position")
        }
    }

    override fun getCount() = 2
}
