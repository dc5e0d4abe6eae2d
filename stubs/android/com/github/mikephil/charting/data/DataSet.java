/*
 * Local stand-in for the MPAndroidChart 2.x chart library, which no registry here serves.
 * A chart is a renderer: this keeps the data it is given so that it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    private int[] colors;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<T> getYVals() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Keeps the array as passed; MPAndroidChart copies it into a list, which getColors returns.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int[] getColors() {
        return colors;
    }
}
