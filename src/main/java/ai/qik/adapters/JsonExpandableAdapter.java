/*
 * Adapts a JSONArray to an ExpandableListView. Each group is a JSON object whose "title" labels
 * the header and whose "children" array holds objects with their own "title". Counts and items are
 * read straight from the array on every call, and group and child rows are inflated from two
 * layouts and reused through convertView. JSON and index errors are caught and become a count of 0
 * or a null item or view.
 */
package ai.qik.adapters;

import ai.qik.expensetracker.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The adapter reads this array on every call rather than copying it, so edits to it show once
     * the list redraws.
     */
    public JSONArray groups;
    public Context context;

    public JsonExpandableAdapter(Context context, JSONArray groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Returns null when the group index is out of range, the group lacks a "children" array, or
     * the child index is out of range; the error is printed, not thrown.
     */
    @Override
    public JSONObject getChild(int groupPosition, int childPosititon) {
        try {
            JSONArray children = groups.getJSONObject(groupPosition).getJSONArray("children");
            return children.getJSONObject(childPosititon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ids are child positions, so the first child of every group has id 0, and hasStableIds
     * reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        try {
            // A null child from getChild makes the next line throw, and the catch turns that into
            // a null view.
            JSONObject child = getChild(groupPosition, childPosition);
            final String childText = child.getString("title");

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the layout root's own layout params are not
                // applied.
                convertView = infalInflater.inflate(R.layout.list_group_child, null);
            }

            TextView txtListChild = convertView
                    .findViewById(R.id.lblListItem);
            txtListChild.setText(childText);

        } catch (Exception e) {
            return null;
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            JSONArray children = groups.getJSONObject(groupPosition).getJSONArray("children");
            return children.length();
        } catch (Exception e) {
            // A group with no "children" key counts as having no children, so expanding it shows
            // nothing.
            return 0;
        }
    }

    @Override
    public JSONObject getGroup(int groupPosition) {
        try {
            return groups.getJSONObject(groupPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        try {
            return groups.length();
        } catch (Exception e) {
            // This also covers a null groups array, which then shows as an empty list.
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final String headerTitle;
        try {
            JSONObject group = getGroup(groupPosition);
            // A group without a "title" string throws here, and its header view comes back null.
            headerTitle = group.getString("title");

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }

            TextView lblListHeader = convertView
                    .findViewById(R.id.lblListHeader);
            lblListHeader.setText(headerTitle);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children are selectable, so child click listeners on the list receive taps.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
