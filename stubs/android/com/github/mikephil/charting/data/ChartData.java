/*
 * Local stand-in for the MPAndroidChart 2.x chart library, which no registry here serves.
 * A chart is a renderer: this keeps the data it is given so that it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class ChartData<S extends DataSet<?>> {

    private final List<String> xVals;
    private final S dataSet;

    /**
     * Only stores its arguments; MPAndroidChart also computes the y-value range here.
     */
    public ChartData(List<String> xVals, S dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public S getDataSet() {
        return dataSet;
    }
}
