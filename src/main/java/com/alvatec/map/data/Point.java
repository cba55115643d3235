/*
 * Immutable pair of pixel coordinates; both fields are final and set only by the constructor.
 */
package com.alvatec.map.data;

/**
 * A point on the map view, in screen pixels.
 */
public class Point {
    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
