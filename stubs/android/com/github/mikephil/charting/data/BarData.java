/*
 * Local stand-in for the MPAndroidChart 2.x chart library, which no registry here serves.
 * A chart is a renderer: this keeps the data it is given so that it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, dataSet);
    }
}
