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
 * Spinner adapter for the register form: each row shows the country's flag, its native name and
 * its phone code, e.g. "🇹🇼 臺灣 +886".
 */
class CountryAdapter(context: Context, private val countryList: List<Country>) : BaseAdapter() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: layoutInflater.inflate(R.layout.item_country, parent, false)
        val country = countryList[position]
        view.findViewById<TextView>(R.id.flagText).text = country.flag
        view.findViewById<TextView>(R.id.nameText).text = country.native
        view.findViewById<TextView>(R.id.phoneText).text = String.format("+%s", country.phone)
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
