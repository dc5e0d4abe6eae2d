/*
 * Gson model of a report row's action, size, margins and note; the JSON key align_parent fills
 * alignParent.
 */
package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class ReportRow {
    public String actionType;
    public int width;
    public int height;
    @SerializedName("align_parent")
    public int alignParent;
    public int marginRight;
    public int marginBottom;
    public String note;
}
