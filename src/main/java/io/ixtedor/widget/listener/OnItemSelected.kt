package io.ixtedor.widget.listener

import android.view.View
import android.widget.AdapterView

/**
 * A spinner listener that hands the selected position to action.
 */
class OnItemSelected(private val action: (Int) -> Unit) : AdapterView.OnItemSelectedListener {

    /**
     * This also fires for the initial selection when the spinner first lays out.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        action(position)
    }

    /**
     * A cleared selection leaves action uncalled.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
