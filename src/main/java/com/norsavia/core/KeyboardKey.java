package com.norsavia.core;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

/**
 * A key of the secure keyboard. A key with two codes has the second as its secondary symbol.
 */
public class KeyboardKey extends Keyboard.Key {
    public String secondarySymbol;

    public KeyboardKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
        super(res, parent, x, y, parser);
        if (codes != null && codes.length == 2) {
            secondarySymbol = String.valueOf((char) codes[1]);
        }
    }

    /** Character keys may change places when the keys are shuffled; function keys may not. */
    public boolean isShuffleable() {
        return codes != null && codes.length > 0 && codes[0] > 0 && !modifier && !sticky && !repeatable;
    }

    /** Exchanges what the two keys enter and show; each keeps its place and size. */
    public void swapWith(KeyboardKey other) {
        int[] codes = this.codes;
        this.codes = other.codes;
        other.codes = codes;
        CharSequence label = this.label;
        this.label = other.label;
        other.label = label;
        CharSequence text = this.text;
        this.text = other.text;
        other.text = text;
        Drawable icon = this.icon;
        this.icon = other.icon;
        other.icon = icon;
        String secondary = this.secondarySymbol;
        this.secondarySymbol = other.secondarySymbol;
        other.secondarySymbol = secondary;
    }
}
