package com.renratro.android.common.ui.dialog;

import java.io.Serializable;

/**
 * What CustomAlertDialogActivity shows: icon, title, message and the texts of its left, center
 * and right buttons. A null text leaves that part of the layout as it is.
 */
public class CustomAlertDialog implements Serializable {

    private static final long serialVersionUID = 1L;

    private int icon;
    private String title;
    private String message;
    private String leftButtonText;
    private String centerButtonText;
    private String rightButtonText;

    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getLeftButtonText() { return leftButtonText; }
    public void setLeftButtonText(String leftButtonText) { this.leftButtonText = leftButtonText; }
    public String getCenterButtonText() { return centerButtonText; }
    public void setCenterButtonText(String centerButtonText) { this.centerButtonText = centerButtonText; }
    public String getRightButtonText() { return rightButtonText; }
    public void setRightButtonText(String rightButtonText) { this.rightButtonText = rightButtonText; }
}
