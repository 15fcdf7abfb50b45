/*
 * Holds a mutable pair of double coordinates, x and y.
 */
package com.meishu.artificer.geometry;

public class Point {
    public double x, y;
    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
