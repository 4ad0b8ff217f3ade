package com.jjoe64.graphview.series;

/**
 * A point of a series in the GraphView replacement.
 */
public class DataPoint {

    private final double x, y;

    public DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
