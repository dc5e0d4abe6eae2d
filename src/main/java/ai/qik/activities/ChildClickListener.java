/*
 * Handles taps on child rows of the navigation drawer's expandable list. It closes the drawer and
 * passes the row's JSON entry to the activity's navigate method.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import org.json.JSONObject;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final MenuActivity activity;

    ChildClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        try {
            // The drawer closes first, so it shuts even when the guard below fails or navigation
            // throws.
            activity.closeDrawer();
            // Navigation needs the loaded app info and an existing fragment. Otherwise only an
            // error toast is shown.
            if (activity.appInfo != null && activity.currentFragment != null) {
                JSONObject ob = activity.drawerAdapter.getChild(groupPosition, childPosition);
                activity.navigate(ob);
            } else {
                Toast.makeText(activity.context, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity.context, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        }
        // Returning false leaves the click unconsumed, so the list's own child-click handling
        // still runs.
        return false;
    }
}
