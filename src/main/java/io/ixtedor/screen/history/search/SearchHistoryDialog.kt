/*
 * Shows a search dialog for order history with three inputs: a spinner to pick an order type, a
 * date text that opens a date picker when tapped, and a keyword field. The selected spinner
 * position and the chosen date are kept in fields. The date starts at today and changes whenever
 * the picker returns a value. Tapping the positive button closes the dialog and passes the type
 * string, year, month, day and keyword to the callback set through onGetOrderSearchKey. If no
 * callback was set, nothing is delivered.
 */
package io.ixtedor.screen.history.search

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import io.ixtedor.R
import io.ixtedor.extension.string
import io.ixtedor.screen.base.BaseBlurDialog
import io.ixtedor.widget.listener.OnItemSelected
import java.util.Calendar

class SearchHistoryDialog : BaseBlurDialog() {

    private lateinit var orderTypeArray: Array<String>

    private var typePosition = 0
    private var year: Int = 0
    /**
     * Holds Calendar's zero-based month (January is 0). It is shown with one added, but the
     * callback receives it unchanged.
     */
    private var month: Int = 0
    private var day: Int = 0
    private var callback: ((String, Int, Int, Int, String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_search_history, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be loaded before the adapter is built and before the positive button reads
        // orderTypeArray[typePosition].
        orderTypeArray = context!!.resources.getStringArray(R.array.order_type)

        requireView().findViewById<AppCompatSpinner>(R.id.spinner).apply {
            adapter = SearchOrderTypeAdapter(context!!, orderTypeArray)
        }

        requireView().findViewById<AppCompatSpinner>(R.id.spinner).onItemSelectedListener = OnItemSelected { position ->
            typePosition = position
        }

        // Sets the default date to the device's current date. For example, a Calendar month of 2
        // is stored as 2 and displayed as 3.
        Calendar.getInstance().apply {
            year = get(Calendar.YEAR)
            month = get(Calendar.MONTH)
            day = get(Calendar.DAY_OF_MONTH)
        }

        // Formats the date as year.month.day with no zero padding, so month 2 and day 5 show as
        // "3.5" after the year.
        requireView().findViewById<AppCompatTextView>(R.id.startDateText).text =
            String.format("%s.%s.%s", year, month + 1, day);

        requireView().findViewById<AppCompatTextView>(R.id.startDateText).setOnClickListener {
            // Opens the picker at the last stored date, so reopening it keeps the previous choice.
            showDatePicker(year, month, day) { year, month, dayOfMonth ->
                this.year = year
                this.month = month
                this.day = dayOfMonth
                requireView().findViewById<AppCompatTextView>(R.id.startDateText).text =
                    String.format("%s.%s.%s", year, month + 1, dayOfMonth);
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.negativeButton).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<AppCompatImageView>(R.id.positiveButton).setOnClickListener {
            // The callback gets the raw zero-based month, not the one-based value shown on screen.
            dismiss()
            callback?.invoke(
                orderTypeArray[typePosition],
                year,
                month,
                day,
                requireView().findViewById<AppCompatEditText>(R.id.keywordEdit).string()
            )
        }
    }

    /**
     * Returns the dialog itself, so the callback can be set in a chain right after newInstance().
     */
    fun onGetOrderSearchKey(onGetOrderSearchKey: (type: String, year: Int, month: Int, day: Int, keyword: String) -> Unit) = this.apply {
        callback = onGetOrderSearchKey
    }

    /**
     * Wraps the platform DatePickerDialog and forwards its year, zero-based month and day to
     * function.
     */
    private fun showDatePicker(year: Int, month: Int, day: Int, function: (year: Int, month: Int, dayOfMonth: Int) -> Unit) {
        DatePickerDialog(
            context!!, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                function(
                    year, month, dayOfMonth
                )
            }, year, month, day
        ).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = SearchHistoryDialog()
    }
}
