package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class LabelValue {
    @SerializedName("background")
    public String label;
    @SerializedName("width")
    public int value;
    @SerializedName("height")
    public int count;
}
