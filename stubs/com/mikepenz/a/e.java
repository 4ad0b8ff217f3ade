package com.mikepenz.a;

/**
 * Stand-in for the FastAdapter interface that com.mikepenz.materialdrawer.d.a.a extends under
 * this name: an item with sub-items of type S.
 */
public interface e<T, S> {
}
