/*
 * Reports the display size from the display metrics, with width and height swapped when the
 * rotation is 90 or 270.
 */
package com.renratro.android.pss.remote.access.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class Screen {
    public static Point getResolution(Context context) {
        int rotation = DisplayRotationProvider.getCurrentDisplayRotation(context);

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        int orientation = -1;
        Point size = null;

        // The loop body runs once, unless rotation is -1, which returns null. Example: rotation 90
        // with metrics 1080x1920 gives (90 - 90) % 180 = 0, so the result is Point(1920, 1080).
        while (rotation != orientation) {
            orientation = rotation;
            int landscape = (orientation - 90) % 180;
            int w = landscape == 0 ? height : width;
            int h = landscape == 0 ? width : height;

            size = new Point(w, h);
        }

        return size;
    }
}
