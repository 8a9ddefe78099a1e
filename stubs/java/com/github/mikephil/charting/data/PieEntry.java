/*
 * Stand-in for com.github.mikephil.charting.data.PieEntry (MPAndroidChart), which no Maven
 * repository serves: one slice value of a pie.
 */
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;

    /**
     * data is the caller's own tag for the slice; nothing reads it back.
     */
    public PieEntry(float value, Object data) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
