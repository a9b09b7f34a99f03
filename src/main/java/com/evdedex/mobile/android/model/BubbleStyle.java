/*
 * Carries the style values for a chat bubble. Every numeric field starts at -1 and shadowEnabled
 * starts false until a setter runs. Only alpha and bubble width check their input.
 */
package com.evdedex.mobile.android.model;

import com.evdedex.mobile.android.Logger;

public class BubbleStyle {
    private int topMargin = -1;
    private int alpha = -1;
    private int textColor = -1;
    private int backgroundColor = -1;
    private float bubbleWidth = -1;
    private int padding = -1;
    private int cornerRadius = -1;
    private int iconSize = -1;
    private boolean shadowEnabled;
    private int marginStart = -1;
    private int marginEnd = -1;
    private int elevation = -1;
    private int borderWidth = -1;

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        // Accepts 0 through 256 inclusive. Any other value keeps the previous alpha, for example
        // 300 leaves it at -1, and is logged only when debug logging is on.
        if(alpha >= 0 && alpha <= 256)
            this.alpha = alpha;
        else if (Logger.isDebugEnabled())
            Logger.debug("<BRANDING> Failed to set alpha parameter, value range is 0-256");
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getBubbleWidth() {
        return bubbleWidth;
    }

    public void setBubbleWidth(float bubbleWidth) {
        // Treated as a fraction. Any value above 0 up to 1 is kept, for example 0.5 or 0.05. A
        // value of 0 or less, or above 1, is replaced with 1 rather than keeping the old value,
        // and is always logged at info level.
        if(bubbleWidth <= 0 || bubbleWidth > 1){
            Logger.info("<BRANDING> Failed to set the bubble with, value range is 0.1-1");
            this.bubbleWidth = 1;
        } else
            this.bubbleWidth = bubbleWidth;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public int getMarginStart() {
        return marginStart;
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    public int getMarginEnd() {
        return marginEnd;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    public int getElevation() {
        return elevation;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
