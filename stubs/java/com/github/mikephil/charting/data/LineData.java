// Stand-in for MPAndroidChart's line chart data (one data set), written from the app's calls.
package com.github.mikephil.charting.data;

public class LineData {
    private final LineDataSet dataSet;
    private float valueTextSize = 9f;

    public LineData(LineDataSet dataSet) { this.dataSet = dataSet; }

    public LineDataSet getDataSet() { return dataSet; }
    public void setValueTextColor(int color) { dataSet.setValueTextColor(color); }
    public void setValueTextSize(float size) { valueTextSize = size; }
}
