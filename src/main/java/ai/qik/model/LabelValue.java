/*
 * Plain holder for a label's background and size, all public fields.
 */
package ai.qik.model;

public class LabelValue {
    public String background;
    public int width;
    public int height;
}
