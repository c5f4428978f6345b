/*
 * Lets the user enter one account as either a phone number or another identifier. Each edit checks
 * the text against the platform phone pattern and shows the country-code spinner only for
 * phone-like text, and only once a country list is set. getData uses the spinner's visibility to
 * pick how the input is split. Validation marks an empty field with an inline error.
 */
package io.ixtedor.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import io.ixtedor.R
import io.ixtedor.extension.isEmpty
import io.ixtedor.extension.string
import io.ixtedor.model.Country
import io.ixtedor.screen.country.CountrySimpleAdapter
import io.ixtedor.widget.listener.OnItemSelected

import kotlinx.android.synthetic.main.email_or_phone_input_layout.view.*

class EmailOrPhoneInputLayout : FrameLayout, TextWatcher {

    // While this is null the spinner is never shown, so all input is treated as a non-phone
    // account.
    private var countryList: List<Country>? = null
    // Starts at 0 and follows the spinner selection.
    private var countryPosition: Int = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.email_or_phone_input_layout, this)
        accountEdit.addTextChangedListener(this)
    }

    // 手機的話要選國碼，其他狀態隱藏
    fun setCountryList(countryList: List<Country>) {
        this.countryList = countryList
        countryCodeSpinner.adapter = CountrySimpleAdapter(context, countryList)
        countryCodeSpinner.onItemSelectedListener = OnItemSelected { position ->
            countryPosition = position
        }
    }

    // 回傳 (國碼, 手機號碼, 其他帳號)
    fun getData(callback: (String, String, String) -> Unit) {
        // isComplete sets or clears the inline error, so calling getData on empty input shows the
        // error and never calls the callback.
        if (!isComplete()) {
            return
        }
        // The spinner is visible only when countryList is set, which is why the non-null assertion
        // on countryList holds here.
        if (countryCodeSpinner.visibility == View.VISIBLE) {
            //是電話
            callback(countryList!![countryPosition].code!!, accountEdit.string(), "")
        } else {
            //其他
            callback("", "", accountEdit.string())
        }
    }

    fun isComplete(): Boolean {
        return checkData()
    }

    private fun hasCountryList() = countryList != null

    override fun onTextChanged(input: CharSequence, start: Int, before: Int, count: Int) {
        // matches needs the whole input to fit the pattern, so any stray letter hides the spinner
        // again.
        countryCodeSpinner.visibility =
            if (hasCountryList() && Patterns.PHONE.pattern().toRegex().matches(input)) View.VISIBLE else View.GONE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    // Has the side effect of setting or clearing the field's error text; it only checks for empty
    // input.
    private fun checkData() = when {
        accountEdit.isEmpty() -> {
            accountInputLayout.error = context.getString(R.string.error_toast_input_nothing)
            false
        }
        else -> {
            accountInputLayout.error = null
            true
        }
    }

}
