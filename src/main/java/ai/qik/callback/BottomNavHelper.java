/*
 * Turns off the shifting animation of a BottomNavigationView by writing private fields of the
 * material library through reflection. It then resets each item's padding and checked state.
 */
package ai.qik.callback;

import android.annotation.SuppressLint;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavHelper {

    // Removes shift mode
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // The cast sits outside the try, so if the first child is not a BottomNavigationMenuView,
        // the ClassCastException reaches the caller.
        android.view.ViewGroup menuView = (BottomNavigationMenuView) view.getChildAt(0);
        // If a field is not found, the catch swallows the error and the loop stops, so items
        // before the failure keep their changes and later ones keep the defaults.
        try {
            java.lang.reflect.Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                java.lang.reflect.Field shiftAmount  = item.getClass().getDeclaredField("mShiftAmount");
                shiftAmount.setAccessible(true);
                shiftAmount.setInt(item, 0);
                shiftAmount.setAccessible(false);
                // setPadding takes pixels, so each item gets 15 pixels of top padding whatever the
                // screen density.
                item.setPadding(0, 15,0,0);
                // Reapplies the item's own checked state from its menu data after the fields
                // change.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (Exception e) {
        }
    }
}
