/*
 * Screen with a back-arrow toolbar, a search menu action and tabs over the pages of a
 * BookingPageAdapter. onCreate sets the content view first, because the later findViewById lookups
 * need it. It then wires the toolbar, attaches the adapter to the pager and links the tabs.
 */
package io.ixtedor.screen.booking

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.android.material.tabs.TabLayout

import io.ixtedor.R
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.screen.booking.search.BookingSearchActivity

class BookingListActivity : BaseActivity() {

    companion object {
        fun startIntent(context: Context) =
            Intent(context, BookingListActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_booking_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // The arrow closes this screen.
        toolbar.setupNavigation(MaterialMenuDrawable.IconState.ARROW) {
            finish()
        }

        // The menu action opens the booking search screen through its startIntent.
        toolbar.setupMenu(R.menu.menu_toolbar_booking_list) {
            startActivity(BookingSearchActivity.startIntent(this@BookingListActivity))
        }

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val adapter = BookingPageAdapter(this, supportFragmentManager)
        viewPager.adapter = adapter

        // This runs after the adapter is set, because setupWithViewPager builds its tabs from the
        // pager's adapter.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
    }
}
