/*
 * Local stand-in for the MPAndroidChart 2.x chart library, which no registry here serves.
 * A chart is a renderer: this keeps the data it is given so that it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

    public PieChart(Context context) {
        super(context);
    }
}
