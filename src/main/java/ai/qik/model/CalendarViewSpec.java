/*
 * Public fields describing a calendar view's size, margins, weight sum, visibility, background and
 * value source, with no logic.
 */
package ai.qik.model;

public class CalendarViewSpec {
    public int width;
    public int height;
    public int weightSum;
    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public int visibility;
    public String background;
    public String valueSrc;
}
