// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart 2.2.5, not served):
// a View that keeps the LineData it is given and draws each data set as a plain polyline (x by
// entry index, y scaled between the smallest and largest value), with the description, if any,
// at the bottom right. No axes, legend, animation or touch selection.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

    private LineData data;
    private final Legend legend = new Legend();
    private String description = "Description";
    private OnChartValueSelectedListener selectionListener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(9f * getResources().getDisplayMetrics().density);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    /**
     * The legend is kept but never drawn here, unlike MPAndroidChart, which draws a legend by
     * default.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The listener is only stored: this stub handles no touches and never calls it, whereas
     * MPAndroidChart calls it when a value is tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no data this stub draws only the description, where MPAndroidChart shows its
        // no-data text instead.
        if (data != null && width > 0 && height > 0) {
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            int maxIndex = Math.max(0, data.getXValCount() - 1);
            for (ILineDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    min = Math.min(min, e.getVal());
                    max = Math.max(max, e.getVal());
                    maxIndex = Math.max(maxIndex, e.getXIndex());
                }
            }
            float range = max > min ? max - min : 1f;
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getEntryCount() == 0) {
                    continue;
                }
                Path path = new Path();
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    float x = left + (maxIndex == 0 ? width / 2f : width * e.getXIndex() / maxIndex);
                    float y = top + height - height * (e.getVal() - min) / range;
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                linePaint.setColor(set.getColor());
                linePaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
                canvas.drawPath(path, linePaint);
            }
        }
        if (!description.isEmpty()) {
            canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), textPaint);
        }
    }
}
