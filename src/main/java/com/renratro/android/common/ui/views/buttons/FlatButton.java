package com.renratro.android.common.ui.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.renratro.android.common.ui.ResourceIds.Styleable;

/**
 * Flat button: rounded background in the normal color, the pressed color while pressed
 * (attributes FlatButton_pb_*).
 */
public class FlatButton extends Button {

    private float cornerRadius;

    public FlatButton(Context context) {
        this(context, null);
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.FlatButton);
        if (a.hasValue(Styleable.FlatButton_pb_colorNormal)) {
            cornerRadius = a.getDimension(Styleable.FlatButton_pb_cornerRadius, 0f);
            int normal = a.getColor(Styleable.FlatButton_pb_colorNormal, 0);
            int pressed = a.getColor(Styleable.FlatButton_pb_colorPressed, normal);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, createDrawable(pressed));
            background.addState(new int[]{}, createDrawable(normal));
            setBackground(background);
        }
        a.recycle();
    }

    protected GradientDrawable createDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
