package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class ReportRow {
    @SerializedName("actionType")
    public String heading;
    @SerializedName("width")
    public int year;
    @SerializedName("height")
    public int month;
    @SerializedName("align_parent")
    public int day;
    @SerializedName("marginRight")
    public int hour;
    @SerializedName("marginBottom")
    public int minute;
    public String note;
}
