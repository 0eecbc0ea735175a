// Stand-in for MPAndroidChart's line data set (points and their styling), written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import java.util.List;

public class LineDataSet {
    private final List<Entry> values;
    private final String label;
    private AxisDependency axisDependency = AxisDependency.LEFT;
    private int color = Color.BLACK, valueTextColor = Color.BLACK, fillAlpha = 255, fillColor = Color.BLACK;
    private float lineWidth = 1f;
    private boolean drawCircles = true, drawValues = true, drawCircleHole = true, drawFilled;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> values, String label) { this.values = values; this.label = label; }

    public List<Entry> getValues() { return values; }
    public String getLabel() { return label; }
    public AxisDependency getAxisDependency() { return axisDependency; }
    public void setAxisDependency(AxisDependency dependency) { axisDependency = dependency; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float width) { lineWidth = width; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { fillColor = color; }
    public Drawable getFillDrawable() { return fillDrawable; }
    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    public void setDrawFilled(boolean enabled) { drawFilled = enabled; }
}
