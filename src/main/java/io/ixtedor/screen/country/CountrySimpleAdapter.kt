package io.ixtedor.screen.country

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import io.ixtedor.R
import io.ixtedor.model.Country

/**
 * Compact spinner adapter for EmailOrPhoneInputLayout: each row shows only the flag and the phone
 * code, e.g. "🇹🇼 +886".
 */
class CountrySimpleAdapter(context: Context, private val countryList: List<Country>) : BaseAdapter() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: layoutInflater.inflate(R.layout.item_country_simple, parent, false)
        val country = countryList[position]
        view.findViewById<TextView>(R.id.countryText).text =
            String.format("%s +%s", country.flag, country.phone)
        return view
    }

    override fun getItem(position: Int): Any {
        return countryList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return countryList.size
    }
}
