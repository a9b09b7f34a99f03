package com.renratro.android.common.ui.orientation;

/**
 * A float value with a text label.
 */
public class LabeledValue
{
    public String label;
    public float value;

    /**
     * Takes the value first and the label second.
     */
    public LabeledValue(float argValue, String argLabel)
    {
        value = argValue;
        label = argLabel;
    }
}
