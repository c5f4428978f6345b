/*
 * Pairs light and dark dialog styles, and picks one for a context from the primary text color of
 * that context's theme.
 */
package com.afollestad.materialdialogs

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import com.afollestad.materialdialogs.utils.MDUtil

enum class Theme(@StyleRes val styleRes: Int) {
  LIGHT(R.style.MD_Light), DARK(R.style.MD_Dark);

  companion object {
    fun inferTheme(context: Context): Theme {
      @ColorInt val primaryTextColor =
        MDUtil.resolveColor(context, attr = android.R.attr.textColorPrimary)
      // Dark primary text implies a light background, so LIGHT is chosen; light text gives DARK.
      return if (MDUtil.isColorDark(primaryTextColor)) {
        LIGHT
      } else {
        DARK
      }
    }
  }
}
