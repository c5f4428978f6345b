/*
 * Shows the last screen of the sell flow and passes its confirm click to whichever host implements
 * Callback. onAttach resolves that host by trying the activity first and then the parent fragment.
 * This means the callback is set before onViewCreated wires the button that uses it.
 */
package io.ixtedor.screen.post.sell

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.ixtedor.R
import io.ixtedor.screen.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_dialog_sell_complete.*

class SellCompleteFragment : BaseFragment() {

    private lateinit var callback: Callback

    interface Callback {
        fun onSubmitCompleteClicked()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        callback = try {
            activity as Callback
        } catch (e: ClassCastException) {
            try {
                parentFragment as Callback
            } catch (e: ClassCastException) {
                // When neither host implements Callback, attaching fails at once rather than on
                // the first click.
                throw ClassCastException(" must implement ${Callback::class.java.simpleName}")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_sell_complete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // confirmButton is the synthetic binding for the view inflated in onCreateView.
        confirmButton.setOnClickListener {
            callback.onSubmitCompleteClicked()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): SellCompleteFragment {
            return SellCompleteFragment()
        }
    }
}
