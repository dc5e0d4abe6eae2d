/*
 * Layout values of an image view, read from JSON by Gson. Only gravity and weight are read from
 * JSON keys that differ from their field names.
 */
package ai.qik.model;

import com.google.gson.annotations.SerializedName;

public class ImageViewSpec {
    public int width;
    public int height;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    @SerializedName("layout_gravity")
    public int gravity;
    @SerializedName("layout_weight")
    public float layoutWeight;
    public String valueSrc;
}
