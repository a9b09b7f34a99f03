/*
 * Shrinks a screenshot to 360 pixels wide, keeping its aspect ratio, and compresses it with the
 * configured format and quality into a byte buffer.
 */
package com.renratro.android.pss.remote.access.encoding;

import android.graphics.Bitmap;

import com.renratro.android.pss.remote.access.screencapture.Screenshot;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ImageEncoder {
    private final Bitmap.CompressFormat mFormat;
    private final int mQuality;

    public ImageEncoder(Bitmap.CompressFormat format, int quality) {
        mFormat = format;
        mQuality = quality;
    }

    public ByteBuffer encode(Screenshot screenshot) {
        Bitmap originalImage = screenshot.bitmap;
        int origWidth = originalImage.getWidth();
        int origHeight = originalImage.getHeight();
        Bitmap resizedBitmap;
        int newWidth = 360;
        if (newWidth != origWidth) {
            // Height keeps the aspect ratio and is truncated to an int: a 1080x1920 frame becomes
            // 360x640.
            int newHeight = (int) (origHeight / ((float) origWidth) * newWidth);
            resizedBitmap = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, true);
        } else {
            resizedBitmap = originalImage;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resizedBitmap.compress(mFormat, mQuality, stream);

        // Both bitmaps are recycled here, so the bitmap of the screenshot passed in can't be drawn
        // or encoded again afterwards.
        originalImage.recycle();
        resizedBitmap.recycle();

        return ByteBuffer.wrap(stream.toByteArray());
    }
}
