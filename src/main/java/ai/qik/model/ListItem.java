/*
 * Gson model for a list item's identity, size and source; the JSON keys layout_gravity and
 * layout_weight fill gravity and the float layoutWeight.
 */
package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class ListItem {
    public int id;
    public int type;
    public String name;
    public int width;
    public int count;
    public int height;
    @SerializedName("layout_gravity")
    public int gravity;
    @SerializedName("layout_weight")
    public float layoutWeight;
    public String valueSrc;
}
