/*
 * Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart): the data set a
 * PieChart draws, and whether the values are written on the slices.
 */
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;
    private boolean drawValues = true;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /**
     * The sum of all slice values, the whole of the pie.
     */
    public float getYValueSum() {
        float sum = 0;
        for (int i = 0; i < dataSet.getEntryCount(); i++)
            sum += dataSet.getEntryForIndex(i).getValue();
        return sum;
    }
}
