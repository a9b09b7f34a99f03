// Stand-in for androidplot's XY plot view (see com.androidplot.Plot). Short names the callers use:
// a(series, formatter) adds a series, b() removes all, a/b(min, max, mode) bound the domain/range,
// a/b(step mode, value) step the domain/range grid.
package com.androidplot.xy;

import android.content.Context;
import android.util.AttributeSet;

import com.androidplot.Plot;

import java.util.LinkedHashMap;
import java.util.Map;

public class XYPlot extends Plot {

    private final XYGraphWidget graphWidget = new XYGraphWidget(this);
    final Map<SimpleXYSeries, d> series = new LinkedHashMap<SimpleXYSeries, d>();
    Number domainMin, domainMax, rangeMin, rangeMax;
    BoundaryMode domainMode = BoundaryMode.AUTO, rangeMode = BoundaryMode.AUTO;
    XYStepMode domainStepMode = XYStepMode.SUBDIVIDE, rangeStepMode = XYStepMode.SUBDIVIDE;
    double domainStep = 10, rangeStep = 10;

    public XYPlot(Context context, AttributeSet attrs) {
        super(context, attrs);
        getLayoutManager().addFirst(graphWidget);
    }

    public XYPlot(Context context, String title) {
        this(context, (AttributeSet) null);
    }

    public XYGraphWidget getGraphWidget() {
        return graphWidget;
    }

    public void a(SimpleXYSeries xySeries, d formatter) {
        series.put(xySeries, formatter);
    }

    public void b() {
        series.clear();
    }

    public void a(Number min, Number max, BoundaryMode mode) {
        domainMin = min;
        domainMax = max;
        domainMode = mode;
    }

    public void b(Number min, Number max, BoundaryMode mode) {
        rangeMin = min;
        rangeMax = max;
        rangeMode = mode;
    }

    public void a(XYStepMode mode, double value) {
        domainStepMode = mode;
        domainStep = value;
    }

    public void b(XYStepMode mode, double value) {
        rangeStepMode = mode;
        rangeStep = value;
    }
}
