package com.renratro.android.pss.remote.access.utils;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class DisplayRotationProvider {
    /**
     * The current display rotation in degrees (0, 90, 180 or 270).
     */
    public static int getCurrentDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
