package com.jjoe64.graphview.d;

/**
 * Where the legend of the GraphView replacement stands.
 */
public enum a {
    TOP
}
