/*
 * A ViewPager whose page dragging can be turned off through the swipeable attribute or
 * setSwipeable. While it is off, both touch hooks return false without calling the pager's own
 * handling.
 */
package com.renratro.android.common.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renratro.android.common.ui.ResourceIds;

/**
 * ViewPager whose swiping can be turned off, either by the swipeable attribute
 * or by calling setSwipeable.
 */
public class NonSwipableViewPager extends ViewPager
{
    private boolean swipeable = true;

    public NonSwipableViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray ta = null;
        try
        {
            ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NonSwipableViewPager);

            swipeable = ta.getBoolean(ResourceIds.Styleable.NonSwipableViewPager_swipeable, true);
        }
        finally
        {
            if(ta != null)
            {
                ta.recycle();
            }
        }
    }

    public void setSwipeable(boolean swipeable)
    {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Returning false while swiping is off leaves touches to the page's children, and the
        // short-circuit keeps the pager from tracking any drag.
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The pager also refuses touches that reach it directly, so no drag can begin.
        return swipeable && super.onTouchEvent(event);
    }
}
