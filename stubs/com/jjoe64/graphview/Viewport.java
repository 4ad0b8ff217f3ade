package com.jjoe64.graphview;

/**
 * The x range of the GraphView replacement: the data's own range unless set by hand.
 */
public class Viewport {

    boolean manualX;
    double minX, maxX;

    /** Whether the x bounds below are used. */
    public void e(boolean manualX) {
        this.manualX = manualX;
    }

    public void d(double minX) {
        this.minX = minX;
    }

    public void c(double maxX) {
        this.maxX = maxX;
    }
}
