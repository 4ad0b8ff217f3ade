package com.jjoe64.graphview.a;

import android.view.View;

import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line series of the GraphView replacement: its colour, title and points, oldest first.
 */
public class d<E extends DataPoint> {

    private final List<E> points = new ArrayList<>();
    private int color;
    private String title;
    private View graph;

    public void a(int color) {
        this.color = color;
    }

    public void a(String title) {
        this.title = title;
    }

    /** Replaces the data. */
    public void a(E[] data) {
        points.clear();
        points.addAll(Arrays.asList(data));
        redraw();
    }

    /** Appends a point, keeping only the newest maxDataPoints. */
    public void a(E point, boolean scrollToEnd, int maxDataPoints) {
        points.add(point);
        while (points.size() > maxDataPoints) {
            points.remove(0);
        }
        redraw();
    }

    public List<E> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public void setOnChange(View graph) {
        this.graph = graph;
    }

    private void redraw() {
        if (graph != null) {
            graph.invalidate();
        }
    }
}
