// Stand-in for MPAndroidChart's LineChart: holds the data, draws the line, a touch selects the nearest point. Written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import java.util.List;

public class LineChart extends View {
    private final ComponentBase description = new ComponentBase(), legend = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final float[] offsets = new float[4]; // left, top, right, bottom
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private Highlight highlight;
    private ChartGesture gesture = ChartGesture.NONE;
    private boolean touchEnabled = true, drawGridBackground, highlightPerDragEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private OnChartValueSelectedListener selectedListener;
    private OnChartGestureListener gestureListener;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public ComponentBase getDescription() { return description; }
    public ComponentBase getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }
    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public boolean isHighlightPerDragEnabled() { return highlightPerDragEnabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDragEnabled = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectedListener = l; }
    public OnChartGestureListener getOnChartGestureListener() { return gestureListener; }
    public void setOnChartGestureListener(OnChartGestureListener l) { gestureListener = l; }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left; offsets[1] = top; offsets[2] = right; offsets[3] = bottom;
        invalidate();
    }

    public LineData getData() { return data; }
    public void setData(LineData data) { this.data = data; highlight = null; invalidate(); }
    public void clearValues() { setData(null); }
    public boolean isEmpty() { return data == null || data.getDataSet().getValues().isEmpty(); }

    public void highlightValue(Highlight h, boolean callListener) {
        highlight = isEmpty() ? null : h;
        invalidate();
        if (!callListener || selectedListener == null) return;
        if (highlight == null) selectedListener.onNothingSelected();
        else selectedListener.onValueSelected(nearest(highlight.getX()), highlight);
    }

    /** minX, maxX, minY, maxY of the data; the y range is the left axis's where set. */
    private float[] range() {
        float[] r = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (Entry e : data.getDataSet().getValues()) {
            r[0] = Math.min(r[0], e.getX()); r[1] = Math.max(r[1], e.getX());
            r[2] = Math.min(r[2], e.getY()); r[3] = Math.max(r[3], e.getY());
        }
        if (!Float.isNaN(axisLeft.getAxisMinimum())) r[2] = axisLeft.getAxisMinimum();
        if (!Float.isNaN(axisLeft.getAxisMaximum())) r[3] = axisLeft.getAxisMaximum();
        return r;
    }

    private static float fraction(float v, float lo, float hi) { return hi > lo ? (v - lo) / (hi - lo) : 0.5f; }
    private float contentWidth() { return getWidth() - offsets[0] - offsets[2]; }
    private float pixelX(float x, float[] r) { return offsets[0] + fraction(x, r[0], r[1]) * contentWidth(); }
    private float pixelY(float y, float[] r) { return getHeight() - offsets[3] - fraction(y, r[2], r[3]) * (getHeight() - offsets[1] - offsets[3]); }

    private Entry nearest(float x) {
        Entry best = null;
        for (Entry e : data.getDataSet().getValues())
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) return;
        LineDataSet set = data.getDataSet();
        float[] r = range();
        Path path = new Path();
        List<Entry> values = set.getValues();
        for (int i = 0; i < values.size(); i++) {
            float px = pixelX(values.get(i).getX(), r), py = pixelY(values.get(i).getY(), r);
            if (i == 0) path.moveTo(px, py); else path.lineTo(px, py);
        }
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
        canvas.drawPath(path, paint);
        if (highlight != null) {
            float hx = pixelX(highlight.getX(), r);
            canvas.drawLine(hx, offsets[1], hx, getHeight() - offsets[3], paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || isEmpty()) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gesture = ChartGesture.NONE;
                select(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                gesture = ChartGesture.DRAG;
                if (highlightPerDragEnabled) select(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureListener != null) gestureListener.onChartGestureEnd(ev, gesture);
                break;
        }
        return true;
    }

    private void select(MotionEvent ev) {
        float[] r = range();
        Entry e = nearest(r[0] + fraction(ev.getX(), offsets[0], offsets[0] + contentWidth()) * (r[1] - r[0]));
        highlight = new Highlight(e.getX(), e.getY());
        invalidate();
        if (selectedListener != null) selectedListener.onValueSelected(e, highlight);
    }
}
