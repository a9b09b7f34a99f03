// Stand-in for androidplot's line-and-point formatter (see com.androidplot.Plot). Short names the
// callers use: e() = line paint, b() = vertex paint, a(Paint) = fill paint (null: no fill),
// a(g) = point label formatter and a(f) = point labeler (null: no labels).
package com.androidplot.xy;

import android.graphics.Paint;

public class d {

    private final Paint linePaint = new Paint();
    private final Paint vertexPaint = new Paint();
    private Paint fillPaint = new Paint();
    private g labelFormatter;
    private f labeler;

    public d() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        vertexPaint.setStrokeWidth(6);
    }

    public Paint e() {
        return linePaint;
    }

    public Paint b() {
        return vertexPaint;
    }

    public void a(Paint fill) {
        fillPaint = fill;
    }

    public void a(g formatter) {
        labelFormatter = formatter;
    }

    public void a(f pointLabeler) {
        labeler = pointLabeler;
    }

    Paint getFillPaint() {
        return fillPaint;
    }

    g getLabelFormatter() {
        return labelFormatter;
    }

    f getLabeler() {
        return labeler;
    }
}
