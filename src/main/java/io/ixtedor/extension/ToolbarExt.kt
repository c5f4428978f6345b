/*
 * setupNavigation installs a white, thin-stroke MaterialMenuDrawable in the given state, passes
 * that same drawable to the click action so the caller can change its icon state, and returns it;
 * setupMenu inflates a menu and routes item clicks to a callback.
 */
package io.ixtedor.extension

import android.graphics.Color
import android.view.MenuItem
import androidx.annotation.MenuRes
import androidx.appcompat.widget.Toolbar
import com.balysv.materialmenu.MaterialMenuDrawable
import io.ixtedor.R

fun Toolbar.setupNavigation(
        state: MaterialMenuDrawable.IconState,
        navigationClickAction: (MaterialMenuDrawable) -> Unit
): MaterialMenuDrawable {
    val navigationDrawable = MaterialMenuDrawable(context, Color.WHITE, MaterialMenuDrawable.Stroke.THIN)
    navigationDrawable.iconState = state
    navigationIcon = navigationDrawable
    setNavigationOnClickListener {
        navigationClickAction(navigationDrawable)
    }
    return navigationDrawable
}

fun Toolbar.setupMenu(@MenuRes menu: Int, menuClickAction: (MenuItem) -> Unit) {
    // Inflates the menu into this receiver and attaches the click listener to it.
    inflateMenu(menu)
    setOnMenuItemClickListener {
        menuClickAction(it)
        // Returning true marks every item click as handled.
        return@setOnMenuItemClickListener true
    }
}
