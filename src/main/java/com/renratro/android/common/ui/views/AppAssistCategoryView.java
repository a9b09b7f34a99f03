/*
 * Compound view that inflates the app-assist item layout into itself and shows a category title
 * and a numeric count in two child TextViews, looked up by id on each access. The count exists
 * only as the text of its TextView, so setCount and getCount convert through strings, and both
 * setters return the view for chaining.
 */
package com.renratro.android.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds;

public class AppAssistCategoryView extends LinearLayout {

    public AppAssistCategoryView(Context context) {
        super(context);
        init(null);
    }

    public AppAssistCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AppAssistCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResourceIds.LayoutIds.app_assist_item, this, true);

        // Starts at 0 so that getCount has a number to parse before any caller sets one.
        setCount(0);

        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.AppAssistCategoryView);
            String categoryText = a.getString(ResourceIds.Styleable.AppAssistCategoryView_categoryText);
            // The title is set only when the categoryText attribute is present; otherwise the text
            // from the inflated layout stays, as it does for views created in code with null
            // attrs.
            if (categoryText != null) {
                setTitle(categoryText);
            }
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    private TextView getCountTextView() {
        return (TextView) findViewById(ResourceIds.Id.app_assist_item_category_count);
    }

    private TextView getTitleTextView() {
        return (TextView) findViewById(ResourceIds.Id.app_assist_item_category_description);
    }

    public AppAssistCategoryView setCount(int count) {
        getCountTextView().setText(String.valueOf(count));
        return this;
    }

    /**
     * Parses the displayed text back to an int: after setCount(12) the text is "12" and this
     * returns 12.
     */
    public int getCount() {
        return Integer.valueOf(getCountTextView().getText().toString());
    }

    public AppAssistCategoryView setTitle(String title) {
        getTitleTextView().setText(title);
        return this;
    }
}
