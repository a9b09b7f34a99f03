/*
 * Vertical tab for the visit button. Its label, tint and text colour come from the visit app
 * settings, and its size from the branded font. It measures with width and height swapped and
 * draws, on a canvas rotated a quarter turn, a semi-transparent rounded rectangle, an inset ring
 * and the centred label. The button size lives in static fields, so every instance and any other
 * reader sees the values set by the latest constructor or refreshLabel call.
 */
package com.evdedex.mobile.android.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.evdedex.mobile.android.service.chat.BrandingUtils;
import com.evdedex.mobile.android.service.visit.VisitService;
import com.evdedex.mobile.android.ui.DimensionHelper;

public class VisitTab extends TextView {

    /**
     * Static and shared across instances; each construction and refresh overwrites them, and
     * onDraw reads them for the tab bounds.
     */
    public static int topOffset = 0;
    public static int buttonWidth = 240;
    public static int buttonHeight = 70;

    private ShapeDrawable[] shapes;
    private String label;
    private int textColor;
    private TextPaint labelPaint;
    private int textWidth;
    private int padding;

    private DimensionHelper scaler;

    public VisitTab(Context context) {
        super(context, null);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        scaler = new DimensionHelper(metrics);

        // Label from the app settings, truncated to 30 characters
        label = VisitService.getAppSettings().getButtonText();

        // Labels over 30 characters keep their first 30 and gain an ellipsis, so at most 33
        // characters are drawn.
        if (label.length() > 30) {
            label = label.substring(0, 30) + "...";
        }

        // The settings store colours without the leading #, so it is added before parsing.
        int VTABBackgroundColor =
                Color.parseColor("#" + VisitService.getAppSettings().getButtonTint());

        textColor = Color.parseColor("#" + VisitService.getAppSettings().getButtonTextColor());

        labelPaint = getPaint();
        labelPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint
                .setTextSize(scaler.dpToPx(BrandingUtils
                        .getInt("visit.control_button.font.size")));

        labelPaint.setTypeface(BrandingUtils.getFont());

        textWidth = Math.round(labelPaint.measureText(label));
        padding = scaler.dpToPx(30);
        // The width is the text width plus 30dp, and onDraw puts 15dp of that before the label.
        // For example, a 100px label at density 2 gives a width of 160px.
        buttonWidth = textWidth + padding;
        buttonHeight = scaler.dpToPx(35);

        setFocusable(true);

        // Initialize the shapes that will be drawn for the VisitBar
        float[] outerR = new float[]{18, 18, 18, 18, 0, 0, 0, 0};
        // A 5-pixel inset on every side gives the ring its thickness, and the outer radii round
        // only the first two corners, by 18 pixels.
        RectF inset = new RectF(5, 5, 5, 5);
        shapes = new ShapeDrawable[2];

        // Filled background shape
        shapes[0] = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        shapes[0].getPaint().setColor(VTABBackgroundColor);
        // 168 out of 255 leaves the fill about two-thirds opaque.
        shapes[0].getPaint().setAlpha(168);

        // Inset ring shape
        shapes[1] = new ShapeDrawable(new RoundRectShape(outerR, inset,
                new float[]{18, 18, 18, 18, 0, 0, 0, 0}));
        shapes[1].setAlpha(48);
    }

    // Width and height are swapped because the tab is drawn rotated
    @Override
    protected void onMeasure(int ltr, int width) {
        // The specs are passed to super in swapped order and the result is swapped back, so if
        // super measures 300 by 50, the tab reports 50 by 300.
        super.onMeasure(width, ltr);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = topOffset;
        int left = 0;
        int bw = buttonWidth;
        int bh = buttonHeight;
        int textPad = scaler.dpToPx(15);
        int textBottom = scaler.dpToPx(9);

        // Shifting down by the view height and then rotating -90 degrees makes x run from the
        // bottom upward, so the tab is laid out as a horizontal shape but appears vertical.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);

        shapes[0].setBounds(left, top, left + bw, top + bh);
        shapes[0].draw(canvas);

        shapes[1].setBounds(left, top, left + bw, top + bh + scaler.dpToPx(2));
        shapes[1].draw(canvas);

        labelPaint.setColor(textColor);
        // The x value is the label's centre, because the paint is centre-aligned: textWidth / 2
        // plus 15dp places it in the middle of buttonWidth. The baseline sits 9dp above the tab's
        // bottom edge.
        canvas.drawText(label, left + textWidth / 2 + textPad, top + bh
                - textBottom, labelPaint);

        TextPaint textpaint = getPaint();
        textpaint.setColor(getCurrentTextColor());
        textpaint.drawableState = getDrawableState();

        // save and restore keep the padding offset from carrying over, while the earlier rotation
        // stays in effect for the layout drawn next.
        canvas.save();

        canvas.translate(getCompoundPaddingLeft(),
                getExtendedPaddingTop());

        getLayout().draw(canvas);
        canvas.restore();
    }

    @Override
    public CharSequence getText() {
        // Returns the truncated label rather than the view's stored text.
        return label;
    }

    /**
     * Reloads the label, colors and size from the app settings.
     */
    public void refreshLabel() {
        // Label from the app settings, truncated to 30 characters
        label = VisitService.getAppSettings().getButtonText();

        // Repeats the constructor's sizing against the current settings, so the static size fields
        // match the new label. The existing shapes are reused; only their colour and alpha are set
        // again.
        if (label.length() > 30) {
            label = label.substring(0, 30) + "...";
        }

        int VTABBackgroundColor =
                Color.parseColor("#" + VisitService.getAppSettings().getButtonTint());

        textColor = Color.parseColor("#" + VisitService.getAppSettings().getButtonTextColor());

        labelPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint
                .setTextSize(scaler.dpToPx(BrandingUtils
                        .getInt("visit.control_button.font.size")));

        labelPaint.setTypeface(BrandingUtils.getFont());

        textWidth = Math.round(labelPaint.measureText(label));
        padding = scaler.dpToPx(30);
        buttonWidth = textWidth + padding;
        buttonHeight = scaler.dpToPx(35);

        setFocusable(true);

        // Filled background shape
        shapes[0].getPaint().setColor(VTABBackgroundColor);
        shapes[0].getPaint().setAlpha(168);

        // Inset ring shape
        shapes[1].setAlpha(48);
    }
}
