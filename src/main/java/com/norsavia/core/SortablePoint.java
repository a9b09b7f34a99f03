/*
 * Point with x and y (both starting at 0) and an integer priority. Points sort by priority in
 * ascending order, and equal priorities compare as 0.
 */
package com.norsavia.core;

public class SortablePoint implements Comparable {
    private int priority;
    float x;
    float y;

    SortablePoint(int priority) {
        this.priority = priority;
        this.x = 0.0f;
        this.y = 0.0f;
    }

    public static int getPriority(SortablePoint sortablePoint) {
        return sortablePoint.priority;
    }

    public static float getY(SortablePoint sortablePoint) {
        return sortablePoint.y;
    }

    /**
     * Passing an object that is not a SortablePoint throws ClassCastException.
     */
    public int compareTo(Object other) {
        return comparePriority((SortablePoint) other);
    }

    public int comparePriority(SortablePoint sortablePoint) {
        if (this.priority > sortablePoint.priority) {
            return 1;
        }
        return this.priority < sortablePoint.priority ? -1 : 0;
    }
}
