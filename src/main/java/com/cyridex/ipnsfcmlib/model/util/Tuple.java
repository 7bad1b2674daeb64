package com.cyridex.ipnsfcmlib.model.util;

/**
 * Two values handed back together.
 */
public class Tuple<X, Y> {
    public final X x;
    public final Y y;

    public Tuple(X x, Y y) {
        this.x = x;
        this.y = y;
    }
}
