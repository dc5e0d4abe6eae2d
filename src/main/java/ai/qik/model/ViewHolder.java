/*
 * Groups a view with its type, field name and view id.
 */
package ai.qik.model;

import android.view.View;

public class ViewHolder {
    public View view;
    public String type;
    public String fieldName;
    public int viewId;
}
