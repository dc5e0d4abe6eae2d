/*
 * Gson model for a chart cell; the layout_gravity and layout_weight JSON keys fill gravity and
 * layoutWeight.
 */
package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class ChartEntry {
    public String valueSrc;
    @SerializedName("layout_gravity")
    public int gravity;
    public int width;
    public int height;
    @SerializedName("layout_weight")
    public int layoutWeight;
}
