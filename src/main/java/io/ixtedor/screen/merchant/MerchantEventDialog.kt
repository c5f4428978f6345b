/*
 * Shows an event's title and content in a cancelable dialog and reports the user's choice through
 * lambdas. Those lambdas are registered with onConfirm and onCancel, which return the dialog so
 * they can be chained after newInstance. Pressing the positive button marks the dialog as
 * confirmed and passes the event id to the confirm lambda, but does not close the dialog itself.
 * When the dialog is dismissed by any route, onDismiss fires the cancel lambda only if no
 * confirmation happened first.
 */
package io.ixtedor.screen.merchant

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import io.ixtedor.R
import io.ixtedor.screen.base.BaseBlurDialog

class MerchantEventDialog: BaseBlurDialog() {

    companion object {
        private val EXTRA_EVENT_ID = "EXTRA_EVENT_ID"
        private val EXTRA_EVENT_TITLE = "EXTRA_EVENT_TITLE"
        private val EXTRA_EVENT_CONTENT = "EXTRA_EVENT_CONTENT"

        fun newInstance(eventId:String, eventTitle: String, eventContent:String): MerchantEventDialog {
            return MerchantEventDialog().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_EVENT_ID, eventId)
                    putString(EXTRA_EVENT_TITLE, eventTitle)
                    putString(EXTRA_EVENT_CONTENT, eventContent)
                }
            }
        }
    }

    private lateinit var eventId: String
    private lateinit var eventTitle: String
    private lateinit var eventContent: String

    /**
     * Set by the positive button and never reset, so any later dismissal of this instance skips
     * the cancel lambda.
     */
    private var isConfirm:Boolean = false
    /**
     * Both lambdas live only in fields, not in arguments. A dialog re-created by the framework has
     * them null, and the ?.invoke calls then do nothing.
     */
    private var cancelCallback: (() -> Unit)? = null
    private var confirmCallback: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isCancelable = true

        arguments?.let {
            // All three !! require the strings to be present, which newInstance guarantees by
            // always putting them.
            eventId = it.getString(EXTRA_EVENT_ID)!!
            eventTitle = it.getString(EXTRA_EVENT_TITLE)!!
            eventContent = it.getString(EXTRA_EVENT_CONTENT)!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.blur_dialog_fragment_merchant_event, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.eventTitleText).apply {
            text = eventTitle
        }

        requireView().findViewById<AppCompatTextView>(R.id.eventContentText).apply {
            text = eventContent
        }

        requireView().findViewById<AppCompatImageView>(R.id.positiveButton).setOnClickListener {
            isConfirm = true
            // Only the id is handed on, and the dialog stays open until it is dismissed elsewhere
            // or cancelled by the user.
            confirmCallback?.invoke(eventId)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Dismissing without confirming counts as a cancel
        if(!isConfirm) {
            cancelCallback?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns this so calls chain, for example newInstance(id, title, content).onConfirm {
     * }.onCancel { }.
     */
    fun onConfirm(confirmCallback: (String) -> Unit): MerchantEventDialog {
        this.confirmCallback = confirmCallback
        return this
    }

    fun onCancel(cancelCallback: () -> Unit): MerchantEventDialog {
        this.cancelCallback = cancelCallback
        return this
    }
}
