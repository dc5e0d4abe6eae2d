package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class ChartEntry {
    @SerializedName("valueSrc")
    public String title;
    @SerializedName("layout_gravity")
    public int colorIndex;
    @SerializedName("width")
    public int minValue;
    @SerializedName("height")
    public int maxValue;
    @SerializedName("layout_weight")
    public int sortOrder;
}
