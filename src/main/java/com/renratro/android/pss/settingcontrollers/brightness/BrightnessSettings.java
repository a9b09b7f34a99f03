/*
 * Holds brightness as a percent plus an auto-mode flag. Conversions to and from 0–255 device units
 * truncate, so 128 gives 50.
 */
package com.renratro.android.pss.settingcontrollers.brightness;

public class BrightnessSettings
{
    public int Brightness;
    public boolean IsAutoBrightness;

    public static int convertToPercentage(int brightnessValue)
    {
        return brightnessValue * 100 / 255;
    }

    public static int convertToDeviceUnits(int brightnessValue)
    {
        return brightnessValue * 255 / 100;
    }
}
