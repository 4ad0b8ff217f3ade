package com.mikepenz.a;

/**
 * Stand-in for the FastAdapter item interface that com.mikepenz.materialdrawer.d.a.a extends
 * under this name, with the members that it overrides.
 */
public interface h<T, VH> {

    T b(boolean value);

    boolean e();

    boolean f();

    boolean g();
}
