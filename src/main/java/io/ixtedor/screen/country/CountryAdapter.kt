package io.ixtedor.screen.country

import android.content.Context
import android.widget.ArrayAdapter
import io.ixtedor.R
import io.ixtedor.model.Country

/**
 * Spinner adapter for the register form: each row shows the country's flag, its native name and
 * its phone code, e.g. "🇹🇼 臺灣 +886".
 */
class CountryAdapter(context: Context, countryList: List<Country>) : ArrayAdapter<String>(
    context, R.layout.item_country, countryList.map { "%s %s +%s".format(it.flag, it.native, it.phone) }
)
