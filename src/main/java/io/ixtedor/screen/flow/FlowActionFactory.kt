/*
 * Builds the action row shown for a trade and appends it to a given container. The trade's
 * tradeStatus and whether the viewer is the buyer decide which buttons show, their labels and
 * which OnFlowActionListener method a click calls. The factory holds only a Context for inflating
 * and resolving strings, plus the listener; it keeps no state between calls. Each call inflates
 * and adds one new row, even when that row ends up hidden.
 */
package io.ixtedor.screen.flow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import io.ixtedor.R
import io.ixtedor.model.Trade

class FlowActionFactory(private val context: Context, private val callback: OnFlowActionListener) {

    /**
     * Receives the row's clicks, one method per action. Only onActionCountDown gets the button
     * itself; it is called while the row is being built, not on a click.
     */
    interface OnFlowActionListener {
        fun onActionPay()
        fun onActionNotifyPay()
        fun onActionCountDown(button: Button)
        fun onActionCancel()
        fun onActionConfirmCancel()
        fun onActionRating()
        fun onActionObjectionDetail()
    }

    /**
     * Statuses with no case, and cases whose role or rating check fails, set the whole row to GONE
     * instead of skipping it.
     */
    fun genActionFlowItem(container: ViewGroup, trade: Trade, isBuyer: Boolean) {
        // Inflated without attaching so the container's layout params apply; it is attached only
        // by the addView at the end.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_my_trade_action, container, false)
        when (trade.tradeStatus) {
            2 -> {
                // Buyer in status 2 gets a disabled cancel button on button2.
                if (isBuyer) {
                    view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                        text = getString(R.string.top_title_cancel)
                        isEnabled = false
                        setOnClickListener {
                            callback.onActionCancel()
                        }
                    }.also {
                        // Called after the text, enabled state and click handler are set, so the
                        // listener receives the button fully configured.
                        callback.onActionCountDown(it)
                    }
                } else {
                    // Seller in status 2 is the only case that uses both buttons: cancel on
                    // button1 and the payment-received action on button2.
                    view.findViewById<AppCompatButton>(R.id.tradeActionButton1).apply {
                        visibility = ViewGroup.VISIBLE
                        text = getString(R.string.top_title_cancel)
                        setOnClickListener {
                            callback.onActionCancel()
                        }
                    }

                    view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                        text = getString(R.string.i_received_payment)
                        setOnClickListener {
                            callback.onActionNotifyPay()
                        }
                    }
                }
            }
            3 -> {
                if (isBuyer) {
                    view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                        text = getString(R.string.i_paid)
                        setOnClickListener {
                            callback.onActionPay()
                        }
                    }
                } else {
                    // In status 3 the seller has no button2 action, and the action text is hidden
                    // for both roles.
                    view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                        visibility = ViewGroup.GONE
                    }
                }

                view.findViewById<AppCompatTextView>(R.id.tradeActionText).apply {
                    visibility = ViewGroup.GONE
                }

            }
            4, 5 -> {
                // Statuses 4 and 5 offer rating only to a buyer who has not rated yet.
                if (isBuyer && trade.buyerRating == null) {
                    view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                        text = getString(R.string.label_selectone_point_user)
                        setOnClickListener {
                            callback.onActionRating()
                        }
                    }
                } else {
                    view.visibility = ViewGroup.GONE
                }
            }
            6, 10, 14 -> {
                // Statuses 6, 10 and 14 offer rating only to a seller whose sellerRating is still
                // null.
                if (!isBuyer && trade.sellerRating == null) {
                    view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                        text = getString(R.string.trade_rating_seller)
                        setOnClickListener {
                            callback.onActionRating()
                        }
                    }
                } else {
                    view.visibility = ViewGroup.GONE
                }
            }
            7, 8, 11 -> {
                // Here either side may rate, each checking its own rating field. For example,
                // status 8 with isBuyer false and sellerRating set hides the whole row.
                if (isBuyer) {
                    if (trade.buyerRating == null) {
                        view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                            text = getString(R.string.label_selectone_point_user)
                            setOnClickListener {
                                callback.onActionRating()
                            }
                        }
                    } else {
                        view.visibility = ViewGroup.GONE
                    }
                } else {
                    if (trade.sellerRating == null) {
                        view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                            text = getString(R.string.trade_rating_seller)
                            setOnClickListener {
                                callback.onActionRating()
                            }
                        }
                    } else {
                        view.visibility = ViewGroup.GONE
                    }
                }
            }
            9 -> {
                // Buyer in status 9 keeps the row visible but hides both the button and the action
                // text.
                if (isBuyer) {
                    view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                        visibility = ViewGroup.GONE
                    }
                    view.findViewById<AppCompatTextView>(R.id.tradeActionText).apply {
                        visibility = ViewGroup.GONE
                    }
                } else {
                    view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                        text = getString(R.string.cancel_ok)
                        setOnClickListener {
                            callback.onActionConfirmCancel()
                        }
                    }
                }
            }
            12, 13 -> {
                // Statuses 12 and 13 show the objection-status link to both roles.
                view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                    text = getString(R.string.page_title_objection_status)
                    setOnClickListener {
                        callback.onActionObjectionDetail()
                    }
                }
            }
            15 -> {
                if (isBuyer) {
                    // Status 15 adds a pay button on button1 for the buyer; both roles still get
                    // the objection link on button2.
                    view.findViewById<AppCompatButton>(R.id.tradeActionButton1).apply {
                        visibility = ViewGroup.VISIBLE
                        text = getString(R.string.i_paid)
                        setOnClickListener {
                            callback.onActionPay()
                        }
                    }
                }
                view.findViewById<AppCompatButton>(R.id.tradeActionButton2).apply {
                    text = getString(R.string.page_title_objection_status)
                    setOnClickListener {
                        callback.onActionObjectionDetail()
                    }
                }
            }
            else -> {
                // Any tradeStatus not listed above still adds a row, hidden.
                view.visibility = ViewGroup.GONE
            }
        }
        // Appends rather than replaces, so calling again on the same container without clearing it
        // stacks another row.
        container.addView(view)
    }

    /**
     * The unqualified getString calls inside the view apply blocks resolve here, since the button
     * views have no getString of their own.
     */
    private fun getString(resId: Int): String {
        return context.getString(resId)
    }

}
