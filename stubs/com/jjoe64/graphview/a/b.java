package com.jjoe64.graphview.a;

import com.jjoe64.graphview.series.DataPoint;

/**
 * The point of the GraphView replacement under the other name that the app uses.
 */
public class b extends DataPoint {

    public b(double x, double y) {
        super(x, y);
    }
}
