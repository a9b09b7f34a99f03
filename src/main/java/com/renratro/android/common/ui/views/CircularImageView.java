/*
 * ImageView that draws its drawable as a circle inside a border circle. onDraw turns the drawable
 * into a bitmap and scales it to a square matching the canvas's shorter side. It draws the border
 * circle with borderPaint, then paints the image circle on top through a BitmapShader. That side
 * length is kept in size, which onMeasure uses when the parent sets no limit. Border width, border
 * colour and an optional shadow come from styled attributes and can be changed later.
 */
package com.renratro.android.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renratro.android.common.ui.ResourceIds;

public class CircularImageView extends ImageView
{
    private Paint bitmapPaint = new Paint();
    private Paint borderPaint;
    private int borderWidth;
    private int size;

    public CircularImageView(Context context)
    {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, ResourceIds.AttrResources.circularImageViewStyle);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // SRC_IN keeps image pixels only where the destination already has pixels, so the image
        // depends on the border circle being drawn first in onDraw.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);

        TypedArray a = null;
        try
        {
            a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CircularImageView, defStyle, 0);

            // When the border attribute is false, borderWidth stays 0 and borderPaint keeps
            // Paint's default colour.
            boolean useDefaultBorder = a.getBoolean(ResourceIds.Styleable.CircularImageView_border, true);
            if (useDefaultBorder)
            {
                float density = getContext().getResources().getDisplayMetrics().density;
                // Default border is 4dp in pixels, rounded: at density 2.0, 4 * 2 + 0.5 = 8.5,
                // which the cast truncates to 8.
                int defaultBorderSize = (int) (4 * density + 0.5f);
                borderWidth = a.getDimensionPixelOffset(ResourceIds.Styleable.CircularImageView_borderWidth, defaultBorderSize);
                borderPaint.setColor(a.getColor(ResourceIds.Styleable.CircularImageView_borderColor, Color.WHITE));
            }

            boolean isShadowEnabled = a.getBoolean(ResourceIds.Styleable.CircularImageView_shadow, false);
            if (isShadowEnabled)
            {
                enableShadow();
            }
        } finally
        {
            if (a != null)
            {
                a.recycle();
            }
        }
    }

    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;

        requestLayout();
        invalidate();
    }

    public void setBorderColor(int borderColor)
    {
        if (borderPaint != null) {
            this.borderPaint.setColor(borderColor);
        }

        invalidate();
    }

    public void enableShadow()
    {
        // A software layer is set so that the shadow layer on borderPaint is drawn for the border
        // circle.
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
        // Black shadow with a 4px blur shifted 2px down; both circles in onDraw are inset by the
        // same 4px.
        borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
    }

    /**
     * @see android.widget.ImageView#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmapFromDrawable(getDrawable());
        if (bitmap == null) {
            return;
        }

        // The shorter canvas side wins: a 200x150 canvas gives 150. It stays 0 until the first
        // draw with a bitmap.
        size = canvas.getWidth();
        if (canvas.getHeight() < size) {
            size = canvas.getHeight();
        }

        // The whole bitmap is stretched to size x size without filtering, so a non-square image is
        // distorted rather than cropped.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, false);
        BitmapShader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);

        // Integer maths: for size 150 and borderWidth 8 the centre is 8 + (150 - 16) / 2 = 75 and
        // the border radius is 67 + 8 - 4 = 71.
        canvas.drawCircle(borderWidth + (size - borderWidth * 2) / 2, borderWidth + (size - borderWidth * 2) / 2, (size - borderWidth * 2) / 2 + borderWidth - 4.0f, borderPaint);
        // Same centre; radius 67 - 4 = 63 in that example, so a ring of border 8px wide shows
        // around the image.
        canvas.drawCircle(borderWidth + (size - borderWidth * 2) / 2, borderWidth + (size - borderWidth * 2) / 2, (size - borderWidth * 2) / 2 - 4.0f, bitmapPaint);
    }

    /**
     * @see android.widget.ImageView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureDimension(widthMeasureSpec), measureDimension(heightMeasureSpec));
    }

    private int measureDimension(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // EXACTLY and AT_MOST both take the offered size as is, so wrap_content fills the space it
        // is offered; only UNSPECIFIED falls back to the last drawn size, which is 0 before any
        // draw.
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
            result = size;
        } else {
            result = this.size;
        }

        return result;
    }

    public Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null)
        {
            // A null drawable makes onDraw draw nothing; a BitmapDrawable's own bitmap is returned
            // as is.
            return null;
        } else if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Non-bitmap drawables are rendered at their intrinsic size, or 1px where none is set, into
        // a new ARGB_8888 bitmap on every call.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
