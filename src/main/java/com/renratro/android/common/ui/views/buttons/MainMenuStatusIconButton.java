/*
 * Main menu button whose feature area shows a status text and a status icon, colored by one of
 * three Status values. The base class calls getFeatureView from its constructor. There the feature
 * layout is inflated and its views and colors are read from XML attributes. The setters then
 * change text, icon and colors on those cached views and return this for chaining.
 */
package com.renratro.android.common.ui.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds.ColorResources;
import com.renratro.android.common.ui.ResourceIds.Drawable2;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.Styleable;

public class MainMenuStatusIconButton extends MainMenuButton {
    
    /**
     * Assigned in getFeatureView during the superclass constructor. These fields take no
     * initializers, since one would run afterwards and overwrite them.
     */
    private TextView mStatusText;
    private ImageView mStatusIcon;
    /**
     * Resolved once when the button is built, either from XML or from the default color resources.
     */
    private int mStatusOkColor;
    private int mStatusWarnColor;
    private int mStatusErrorColor;
    
    public enum Status {
        Ok, Warn, Error
    };
    
    public MainMenuStatusIconButton(Context context) {
        super(context);
    }
    
    public MainMenuStatusIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MainMenuStatusIconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public View getFeatureView(LayoutInflater inflater, AttributeSet attrs) {
        // Views are found on the inflated view itself, because it has not yet been added to this
        // button.
        View view = inflater.inflate(LayoutIds.feature_button_status_icon_layout, null, false);
        
        mStatusText = (TextView) view.findViewById(Id.feature_button_status_text);
        mStatusIcon = (ImageView) view.findViewById(Id.feature_button_status_icon);
        
        TypedArray ta = null;
        try {
            ta = getContext().obtainStyledAttributes(attrs, Styleable.MainMenuStatusIconButton);
            
            String text = ta.getString(Styleable.MainMenuStatusIconButton_statusText);
            
            // Each color falls back to its default color resource when the attribute is absent.
            mStatusOkColor = ta.getColor(
                    Styleable.MainMenuStatusIconButton_statusOkColor,
                    getResources().getColor(ColorResources.status_button_color_ok));
            mStatusWarnColor = ta.getColor(
                    Styleable.MainMenuStatusIconButton_statusWarnColor,
                    getResources().getColor(ColorResources.status_button_color_warn));
            mStatusErrorColor = ta.getColor(
                    Styleable.MainMenuStatusIconButton_statusErrorColor,
                    getResources().getColor(ColorResources.status_button_color_error));
            
            // Calls this class's setText(String) on the status text view, passing null when
            // statusText is absent.
            setText(text);
            if (text != null) {
                mStatusText.setText(text);
            }
            
            // -1 marks an absent attribute and leaves whatever icon the layout declares.
            int resId = ta.getResourceId(Styleable.MainMenuStatusIconButton_statusIcon, -1);
            if (resId != -1) {
                mStatusIcon.setImageResource(resId);
            }
        }
        finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        
        return view;
    }
    
    /**
     * Each status sets three things together: the status text color from the configured colors,
     * the name label color from a fixed resource, and the icon container's background drawable.
     * For example, Warn gives mStatusWarnColor, MAINMENU_WARN_TEXT_COLOR and
     * button_background_warn. A null status throws from the switch.
     */
    public MainMenuStatusIconButton updateStatusColors(Status status) {
        switch (status) {
        case Ok:
            mStatusText.setTextColor(mStatusOkColor);
            // Reaches the base class label through its public field.
            mIconText.setTextColor(getResources().getColor(ColorResources.MAINMENU_OK_TEXT_COLOR));
            setIconBackgroundColor(Drawable2.button_background_menu_blue);
            break;
        case Warn:
            mStatusText.setTextColor(mStatusWarnColor);
            mIconText.setTextColor(getResources().getColor(ColorResources.MAINMENU_WARN_TEXT_COLOR));
            setIconBackgroundColor(Drawable2.button_background_warn);
            break;
        case Error:
            mStatusText.setTextColor(mStatusErrorColor);
            mIconText.setTextColor(getResources().getColor(ColorResources.MAINMENU_ERROR_TEXT_COLOR));
            setIconBackgroundColor(Drawable2.button_background_brown);
            break;
        }
        return this;
    }
    
    /**
     * Updates the status button with new colors and text
     *
     * @param status
     * @param resId
     * @return the MainMenuStatusIconButton.
     */
    public MainMenuStatusIconButton updateStatusColors(Status status, int resId) {
        // Colors are applied before the text, and resId here is a string resource passed to
        // setText.
        updateStatusColors(status);
        setText(resId);
        return this;
    }
    
    public MainMenuStatusIconButton shouldHideStatusIcon(boolean hide) {
        // GONE, not INVISIBLE, so the hidden icon takes no space.
        mStatusIcon.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }
    
    /**
     * Updates the status button with new text and icon
     *
     * @param text
     * @param resId
     * @return the MainMenuStatusIconButton.
     */
    public MainMenuStatusIconButton updateStatus(String text, int resId) {
        // Sets both views without touching colors; call updateStatusColors separately to restyle.
        mStatusText.setText(text);
        mStatusIcon.setImageResource(resId);
        return this;
    }
    
    /**
     * Updates the status button with new resource ids for text and icon
     *
     * @param textId
     * @param resId
     * @return the MainMenuStatusIconButton.
     */
    public MainMenuStatusIconButton updateStatus(@StringRes int textId, @DrawableRes int resId) {
        // Resolves the string first, so this hands off to the String overload.
        return updateStatus(getContext().getString(textId), resId);
    }
    
    /**
     * Unlike BatteryButton's setters, these leave visibility unchanged.
     */
    public MainMenuStatusIconButton setText(String text) {
        mStatusText.setText(text);
        return this;
    }
    
    public MainMenuStatusIconButton setText(@StringRes int resId) {
        mStatusText.setText(resId);
        return this;
    }
    
    public MainMenuStatusIconButton setTextColor(int color) {
        mStatusText.setTextColor(color);
        return this;
    }
    
    public MainMenuStatusIconButton setStatusIcon(@DrawableRes int resId) {
        mStatusIcon.setImageResource(resId);
        return this;
    }
    
    /**
     * Returns the cached view, so callers can style it beyond what the setters offer.
     */
    public TextView getStatusTextView() {
        return mStatusText;
    }
    
    public ImageView getStatusIcon() {
        return mStatusIcon;
    }
    
}
