/*
 * Size, margins, weight, gravity, text style, text size and value source of a text view, filled by
 * Gson.
 */
package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class TextViewSpec {
    public int width;
    public int height;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    /**
     * Read from the JSON key layout_weight.
     */
    @SerializedName("layout_weight")
    public float layoutWeight;
    public int gravity;
    public int textStyle;
    public float textSize;
    public String valueSrc;
}
