/*
 * Makes a BottomNavigationView lay out its items without shifting. It sets a private flag on the
 * menu view through reflection, then resets each item's shifting and checked state.
 */
package io.ixtedor.widget

import android.annotation.SuppressLint
import android.util.Log
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

@SuppressLint("RestrictedApi")
object BottomNavigationViewHelper {
    // Turns off the shifting mode of the menu view through reflection
    internal fun removeShiftMode(view: BottomNavigationView) {
        // Assumes the first child is the menu view and every child of it is an item view; any
        // other type throws ClassCastException, which neither catch block handles.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        try {
            // If this field is not found, NoSuchFieldException jumps straight to the catch, so the
            // item loop never runs and no item is changed.
            val shiftMode = menuView.javaClass.getDeclaredField("mShiftingMode")
            shiftMode.isAccessible = true
            shiftMode.setBoolean(menuView, false)
            shiftMode.isAccessible = false
            for (i in 0 until menuView.childCount) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.setShifting(false)
                // Re-applies the checked state from the item's menu data after turning shifting
                // off; itemData must be non-null or this throws.
                item.setChecked(item.itemData!!.isChecked)
            }
        } catch (e: NoSuchFieldException) {
            Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field")
        } catch (e: IllegalAccessException) {
            Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode")
        }
    }
}
