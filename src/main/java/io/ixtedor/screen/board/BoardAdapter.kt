/*
 * Renders a list of Board entries in a RecyclerView, choosing one of six row layouts from each
 * item's characterType, contextType and whether memberId is the author. The view type code picked
 * in getItemViewType drives onCreateViewHolder, and onBindViewHolder then dispatches on the holder
 * class. Image rows report taps to this adapter, which passes them on to the supplied listener,
 * and ListAdapter diffs submitted lists with BoardDiffItemCallback.
 */
package io.ixtedor.screen.board

import io.ixtedor.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.ixtedor.model.Board

class BoardAdapter(
    context: Context,
    private val memberId: String,
    private val listener: OnImageClickListener
) : ListAdapter<Board, RecyclerView.ViewHolder>(BoardDiffItemCallback()), BoardImageLeftHolder.OnImageClickListener,
    BoardImageRightHolder.OnImageClickListener {

    /**
     * Receives the Board of a tapped image row, relayed from either image holder.
     */
    interface OnImageClickListener {
        fun onImageClickListener(board: Board)
    }

    /**
     * Built once from the constructor context and reused for every inflation.
     */
    private val layoutInflater = LayoutInflater.from(context)

    // view types: 0/1 text left/right, 16/17 image left/right, 32 customer, 48 system
    override fun getItemViewType(position: Int) =
        when (getItem(position).characterType) {
            // For characterType 0 and 1, contextType splits rows into text (0) and image (1), and
            // isSelf picks the right-hand odd code over the left-hand even one; for example,
            // characterType 1, contextType 1 on the member's own item gives 17.
            0, 1 -> {
                when (getItem(position).contextType) {
                    0 -> {
                        if (getItem(position).isSelf(memberId))
                            1
                        else
                            0
                    }
                    1 -> {
                        if (getItem(position).isSelf(memberId))
                            17
                        else
                            16
                    }
                    else -> throw Exception("no such type in $this ")
                }
            }
            2 -> 32
            3 -> 48
            else -> throw Exception("no such type in $this ")
        }

    /**
     * Any code that getItemViewType does not produce throws here, so the two when blocks must stay
     * in step.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            0 -> BoardTextLeftHolder(
                layoutInflater.inflate(
                    R.layout.item_board_text_left,
                    parent,
                    false
                )
            )
            1 -> BoardTextRightHolder(
                layoutInflater.inflate(
                    R.layout.item_board_text_right,
                    parent,
                    false
                )
            )
            16 -> BoardImageLeftHolder(
                layoutInflater.inflate(
                    R.layout.item_board_image_left,
                    parent,
                    false
                )
            )
            17 -> BoardImageRightHolder(
                layoutInflater.inflate(
                    R.layout.item_board_image_right,
                    parent,
                    false
                )
            )
            48 -> BoardSystemViewHolder(
                layoutInflater.inflate(
                    R.layout.item_board_system,
                    parent,
                    false
                )
            )
            32 -> BoardCustomerViewHolder(
                layoutInflater.inflate(
                    R.layout.item_board_customer,
                    parent,
                    false
                )
            )
            else -> throw Exception("no such type in $this ")
        }

    /**
     * Dispatch goes by holder class rather than by view type, and the image holders get this
     * adapter as their click listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is BoardTextLeftHolder -> holder.onBind(item)
            is BoardTextRightHolder -> holder.onBind(item)
            is BoardImageLeftHolder -> holder.onBind(item, this)
            is BoardImageRightHolder -> holder.onBind(item, this)
            is BoardCustomerViewHolder -> holder.onBind(item)
            is BoardSystemViewHolder -> holder.onBind(item)
        }
    }

    /**
     * Both holder interfaces declare the same signature, so this single override serves both left
     * and right image rows.
     */
    override fun onImageClickListener(board: Board) {
        listener.onImageClickListener(board)
    }

    companion object

}
