package com.renratro.android.common.ui.views.buttons.iml;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.renratro.android.common.ui.views.buttons.ProcessButton;

/**
 * Progress button whose fill grows rightward across the full height.
 */
public class SubmitProcessButton extends ProcessButton {

    public SubmitProcessButton(Context context) {
        super(context);
    }

    public SubmitProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitProcessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void drawProgress(Canvas canvas) {
        // Fills from the left edge by the progress fraction, e.g. progress 25 of max 100 on a 200
        // px wide button gives bounds 50 px wide.
        float offsetWidth = (float) getProgress() / (float) getMaxProgress() * getMeasuredWidth();
        getProgressDrawable().setBounds(0, 0, (int) offsetWidth, getMeasuredHeight());
        getProgressDrawable().draw(canvas);
    }
}
