/*
 * Binds one menu JSON entry to a menu item. A click sends that entry to the activity's navigate
 * method, and returning true marks the click as handled.
 */
package ai.qik.activities;

import android.view.MenuItem;

import org.json.JSONObject;

class MenuItemOpenAltListener implements MenuItem.OnMenuItemClickListener {

    final MenuActivity activity;
    /**
     * Captured at construction, so the item always navigates to the entry it was built with.
     */
    final JSONObject menuJson;

    MenuItemOpenAltListener(MenuActivity activity, JSONObject menuJson) {
        this.activity = activity;
        this.menuJson = menuJson;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.navigate(menuJson);
        return true;
    }
}
