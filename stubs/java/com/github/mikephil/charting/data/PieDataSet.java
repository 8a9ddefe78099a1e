/*
 * Stand-in for com.github.mikephil.charting.data.PieDataSet (MPAndroidChart): the slices of one
 * pie, their label and their colours.
 */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> values;
    private final String label;
    // The library's default: every slice in one light blue until colours are set.
    private final List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> values, String label) {
        this.values = values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /**
     * The array holds colour resource ids, resolved through the context. Slice i takes colour i,
     * starting again from the first when there are more slices than colours.
     */
    public void setColors(int[] colorResIds, Context context) {
        colors.clear();
        for (int id : colorResIds)
            colors.add(context.getResources().getColor(id));
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public int getEntryCount() {
        return values.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    public String getLabel() {
        return label;
    }
}
