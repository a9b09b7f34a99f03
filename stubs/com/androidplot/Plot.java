// Stand-in for the androidplot library (com.androidplot, 0.6 line): a View that lays out its widgets
// and draws them on its Canvas. Only the members the app calls, under the short names it calls them:
// a(BorderStyle, Float, Float) = border style, a(4 floats) = plot margins, b(4 floats) = plot padding.
package com.androidplot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.androidplot.ui.LayoutManager;

public abstract class Plot extends View {

    public enum BorderStyle { ROUNDED, SQUARE, NONE }

    public enum RenderMode { USE_BACKGROUND_THREAD, USE_MAIN_THREAD }

    private final LayoutManager layoutManager = new LayoutManager();
    private Paint backgroundPaint = new Paint();
    private Paint borderPaint = new Paint();
    private BorderStyle borderStyle = BorderStyle.SQUARE;
    private RenderMode renderMode = RenderMode.USE_MAIN_THREAD;
    private final float[] margins = new float[4];
    private final float[] paddings = new float[4];

    public Plot(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setBackgroundPaint(Paint paint) {
        backgroundPaint = paint;
    }

    public void setBorderPaint(Paint paint) {
        borderPaint = paint;
    }

    public void setRenderMode(RenderMode mode) {
        renderMode = mode;
    }

    public void a(BorderStyle style, Float radiusX, Float radiusY) {
        borderStyle = style;
    }

    public void a(float left, float top, float right, float bottom) {
        margins[0] = left; margins[1] = top; margins[2] = right; margins[3] = bottom;
    }

    public void b(float left, float top, float right, float bottom) {
        paddings[0] = left; paddings[1] = top; paddings[2] = right; paddings[3] = bottom;
    }

    /** Redraws the plot. */
    public void d() {
        if (renderMode == RenderMode.USE_MAIN_THREAD) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF area = new RectF(margins[0], margins[1], getWidth() - margins[2], getHeight() - margins[3]);
        if (backgroundPaint != null) {
            canvas.drawRect(area, backgroundPaint);
        }
        if (borderPaint != null && borderStyle != BorderStyle.NONE) {
            canvas.drawRect(area, borderPaint);
        }
        area.set(area.left + paddings[0], area.top + paddings[1], area.right - paddings[2], area.bottom - paddings[3]);
        layoutManager.draw(canvas, area);
    }
}
