// Stand-in for androidplot's graph widget (see com.androidplot.Plot): draws the grid and the plot's
// series, each point mapped from the domain/range bounds into the grid. Short names the callers use:
// a/c/b(4 floats) = margins/padding/grid padding, a(h) = size, a(x, style, y, style, anchor) = place,
// h() = background paint, b(Paint) = grid background, c/d(Paint) = domain/range grid lines,
// e/f(Paint) = domain/range sub-grid lines, g/h(Paint) = domain/range labels, i/j(Paint) =
// domain/range origin lines, k/l(Paint) = domain/range origin labels, h/i(float) = room kept for the
// domain/range labels, a(boolean) = clip the series to the grid. A null paint draws nothing.
package com.androidplot.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.ui.h;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XYGraphWidget {

    private final XYPlot plot;
    private final float[] margins = new float[4], paddings = new float[4], gridPaddings = new float[4];
    private h size;
    private float x, y;
    private XLayoutStyle xStyle = XLayoutStyle.ABSOLUTE_FROM_LEFT;
    private YLayoutStyle yStyle = YLayoutStyle.ABSOLUTE_FROM_TOP;
    private AnchorPosition anchor = AnchorPosition.LEFT_TOP;
    private final Paint backgroundPaint = new Paint();
    private Paint gridBackgroundPaint = new Paint();
    private Paint domainGrid = new Paint(), rangeGrid = new Paint(), domainSubGrid, rangeSubGrid;
    private Paint domainLabel = new Paint(), rangeLabel = new Paint(), domainOrigin = new Paint(), rangeOrigin = new Paint();
    private Paint domainOriginLabel = new Paint(), rangeOriginLabel = new Paint();
    private float domainLabelRoom = 15, rangeLabelRoom = 40;
    private boolean clip = true;

    XYGraphWidget(XYPlot plot) {
        this.plot = plot;
        backgroundPaint.setColor(0xff000000);
        gridBackgroundPaint.setColor(0xff222222);
        domainGrid.setColor(0xff888888);
        rangeGrid.setColor(0xff888888);
    }

    public void a(float left, float top, float right, float bottom) { set(margins, left, top, right, bottom); }
    public void c(float left, float top, float right, float bottom) { set(paddings, left, top, right, bottom); }
    public void b(float left, float top, float right, float bottom) { set(gridPaddings, left, top, right, bottom); }
    public void a(h sizeMetrics) { size = sizeMetrics; }
    public Paint h() { return backgroundPaint; }
    public void b(Paint p) { gridBackgroundPaint = p; }
    public void c(Paint p) { domainGrid = p; }
    public void d(Paint p) { rangeGrid = p; }
    public void e(Paint p) { domainSubGrid = p; }
    public void f(Paint p) { rangeSubGrid = p; }
    public void g(Paint p) { domainLabel = p; }
    public void h(Paint p) { rangeLabel = p; }
    public void i(Paint p) { domainOrigin = p; }
    public void j(Paint p) { rangeOrigin = p; }
    public void k(Paint p) { domainOriginLabel = p; }
    public void l(Paint p) { rangeOriginLabel = p; }
    public void h(float room) { domainLabelRoom = room; }
    public void i(float room) { rangeLabelRoom = room; }
    public void a(boolean clipToGrid) { clip = clipToGrid; }

    public void a(float x, XLayoutStyle xStyle, float y, YLayoutStyle yStyle, AnchorPosition anchor) {
        this.x = x; this.xStyle = xStyle; this.y = y; this.yStyle = yStyle; this.anchor = anchor;
    }

    private static void set(float[] a, float left, float top, float right, float bottom) {
        a[0] = left; a[1] = top; a[2] = right; a[3] = bottom;
    }

    /** The widget's rectangle in the plot area: sized, placed at its anchor, kept inside the area. */
    public RectF getWidgetRect(RectF area) {
        float w = size == null ? area.width() : Math.min(area.width(), size.getWidth(area.width()));
        float hh = size == null ? area.height() : Math.min(area.height(), size.getHeight(area.height()));
        String xs = xStyle.name(), ys = yStyle.name();
        float px = xs.startsWith("RELATIVE") ? x * area.width() : x;
        float py = ys.startsWith("RELATIVE") ? y * area.height() : y;
        float ax = xs.endsWith("LEFT") ? area.left + px : xs.endsWith("RIGHT") ? area.right - px : area.centerX() + px;
        float ay = ys.endsWith("TOP") ? area.top + py : ys.endsWith("BOTTOM") ? area.bottom - py : area.centerY() + py;
        String an = anchor.name();
        float left = an.startsWith("LEFT") ? ax : an.startsWith("RIGHT") ? ax - w : ax - w / 2;
        float top = an.endsWith("TOP") ? ay : an.endsWith("BOTTOM") ? ay - hh : ay - hh / 2;
        left = Math.max(area.left, Math.min(left, area.right - w));
        top = Math.max(area.top, Math.min(top, area.bottom - hh));
        return new RectF(left, top, left + w, top + hh);
    }

    public RectF getContentRect(RectF widgetRect) {
        return new RectF(widgetRect.left + margins[0] + paddings[0], widgetRect.top + margins[1] + paddings[1],
                widgetRect.right - margins[2] - paddings[2], widgetRect.bottom - margins[3] - paddings[3]);
    }

    public void draw(Canvas canvas, RectF content) {
        canvas.drawRect(content, backgroundPaint);
        RectF grid = new RectF(content.left + gridPaddings[0] + rangeLabelRoom * (rangeLabel != null ? 1 : 0),
                content.top + gridPaddings[1], content.right - gridPaddings[2],
                content.bottom - gridPaddings[3] - domainLabelRoom * (domainLabel != null ? 1 : 0));
        if (gridBackgroundPaint != null) {
            canvas.drawRect(grid, gridBackgroundPaint);
        }
        double[] dom = bounds(plot.domainMin, plot.domainMax, plot.domainMode, true);
        double[] ran = bounds(plot.rangeMin, plot.rangeMax, plot.rangeMode, false);
        for (double v : steps(dom, plot.domainStepMode, plot.domainStep, grid.width())) {
            float px = mapX(v, dom, grid);
            line(canvas, px, grid.top, px, grid.bottom, domainGrid);
            text(canvas, String.valueOf((long) v), px, content.bottom, domainLabel);
        }
        for (double v : steps(ran, plot.rangeStepMode, plot.rangeStep, grid.height())) {
            float py = mapY(v, ran, grid);
            line(canvas, grid.left, py, grid.right, py, rangeGrid);
            text(canvas, String.valueOf(v), content.left, py, rangeLabel);
        }
        List<Double> domSteps = steps(dom, plot.domainStepMode, plot.domainStep, grid.width());
        List<Double> ranSteps = steps(ran, plot.rangeStepMode, plot.rangeStep, grid.height());
        for (int i = 1; i < domSteps.size(); i++) {
            float px = mapX((domSteps.get(i - 1) + domSteps.get(i)) / 2, dom, grid);
            line(canvas, px, grid.top, px, grid.bottom, domainSubGrid);
        }
        for (int i = 1; i < ranSteps.size(); i++) {
            float py = mapY((ranSteps.get(i - 1) + ranSteps.get(i)) / 2, ran, grid);
            line(canvas, grid.left, py, grid.right, py, rangeSubGrid);
        }
        line(canvas, grid.left, grid.bottom, grid.right, grid.bottom, domainOrigin);
        line(canvas, grid.left, grid.top, grid.left, grid.bottom, rangeOrigin);
        text(canvas, String.valueOf((long) dom[0]), grid.left, content.bottom, domainOriginLabel);
        text(canvas, String.valueOf(ran[0]), content.left, grid.bottom, rangeOriginLabel);

        canvas.save();
        if (clip) {
            canvas.clipRect(grid);
        }
        for (Map.Entry<SimpleXYSeries, d> e : plot.series.entrySet()) {
            drawSeries(canvas, e.getKey(), e.getValue(), dom, ran, grid);
        }
        canvas.restore();
    }

    private void drawSeries(Canvas canvas, SimpleXYSeries s, d format, double[] dom, double[] ran, RectF grid) {
        if (s.size() == 0) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < s.size(); i++) {
            float px = mapX(s.getX(i).doubleValue(), dom, grid), py = mapY(s.getY(i).doubleValue(), ran, grid);
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        if (format.getFillPaint() != null) {
            Path fill = new Path(path);
            fill.lineTo(mapX(s.getX(s.size() - 1).doubleValue(), dom, grid), grid.bottom);
            fill.lineTo(mapX(s.getX(0).doubleValue(), dom, grid), grid.bottom);
            fill.close();
            canvas.drawPath(fill, format.getFillPaint());
        }
        canvas.drawPath(path, format.e());
        for (int i = 0; i < s.size(); i++) {
            float px = mapX(s.getX(i).doubleValue(), dom, grid), py = mapY(s.getY(i).doubleValue(), ran, grid);
            canvas.drawPoint(px, py, format.b());
            if (format.getLabelFormatter() != null && format.getLabelFormatter().getTextPaint() != null) {
                String label = format.getLabeler() != null ? format.getLabeler().getLabel(s, i) : String.valueOf(s.getY(i));
                canvas.drawText(label, px, py, format.getLabelFormatter().getTextPaint());
            }
        }
    }

    private double[] bounds(Number min, Number max, BoundaryMode mode, boolean domain) {
        if (mode == BoundaryMode.FIXED && min != null && max != null) {
            return new double[] { min.doubleValue(), max.doubleValue() };
        }
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (SimpleXYSeries s : plot.series.keySet()) {
            for (int i = 0; i < s.size(); i++) {
                double v = (domain ? s.getX(i) : s.getY(i)).doubleValue();
                lo = Math.min(lo, v);
                hi = Math.max(hi, v);
            }
        }
        if (lo > hi) {
            return new double[] { 0, 1 };
        }
        return new double[] { lo, hi == lo ? lo + 1 : hi };
    }

    private static List<Double> steps(double[] b, XYStepMode mode, double value, float pixels) {
        List<Double> out = new ArrayList<Double>();
        double span = b[1] - b[0];
        double inc;
        if (mode == XYStepMode.SUBDIVIDE) {
            inc = value > 1 ? span / (value - 1) : span;
        } else if (mode == XYStepMode.INCREMENT_BY_PIXELS) {
            inc = value > 0 ? span * value / pixels : span;
        } else {
            inc = value > 0 ? value : span;
        }
        for (double v = b[0]; v <= b[1] + inc / 1e6 && out.size() < 1000; v += inc) {
            out.add(v);
        }
        return out;
    }

    private static float mapX(double v, double[] b, RectF grid) {
        return (float) (grid.left + (v - b[0]) / (b[1] - b[0]) * grid.width());
    }

    private static float mapY(double v, double[] b, RectF grid) {
        return (float) (grid.bottom - (v - b[0]) / (b[1] - b[0]) * grid.height());
    }

    private static void line(Canvas canvas, float x1, float y1, float x2, float y2, Paint p) {
        if (p != null) {
            canvas.drawLine(x1, y1, x2, y2, p);
        }
    }

    private static void text(Canvas canvas, String s, float x, float y, Paint p) {
        if (p != null) {
            canvas.drawText(s, x, y, p);
        }
    }
}
