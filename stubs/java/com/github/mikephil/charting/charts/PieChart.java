/*
 * Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart), which no Maven
 * repository serves. A View that draws the slices of the PieData it is given, clockwise from the
 * top in the data set's colours, with a white hole in the middle, the values (or their percentage)
 * on the slices when enabled, and the legend under the pie. animateY sweeps the slices open; a tap
 * on a slice, when enabled, moves it out of the pie.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.Locale;

public class PieChart extends View {

    private PieData data;
    private final Legend legend = new Legend();
    private float holeRadiusPercent = 50f;
    private boolean usePercentValues;
    private boolean highlightPerTapEnabled = true;
    private int highlighted = -1;
    private float phaseY = 1f;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float legendSize;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        legendSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The hole's radius in percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
        if (!enabled)
            highlighted = -1;
        invalidate();
    }

    /**
     * Sweeps the slices open from nothing to their full angles over the given time.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getYValueSum() <= 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        float radius = radius();
        float cx = getWidth() / 2f, cy = centerY();
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getValue();
            float sweep = value / sum * 360f * phaseY;
            // A highlighted slice is moved out along its middle into the margin around the pie.
            float shift = i == highlighted ? legendSize / 2f : 0f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float dx = (float) Math.cos(middle) * shift, dy = (float) Math.sin(middle) * shift;
            oval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }
        // Only the white hole is drawn here, whereas MPAndroidChart also draws a translucent ring
        // around the hole by default (at 55 percent of the radius).
        float holeRadius = radius * holeRadiusPercent / 100f;
        if (holeRadius > 0) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, slicePaint);
        }
        if (data.isDrawValuesEnabled())
            drawValues(canvas, set, sum, radius, holeRadius);
        if (legend.isEnabled())
            drawLegend(canvas, set);
    }

    private void drawValues(Canvas canvas, PieDataSet set, float sum, float radius, float holeRadius) {
        textPaint.setColor(Color.WHITE);
        float angle = 270f;
        float textRadius = (radius + holeRadius) / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getValue();
            float sweep = value / sum * 360f * phaseY;
            double middle = Math.toRadians(angle + sweep / 2f);
            String text = usePercentValues
                    ? String.format(Locale.getDefault(), "%.1f %%", value / sum * 100f)
                    : String.format(Locale.getDefault(), "%.1f", value);
            canvas.drawText(text, getWidth() / 2f + (float) Math.cos(middle) * textRadius,
                    centerY() + (float) Math.sin(middle) * textRadius + textPaint.getTextSize() / 3f, textPaint);
            angle += sweep;
        }
    }

    private void drawLegend(Canvas canvas, PieDataSet set) {
        float top = getHeight() - legendSize * 1.5f;
        float left = legendSize / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(left, top, left + legendSize, top + legendSize, slicePaint);
            left += legendSize * 1.5f;
        }
        if (set.getLabel() != null && set.getLabel().length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), left, top + legendSize, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /**
     * With highlighting enabled a tap on a slice highlights it, and a second tap on it, or a tap
     * outside the pie, clears the highlight.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!highlightPerTapEnabled || data == null || data.getYValueSum() <= 0)
            return super.onTouchEvent(event);
        // A drag does nothing in this stub; only the lift of a touch is used, to highlight a
        // slice. In MPAndroidChart, rotation is enabled by default, so dragging turns the pie.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX() - getWidth() / 2f, event.getY() - centerY());
            highlighted = index == highlighted ? -1 : index;
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int sliceAt(float x, float y) {
        float distance = (float) Math.hypot(x, y);
        float radius = radius();
        if (distance > radius || distance < radius * holeRadiusPercent / 100f)
            return -1;
        // Angle of the touch clockwise from the top, where the first slice starts.
        float touchAngle = (float) ((Math.toDegrees(Math.atan2(y, x)) + 90f + 360f) % 360f);
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getValue() / sum * 360f * phaseY;
            if (touchAngle < end)
                return i;
        }
        return -1;
    }

    private float centerY() {
        float legendSpace = legend.isEnabled() ? legendSize * 2f : 0f;
        return (getHeight() - legendSpace) / 2f;
    }

    private float radius() {
        float legendSpace = legend.isEnabled() ? legendSize * 2f : 0f;
        return Math.max(0f, Math.min(getWidth(), getHeight() - legendSpace) / 2f - legendSize / 2f);
    }
}
