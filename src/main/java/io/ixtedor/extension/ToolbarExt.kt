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
    // Looks up a child with id toolbar rather than using this receiver, so it fails when the
    // receiver has no such descendant.
    findViewById<Toolbar>(R.id.toolbar).inflateMenu(menu)
    findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener {
        menuClickAction(it)
        // Returning true marks every menu click as handled.
        return@setOnMenuItemClickListener true
    }
}
