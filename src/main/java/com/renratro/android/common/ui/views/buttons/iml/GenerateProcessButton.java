package com.renratro.android.common.ui.views.buttons.iml;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.renratro.android.common.ui.views.buttons.ProcessButton;

/**
 * Progress button whose fill grows downward across the full width.
 */
public class GenerateProcessButton extends ProcessButton {

    public GenerateProcessButton(Context context) {
        super(context);
    }

    public GenerateProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenerateProcessButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void drawProgress(Canvas canvas) {
        // Fills from the top edge down by the progress fraction, e.g. progress 30 of max 100 on an
        // 80 px tall button gives bounds 24 px high.
        float offsetHeight = (float) getProgress() / (float) getMaxProgress() * getMeasuredHeight();
        getProgressDrawable().setBounds(0, 0, getMeasuredWidth(), (int) offsetHeight);
        getProgressDrawable().draw(canvas);
    }
}
