package com.norsavia.secureinput.widget;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the secure keyboard, read when a keyboard view or the keyboard manager is created.
 */
@PublicAPI
public final class SecureInputMethodSettings {

    /** Where a key draws its secondary symbol. */
    public enum SecondarySymbolPosition {
        TopLeft,
        TopRight,
        BottomRight,
        BottomLeft
    }

    /** How the secondary symbol of a key is entered. */
    public enum SecondarySymbolEnteringMethod {
        LongPress,
        DoubleTap,
        DoubleTapOrLongPress
    }

    private static final List<KeyboardLayout> keyboardLayouts = new ArrayList<KeyboardLayout>();
    private static WindowSecureInputMode windowSecureInputMode = WindowSecureInputMode.AdjustPan;
    private static int compatMode = 1;

    private SecureInputMethodSettings() {
    }

    public static List<KeyboardLayout> getKeyboardLayouts() {
        return keyboardLayouts;
    }

    /** The layouts the keyboard offers, the first one shown first. */
    public static void setKeyboardLayouts(List<KeyboardLayout> layouts) {
        List<KeyboardLayout> copy = new ArrayList<KeyboardLayout>(layouts);
        keyboardLayouts.clear();
        keyboardLayouts.addAll(copy);
    }

    public static WindowSecureInputMode getWindowSecureInputMode() {
        return windowSecureInputMode;
    }

    public static void setWindowSecureInputMode(WindowSecureInputMode mode) {
        windowSecureInputMode = mode;
    }

    public static void setCompatMode(int mode) {
        compatMode = mode;
    }

    public static Drawable getKeyBackground(Resources resources) {
        return new ColorDrawable(Color.LTGRAY);
    }

    public static int getKeyTextSize() {
        return 18;
    }

    public static int getKeyTextColor() {
        return Color.BLACK;
    }

    public static int getBoldTextSize() {
        return 14;
    }

    public static int getSecondarySymbolColor() {
        return Color.DKGRAY;
    }

    public static int getSecondarySymbolTextSize() {
        return 10;
    }

    public static int getSecondarySymbolHorizontalOffset() {
        return 4;
    }

    public static int getSecondarySymbolVerticalOffset() {
        return 2;
    }

    public static SecondarySymbolPosition getSecondarySymbolPosition() {
        return SecondarySymbolPosition.TopRight;
    }

    public static SecondarySymbolEnteringMethod getSecondarySymbolEnteringMethod() {
        return SecondarySymbolEnteringMethod.LongPress;
    }

    public static int getDoubleTapTimeout() {
        return 300;
    }

    public static boolean isVibrationEnabled() {
        return false;
    }

    public static int getVibrationDuration() {
        return 20;
    }

    public static int getPanMargin() {
        return 10;
    }

    public static int getKeyboardViewBgColor() {
        return Color.BLACK;
    }

    public static int getKeyboardViewPaddingLeft() {
        return 0;
    }

    public static int getKeyboardViewPaddingTop() {
        return 0;
    }

    public static int getKeyboardViewPaddingRight() {
        return 0;
    }

    public static int getKeyboardViewPaddingBottom() {
        return 0;
    }

    public static boolean isShuffleKeysEnabled() {
        return false;
    }
}
