/*
 * Size, margins, gravity and value source of a circular image, read from JSON by Gson.
 */
package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class CircleImageSpec {
    public int width;
    public int height;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    /**
     * Gson fills this field from the JSON key layout_gravity.
     */
    @SerializedName("layout_gravity")
    public int gravity;
    public String valueSrc;
}
