/*
 * Collects booking search criteria and passes them to BookingSearchResultActivity: a minimum and
 * maximum amount picked from the tokenUnit string array, a start and end date, and three
 * payment-method checkboxes. initData fills every field with defaults and wires its pickers. It
 * runs in onCreate and again from the toolbar's clear menu. Picked values live in view tags, as
 * list positions for amounts and Calendar objects for dates, and the search click reads them back.
 * When the result screen returns RESULT_OK, this screen closes too.
 */
package io.ixtedor.screen.booking.search

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.balysv.materialmenu.MaterialMenuDrawable
import com.google.gson.internal.bind.util.ISO8601Utils

import io.ixtedor.R
import io.ixtedor.extension.string
import io.ixtedor.extension.setupMenu
import io.ixtedor.extension.setupNavigation
import io.ixtedor.screen.base.BaseActivity
import io.ixtedor.util.Rule
import io.ixtedor.widget.CgpCheckBox

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BookingSearchActivity : BaseActivity() {

    companion object {
        fun startIntent(context: Context) = Intent(context, BookingSearchActivity::class.java)
    }

    /**
     * Formats only the visible date text; the request formats the Calendar tags itself.
     */
    private var dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_search)

        with(findViewById<Toolbar>(R.id.toolbar)) {
            setupNavigation(MaterialMenuDrawable.IconState.X) { finish() }
            // Clearing reruns initData, which resets texts, tags and checkboxes and replaces each
            // click listener.
            setupMenu(menu = R.menu.menu_clear) { initData() }
        }

        initData()

        findViewById<AppCompatButton>(R.id.searchButton).setOnClickListener {
            startActivityForResult(
                BookingSearchResultActivity.startIntentForResult(
                    this,
                    Rule.formatTokenToUnitToken(findViewById<AppCompatTextView>(R.id.minAmountText).string().toDouble()),
                    Rule.formatTokenToUnitToken(findViewById<AppCompatTextView>(R.id.maxAmountText).string().toDouble()),
                    ISO8601Utils.format((findViewById<TextView>(R.id.startBookingDateText).tag as Calendar).time),
                    ISO8601Utils.format((findViewById<TextView>(R.id.endBookingDateText).tag as Calendar).time),
                    findViewById<CgpCheckBox>(R.id.alipayButton).isChecked(),
                    findViewById<CgpCheckBox>(R.id.wechatButton).isChecked(),
                    findViewById<CgpCheckBox>(R.id.bankCardButton).isChecked()
                ), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result leaves the form open for another search.
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            finish()
        }
    }

    private fun initData() {
        val tokenUnit = resources.getStringArray(R.array.tokenUnit).toList()

        // The amount views keep their position in tokenUnit as tag, bounding the other picker's range
        findViewById<TextView>(R.id.minAmountText).text = tokenUnit.first()
        findViewById<TextView>(R.id.minAmountText).tag = 0
        findViewById<AppCompatTextView>(R.id.minAmountText).setOnClickListener {
            // The max tag is an exclusive bound. With five entries and the max at index 3, this
            // dialog lists indices 0 to 2.
            showTokenUnit(
                tokenUnit.toTypedArray(),
                findViewById<AppCompatTextView>(R.id.minAmountText),
                0,
                findViewById<TextView>(R.id.maxAmountText).tag as Int
            )
        }

        findViewById<TextView>(R.id.maxAmountText).text = tokenUnit.last()
        // This is one past the last index, used as the exclusive end in copyOfRange, so the max
        // list initially reaches the last entry.
        findViewById<TextView>(R.id.maxAmountText).tag = tokenUnit.size
        findViewById<AppCompatTextView>(R.id.maxAmountText).setOnClickListener {
            // Lists entries from the min's position to the end, including the min's own entry.
            showTokenUnit(
                tokenUnit.toTypedArray(),
                findViewById<AppCompatTextView>(R.id.maxAmountText),
                findViewById<TextView>(R.id.minAmountText).tag as Int,
                tokenUnit.size
            )
        }

        val today = Calendar.getInstance()
        findViewById<TextView>(R.id.endBookingDateText).text = dateFormat.format(today.time)
        findViewById<TextView>(R.id.endBookingDateText).tag = today
        findViewById<AppCompatTextView>(R.id.endBookingDateText).setOnClickListener {
            showDatePicker(findViewById<TextView>(R.id.endBookingDateText).tag as Calendar) { date ->
                findViewById<TextView>(R.id.endBookingDateText).tag = date
                findViewById<TextView>(R.id.endBookingDateText).text = dateFormat.format(date.time)
            }
        }

        // Calendar.add clamps the day when the target month is shorter, so 31 May becomes the last
        // day of February.
        val threeMonthAgo = Calendar.getInstance().also { it.add(Calendar.MONTH, -3) }
        findViewById<TextView>(R.id.startBookingDateText).text = dateFormat.format(threeMonthAgo.time)
        findViewById<TextView>(R.id.startBookingDateText).tag = threeMonthAgo
        findViewById<AppCompatTextView>(R.id.startBookingDateText).setOnClickListener {
            showDatePicker(findViewById<TextView>(R.id.startBookingDateText).tag as Calendar) { date ->
                findViewById<TextView>(R.id.startBookingDateText).tag = date
                findViewById<TextView>(R.id.startBookingDateText).text = dateFormat.format(date.time)
            }
        }

        findViewById<CgpCheckBox>(R.id.alipayButton).setChecked(true)
        findViewById<CgpCheckBox>(R.id.wechatButton).setChecked(true)
        findViewById<CgpCheckBox>(R.id.bankCardButton).setChecked(true)
    }

    /**
     * Opens a dialog preset to the given date and passes a new Calendar to action only when a date
     * is set.
     */
    internal fun showDatePicker(calendar: Calendar, action: (Calendar) -> Unit) {
        DatePickerDialog(
            this,
            { _, year, month, dayOfMonth ->
                val date = Calendar.getInstance()
                // Starts from the current instant, so the chosen date keeps today's time of day.
                // Month is zero-based in both the dialog and Calendar.
                date.set(year, month, dayOfMonth)
                action(date)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun showTokenUnit(tokenUnitList: Array<String>, view: TextView, minIndex: Int, maxIndex: Int) {
        MaterialDialog(this).show {
            // copyOfRange takes minIndex inclusive and maxIndex exclusive, and throws if minIndex
            // is greater than maxIndex.
            listItemsSingleChoice(items = tokenUnitList.copyOfRange(minIndex, maxIndex).toList()) { _, _, text ->
                view.text = text
                // Stores the position in the full list, not the shortened one, so both pickers'
                // bounds stay comparable. With repeated entries, the first match wins.
                view.tag = tokenUnitList.toList().indexOf(text)
            }

            positiveButton(R.string.md_choose_label)
        }
    }

}
