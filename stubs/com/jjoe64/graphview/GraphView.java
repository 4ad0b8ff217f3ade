/*
 * Draws each added series as a line in its colour, scaled to the data's y range and the viewport's
 * x range, with series titles listed in a legend.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jjoe64.graphview.a.d;
import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for GraphView, under the names that the app calls: it draws each series as a
 * line in its colour across the viewport's x range, scaled to the data's y range, with the series
 * titles in a legend.
 */
public class GraphView extends View {

    private final LegendRenderer legend = new LegendRenderer();
    private final Viewport viewport = new Viewport();
    private final List<d<?>> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public LegendRenderer getLegendRenderer() {
        return legend;
    }

    public Viewport getViewport() {
        return viewport;
    }

    /** Adds a series to draw. */
    public void a(d<?> s) {
        series.add(s);
        s.setOnChange(this);
    }

    /**
     * Unlike GraphView, which draws a grid and axis labels, this stub draws neither, and its y
     * range always fits the data.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        double minX = viewport.minX, maxX = viewport.maxX;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (d<?> s : series) {
            for (DataPoint p : s.getPoints()) {
                if (!viewport.manualX) {
                    minX = Math.min(minX, p.getX());
                    maxX = Math.max(maxX, p.getX());
                }
                minY = Math.min(minY, p.getY());
                maxY = Math.max(maxY, p.getY());
            }
        }
        if (maxY == minY) {
            maxY += 1;
            minY -= 1;
        }
        float w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        for (d<?> s : series) {
            paint.setColor(s.getColor());
            float lastX = 0, lastY = 0;
            boolean first = true;
            for (DataPoint p : s.getPoints()) {
                float x = (float) ((p.getX() - minX) / (maxX - minX) * w);
                float y = (float) (h - (p.getY() - minY) / (maxY - minY) * h);
                if (!first) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
                first = false;
            }
        }
        if (legend.visible) {
            paint.setStyle(Paint.Style.FILL);
            float line = paint.getTextSize() * 1.3f;
            paint.setColor(legend.backgroundColor);
            canvas.drawRect(w / 2, 0, w, line * series.size() + line / 3, paint);
            for (int i = 0; i < series.size(); i++) {
                paint.setColor(series.get(i).getColor());
                canvas.drawText(String.valueOf(series.get(i).getTitle()), w / 2 + line / 3, line * (i + 1), paint);
            }
        }
    }
}
