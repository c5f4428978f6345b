/*
 * Implements AppResource by passing each lookup to the Application it holds. Because that is the
 * app-wide context rather than a screen, it is kept in a field despite the lint check.
 */
package io.ixtedor.provider.resource

import android.annotation.SuppressLint
import android.app.Application

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import io.ixtedor.util.AssetUtil

/**
 * 資源Provider
 */
@SuppressLint("StaticFieldLeak")
class ResourceProvider(private var application: Application) : AppResource {

    override fun application(): Application {
        return application
    }

    override fun getString(@StringRes stringRes: Int): String {
        return application.getString(stringRes)
    }

    @ColorInt
    override fun getColor(@ColorRes colorRes: Int): Int {
        // ContextCompat picks the themed color lookup on API levels that have it and the older
        // call otherwise.
        return ContextCompat.getColor(application, colorRes)
    }

    override fun getAssetsString(fileName: String): String {
        // The asset name is passed through unchanged to AssetUtil, together with the application
        // context.
        return AssetUtil.readAssetJson(application, fileName)
    }
}
