/*
 * Base for main menu buttons. Building one inflates a shared layout with an icon, a name label, a
 * feature container and a loading view, then applies the name and icon from XML attributes. It
 * then asks the subclass for its feature view and places it in the container. Setters change one
 * part each and return this for chaining.
 */
package com.renratro.android.common.ui.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.Styleable;

public abstract class MainMenuButton extends LinearLayout {

    private View mIconContainer;
    private ViewGroup mFeatureContainer;
    /**
     * Left public; MainMenuStatusIconButton sets this label's text color directly.
     */
    public TextView mIconText;
    private ImageView mIconView;
    private View mFeatureView;
    private View mLoadingView;

    public MainMenuButton(Context context) {
        super(context);
        init(null);
    }

    public MainMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MainMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Called from every constructor, with attrs null for the context-only one. It calls
     * getFeatureView, so subclass code runs before any subclass constructor body or field
     * initializer. A subclass field set there must have no initializer, or the initializer would
     * overwrite it.
     */
    protected void init(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(LayoutIds.main_menu_fragment_button, this, true);

        mIconContainer = findViewById(Id.main_menu_button_icon_container);
        mIconView = (ImageView) findViewById(Id.main_menu_button_icon);
        mIconText = (TextView) findViewById(Id.main_menu_button_text);
        mFeatureContainer = (ViewGroup) findViewById(Id.main_menu_button_feature_container);
        mLoadingView = findViewById(Id.main_menu_button_feature_loading);

        TypedArray ta = null;
        try {
            // A missing featureText reads as null and a missing featureIcon as 0, and the setters
            // below hide the label or icon for those values.
            ta = getContext().obtainStyledAttributes(attrs, Styleable.MainMenuButton);
            setName(ta.getString(Styleable.MainMenuButton_featureText));
            setIcon(ta.getResourceId(Styleable.MainMenuButton_featureIcon, 0));
        }
        finally {
            if (ta != null) {
                ta.recycle();
            }
        }

        // The returned view must have no parent, or addView throws.
        mFeatureView = getFeatureView(inflater, attrs);
        mFeatureContainer.addView(mFeatureView);
    }

    public MainMenuButton setIsLoading(boolean isLoading) {
        if (isLoading) {
            // INVISIBLE rather than GONE keeps both views' space, so the button keeps its size
            // while it switches.
            mFeatureContainer.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
        else {
            mFeatureContainer.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public MainMenuButton setIcon(@DrawableRes int resId) {
        // Zero or negative ids, including the 0 default from init, clear and hide the icon.
        if (resId <= 0) {
            mIconView.setImageDrawable(null);
            mIconView.setVisibility(View.GONE);
        }
        else {
            mIconView.setImageResource(resId);
            mIconView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MainMenuButton setName(@StringRes int resId) {
        // Resolves the string here, so an id that does not exist throws instead of hiding the
        // label.
        return setName(getResources().getString(resId));
    }

    public MainMenuButton setName(CharSequence text) {
        // Null hides the label; an empty string keeps it visible but blank.
        if (text == null) {
            mIconText.setText(null);
            mIconText.setVisibility(View.GONE);
        }
        else {
            mIconText.setText(text);
            mIconText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Takes a drawable resource, not a color, and sets it as the icon container's background.
     */
    public MainMenuButton setIconBackgroundColor(@DrawableRes int resId) {
        mIconContainer.setBackgroundResource(resId);
        return this;
    }

    /**
     * Called once from init, inside the superclass constructor.
     */
    public abstract View getFeatureView(LayoutInflater inflater, AttributeSet attrs);

}
