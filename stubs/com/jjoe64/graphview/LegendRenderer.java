package com.jjoe64.graphview;

/**
 * The legend of the GraphView replacement: whether it shows, and on what background.
 */
public class LegendRenderer {

    boolean visible;
    int backgroundColor;

    public void a(boolean visible) {
        this.visible = visible;
    }

    /** The legend is drawn at the top, the one place the app asks for. */
    public void a(com.jjoe64.graphview.d.a align) {
    }

    public void a(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
