package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class Margins {
    @SerializedName("width")
    public int left;
    @SerializedName("height")
    public int top;
    @SerializedName("align_parent")
    public int right;
    @SerializedName("marginRight")
    public int bottom;
    @SerializedName("marginBottom")
    public int innerLeft;
    @SerializedName("visibility")
    public int innerTop;
}
