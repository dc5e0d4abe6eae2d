/*
 * Local stand-in for the MPAndroidChart 2.x chart library, which no registry here serves.
 * A chart is a renderer: this keeps the data it is given so that it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<D extends ChartData<?>> extends View {

    private D data;
    private int animationMillisX;
    private int animationMillisY;

    public Chart(Context context) {
        super(context);
    }

    public void setData(D data) {
        this.data = data;
    }

    public D getData() {
        return data;
    }

    /**
     * Only records the duration; MPAndroidChart animates the Y values over that time.
     */
    public void animateY(int durationMillis) {
        animationMillisY = durationMillis;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animationMillisX = durationMillisX;
        animationMillisY = durationMillisY;
    }
}
