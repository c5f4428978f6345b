/*
 * Tints the drawable with SRC_IN, mutating it first so that shared drawable state stays untinted.
 */
package io.ixtedor.extension

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

fun Drawable.setColor(color: Int): Drawable {
    mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
    return this
}
