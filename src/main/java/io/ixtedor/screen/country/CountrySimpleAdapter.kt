package io.ixtedor.screen.country

import android.content.Context
import android.widget.ArrayAdapter
import io.ixtedor.R
import io.ixtedor.model.Country

/**
 * Compact spinner adapter for EmailOrPhoneInputLayout: each row shows only the flag and the phone
 * code, e.g. "🇹🇼 +886".
 */
class CountrySimpleAdapter(context: Context, countryList: List<Country>) : ArrayAdapter<String>(
    context, R.layout.item_country, countryList.map { "%s +%s".format(it.flag, it.phone) }
)
