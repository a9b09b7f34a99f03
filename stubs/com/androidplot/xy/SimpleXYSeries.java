// Stand-in for androidplot's series (see com.androidplot.Plot): x and y values paired by index.
package com.androidplot.xy;

import java.util.ArrayList;
import java.util.List;

public class SimpleXYSeries {

    private final List<Number> xVals;
    private final List<Number> yVals;
    private final String title;

    public SimpleXYSeries(List<? extends Number> xVals, List<? extends Number> yVals, String title) {
        this.xVals = new ArrayList<Number>(xVals);
        this.yVals = new ArrayList<Number>(yVals);
        this.title = title;
    }

    public int size() {
        return Math.min(xVals.size(), yVals.size());
    }

    public Number getX(int index) {
        return xVals.get(index);
    }

    public Number getY(int index) {
        return yVals.get(index);
    }

    public String getTitle() {
        return title;
    }
}
