// Stand-in for androidplot's layout manager (see com.androidplot.Plot): keeps the plot's widgets in
// drawing order and draws each in the plot's area.
package com.androidplot.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.androidplot.xy.XYGraphWidget;

import java.util.LinkedList;

public class LayoutManager {

    private final LinkedList<XYGraphWidget> widgets = new LinkedList<XYGraphWidget>();
    private Paint marginPaint;
    private Paint paddingPaint;

    public void setMarginPaint(Paint paint) {
        marginPaint = paint;
    }

    public void setPaddingPaint(Paint paint) {
        paddingPaint = paint;
    }

    public void clear() {
        widgets.clear();
    }

    public void addFirst(XYGraphWidget widget) {
        widgets.addFirst(widget);
    }

    public void draw(Canvas canvas, RectF area) {
        for (XYGraphWidget widget : widgets) {
            RectF outer = widget.getWidgetRect(area);
            RectF inner = widget.getContentRect(outer);
            if (marginPaint != null) {
                canvas.drawRect(outer, marginPaint);
            }
            if (paddingPaint != null) {
                canvas.drawRect(inner, paddingPaint);
            }
            widget.draw(canvas, inner);
        }
    }
}
