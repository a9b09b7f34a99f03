/*
 * Saved view state for the secure edit field: selection start and end, whether the keyboard was
 * shown, whether the field had focus, and its text. Static getters and setters take the instance
 * as their first argument, and each setter returns the value it stored. writeToParcel() and the
 * parcel constructor must use the same field order.
 */
package com.norsavia.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

public class SafeEditTextSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<SafeEditTextSavedState> CREATOR = new SavedStateCreator();
    private int start;
    private int end;
    private boolean keyboardShown;
    private boolean focused;
    private CharSequence text;

    /**
     * Reads in the order writeToParcel() writes: super state, start, end, a two-element boolean
     * array, then text. The array read here must also have length 2, matching what was written.
     */
    private SafeEditTextSavedState(Parcel parcel) {
        super(parcel);
        this.start = parcel.readInt();
        this.end = parcel.readInt();
        boolean[] flags = new boolean[2];
        parcel.readBooleanArray(flags);
        this.keyboardShown = flags[0];
        this.focused = flags[1];
        this.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    /**
     * Fields start as 0, false and null until the setters fill them in.
     */
    public SafeEditTextSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public static boolean isFocused(SafeEditTextSavedState safeEditTextSavedState) {
        return safeEditTextSavedState.focused;
    }

    public static int getEnd(SafeEditTextSavedState safeEditTextSavedState) {
        return safeEditTextSavedState.end;
    }

    public static int setStart(SafeEditTextSavedState safeEditTextSavedState, int value) {
        safeEditTextSavedState.start = value;
        return value;
    }

    public static boolean setFocused(SafeEditTextSavedState safeEditTextSavedState, boolean value) {
        safeEditTextSavedState.focused = value;
        return value;
    }

    public static int getStart(SafeEditTextSavedState safeEditTextSavedState) {
        return safeEditTextSavedState.start;
    }

    public static int setEnd(SafeEditTextSavedState safeEditTextSavedState, int value) {
        safeEditTextSavedState.end = value;
        return value;
    }

    public static CharSequence getText(SafeEditTextSavedState safeEditTextSavedState) {
        return safeEditTextSavedState.text;
    }

    public static CharSequence setText(SafeEditTextSavedState safeEditTextSavedState, CharSequence charSequence) {
        safeEditTextSavedState.text = charSequence;
        return charSequence;
    }

    public static boolean setKeyboardShown(SafeEditTextSavedState safeEditTextSavedState, boolean value) {
        safeEditTextSavedState.keyboardShown = value;
        return value;
    }

    public static boolean isKeyboardShown(SafeEditTextSavedState safeEditTextSavedState) {
        return safeEditTextSavedState.keyboardShown;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.start);
        parcel.writeInt(this.end);
        // Both flags are packed into one array, keyboardShown first and focused second, and the
        // constructor relies on this order.
        parcel.writeBooleanArray(new boolean[]{this.keyboardShown, this.focused});
        TextUtils.writeToParcel(this.text, parcel, flags);
    }

    /**
     * Creator Android uses to rebuild this state from a Parcel. It is exposed through the public
     * static CREATOR field.
     */
    static class SavedStateCreator implements Parcelable.Creator<SafeEditTextSavedState> {
        @Override
        public SafeEditTextSavedState createFromParcel(Parcel parcel) {
            return new SafeEditTextSavedState(parcel);
        }

        @Override
        public SafeEditTextSavedState[] newArray(int size) {
            return new SafeEditTextSavedState[size];
        }
    }
}
