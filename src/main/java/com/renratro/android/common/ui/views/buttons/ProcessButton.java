package com.renratro.android.common.ui.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.renratro.android.common.ui.ResourceIds.Styleable;

/**
 * Button that shows a progress from 0 to getMaxProgress(): in between, the subclass draws the
 * progress fill and the text is pb_textProgress; at the maximum the complete color and text show;
 * -1 shows the error color and text (attributes ProcessButton_pb_*).
 */
public abstract class ProcessButton extends FlatButton {

    private int progress;
    private int maxProgress = 100;
    private Drawable progressDrawable;
    private Drawable completeDrawable;
    private Drawable errorDrawable;
    private Drawable normalDrawable;
    private CharSequence normalText;
    private CharSequence progressText;
    private CharSequence completeText;
    private CharSequence errorText;

    public ProcessButton(Context context) {
        this(context, null);
    }

    public ProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProcessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        normalDrawable = getBackground();
        normalText = getText();
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ProcessButton);
        progressText = a.getString(Styleable.ProcessButton_pb_textProgress);
        completeText = a.getString(Styleable.ProcessButton_pb_textComplete);
        errorText = a.getString(Styleable.ProcessButton_pb_textError);
        progressDrawable = createDrawable(a.getColor(Styleable.ProcessButton_pb_colorProgress, 0));
        completeDrawable = createDrawable(a.getColor(Styleable.ProcessButton_pb_colorComplete, 0));
        errorDrawable = createDrawable(a.getColor(Styleable.ProcessButton_pb_colorError, 0));
        a.recycle();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress == 0) {
            setBackground(normalDrawable);
            setText(normalText);
        } else if (progress == maxProgress) {
            setBackground(completeDrawable);
            if (completeText != null) setText(completeText);
        } else if (progress < 0) {
            setBackground(errorDrawable);
            if (errorText != null) setText(errorText);
        } else {
            setBackground(normalDrawable);
            if (progressText != null) setText(progressText);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0 && progress < maxProgress && progressDrawable != null) {
            drawProgress(canvas);
        }
        super.onDraw(canvas);
    }

    public abstract void drawProgress(Canvas canvas);

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }
}
