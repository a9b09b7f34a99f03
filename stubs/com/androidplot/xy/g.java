// Stand-in for androidplot's point label formatter (see com.androidplot.Plot): the paint of the value
// written beside each point.
package com.androidplot.xy;

import android.graphics.Paint;

public class g {

    private final Paint textPaint;

    public g(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public Paint getTextPaint() {
        return textPaint;
    }
}
