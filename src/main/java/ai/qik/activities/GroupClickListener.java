/*
 * Handles taps on drawer group rows. A group with no children acts as a direct navigation item,
 * and a group with children toggles open or shut.
 */
package ai.qik.activities;

import ai.qik.expensetracker.R;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import org.json.JSONObject;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    final MenuActivity activity;

    GroupClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        try {
            // A childless group is treated like a leaf. Its group JSON entry is navigated to,
            // under the same app-info and fragment guard as child rows.
            if (activity.drawerAdapter.getChildrenCount(groupPosition) < 1) {
                activity.closeDrawer();
                if (activity.appInfo != null && activity.currentFragment != null) {
                    JSONObject ob = activity.drawerAdapter.getGroup(groupPosition);
                    activity.navigate(ob);
                } else {
                    Toast.makeText(activity.context, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                }
            } else {
                // The toggle is done here by hand because returning true below stops the list from
                // expanding or collapsing the group itself.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition);
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity.context, activity.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
        }
        // Always consumes the click, on every path including the error toast.
        return true;
    }
}
