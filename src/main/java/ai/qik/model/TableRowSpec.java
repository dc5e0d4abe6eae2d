/*
 * Public layout fields of a table row, the same set as the linear layout's, with no logic.
 */
package ai.qik.model;

public class TableRowSpec {
    public int width;
    public int height;
    public int weightSum;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public int visibility;
    public int orientation;
    public String background;
    public int gravity;
}
