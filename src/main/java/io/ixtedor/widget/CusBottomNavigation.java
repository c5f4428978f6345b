/*
 * Bottom navigation view that turns shifting off for each item view once the base constructor has
 * built the items, then reapplies each item's checked state. The two shorter constructors pass
 * null attributes and a zero style attribute down to the three-argument one, which does this work.
 */
package io.ixtedor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

@SuppressLint("RestrictedApi")
public class CusBottomNavigation extends BottomNavigationView {

    public CusBottomNavigation(Context context) {
        this(context, null);
    }

    public CusBottomNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The loop runs only here, so only items present when this constructor runs are changed.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);

            itemView.setShifting(false);
            itemView.setChecked(itemView.getItemData().isChecked());
        }
    }
}
