package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class ListItem {
    public int id;
    public int type;
    public String name;
    @SerializedName("width")
    public int position;
    public int count;
    @SerializedName("height")
    public int size;
    @SerializedName("layout_gravity")
    public int offsetX;
    @SerializedName("layout_weight")
    public float offsetY;
    @SerializedName("valueSrc")
    public String caption;
}
