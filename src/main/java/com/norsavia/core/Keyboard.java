package com.norsavia.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.util.List;

/**
 * A keyboard layout loaded from an XML keyboard resource, whose keys are KeyboardKeys.
 */
public class Keyboard extends android.inputmethodservice.Keyboard {

    public Keyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public Keyboard(Context context, int xmlLayoutResId, int modeId, int width, int height) {
        super(context, xmlLayoutResId, modeId, width, height);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return new KeyboardKey(res, parent, x, y, parser);
    }

    /** Every key is a KeyboardKey (createKeyFromXml). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public List getKeys() {
        return super.getKeys();
    }
}
