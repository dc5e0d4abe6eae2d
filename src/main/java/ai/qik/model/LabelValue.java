package ai.qik.model;

public class LabelValue {
    public String label;
    public int value;
    public int count;
}
