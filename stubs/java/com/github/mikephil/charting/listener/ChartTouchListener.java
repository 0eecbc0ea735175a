// Stand-in for MPAndroidChart's chart touch listener (its gesture kinds), written from the app's calls.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    public enum ChartGesture { NONE, DRAG, SINGLE_TAP }
}
