/*
 * Puts Android resource access behind an interface: the Application, string and color lookups by
 * resource id, and asset text by file name.
 */
package io.ixtedor.provider.resource

import android.app.Application

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/**
 * 資源Interface
 */
interface AppResource {
    fun application(): Application
    /**
     * 取得字串
     */
    fun getString(@StringRes stringRes: Int): String

    /**
     * 取得顏色
     */
    @ColorInt
    fun getColor(@ColorRes colorRes: Int): Int

    /**
     * 取得asset的字串
     */
    fun getAssetsString(fileName: String): String
}
