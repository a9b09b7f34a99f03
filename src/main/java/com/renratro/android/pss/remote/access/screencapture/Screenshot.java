/*
 * Pairs a captured bitmap with a digest of its raw pixels.
 */
package com.renratro.android.pss.remote.access.screencapture;

import android.graphics.Bitmap;

public class Screenshot {
    public Bitmap bitmap;
    public String md5;
}
