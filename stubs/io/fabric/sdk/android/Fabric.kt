/*
 * Stand-in for Fabric, which starts the crash-reporting service that can't be had here: does
 * nothing.
 */
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Any) = Unit
}
