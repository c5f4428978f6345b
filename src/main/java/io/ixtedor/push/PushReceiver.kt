package io.ixtedor.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.ixtedor.model.PushContent

/**
 * 接收廣播用
 */
class PushReceiver(
    private val targetId: String?,
    private val action: (PushContent) -> Unit
): BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.run {
            // The extra is read as non-null; a broadcast without EXTRA_PUSH_CONTENT would throw
            // here.
            val pushContent: PushContent = getParcelableExtra("EXTRA_PUSH_CONTENT")
            // A receiver built with NON_TARGET (null) takes every push; otherwise only pushes
            // whose targetid equals targetId.
            if (targetId == pushContent.targetid || targetId == NON_TARGET) {
                action(pushContent)
            }
        }
    }
    companion object {
        /**
         * A null target id, used only as the "any target" marker compared against targetId.
         */
        val NON_TARGET: String? = null
    }
}
