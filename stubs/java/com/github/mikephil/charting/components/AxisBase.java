// Stand-in for MPAndroidChart's axis base (text, grid, formatter, range), written from the app's calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    private int textColor;
    private float textSize = 10f;
    private float[] gridDash;
    private boolean centerAxisLabels;
    private ValueFormatter valueFormatter;
    private float axisMinimum = Float.NaN, axisMaximum = Float.NaN; // NaN: not set

    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public float getTextSize() { return textSize; }
    public void setTextSize(float size) { textSize = size; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDash = new float[] {lineLength, spaceLength, phase}; }
    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public float getAxisMinimum() { return axisMinimum; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public float getAxisMaximum() { return axisMaximum; }
    public void setAxisMaximum(float max) { axisMaximum = max; }
}
