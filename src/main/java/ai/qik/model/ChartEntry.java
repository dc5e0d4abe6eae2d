package ai.qik.model;

public class ChartEntry {
    public String title;
    public int colorIndex;
    public int minValue;
    public int maxValue;
    public int sortOrder;
}
