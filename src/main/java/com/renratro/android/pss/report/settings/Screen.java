/*
 * Serializable pair of screen settings: whether automatic brightness is on, and the brightness
 * level.
 */
package com.renratro.android.pss.report.settings;

import java.io.Serializable;

public class Screen implements Serializable {
    private static final long serialVersionUID = 1091748629137190946L;

    public boolean IsAutoBrightness;
    public int Brightness;
}
