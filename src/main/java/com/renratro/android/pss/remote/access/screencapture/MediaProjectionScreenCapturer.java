/*
 * Captures the screen through a media projection on its own looper thread and keeps only the most
 * recent frame. setMediaProjectResults must supply the consent result before start, because the
 * capture thread reads it when it builds the projection. That thread mirrors the display into an
 * ImageReader, and each new frame becomes a bitmap plus digest stored where takeScreenshot returns
 * it. stop posts teardown onto the same thread.
 */
package com.renratro.android.pss.remote.access.screencapture;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CountDownLatch;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaProjectionScreenCapturer implements IScreenshotCapturer {
    private final Logger mLogger = LoggerFactory.a(MediaProjectionScreenCapturer.class);
    private final Context mContext;

    private Screenshot mCurrentScreenshot;
    private Handler mHandler;
    private MediaProjection mMediaProjection;
    private ImageReader mImageReader;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenDensity;

    private int mResultCode;
    private Intent mResultData;

    public MediaProjectionScreenCapturer(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Blocks only until the capture thread has created its handler; the projection and virtual
     * display are built after start returns, so no screenshot may exist yet.
     */
    @Override
    public synchronized void start() {
        if (mHandler != null) {
            throw new IllegalStateException("Screen capturer already started");
        }

        final CountDownLatch handlerReady = new CountDownLatch(1);
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                mHandler = new Handler(Looper.myLooper());
                // Released before the projection is built; once the handler is set, a second start
                // call fails instead of launching another thread.
                handlerReady.countDown();

                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                mScreenWidth = metrics.widthPixels;
                mScreenHeight = metrics.heightPixels;
                mScreenDensity = metrics.densityDpi;

                MediaProjectionManager mpManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                mMediaProjection = mpManager.getMediaProjection(mResultCode, mResultData);
                // The reader matches the full display size in RGBA_8888 and holds at most two
                // images at a time.
                mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 2);
                mMediaProjection.createVirtualDisplay("screencap",
                        mScreenWidth, mScreenHeight, mScreenDensity, 0, mImageReader.getSurface(), null, mHandler);
                mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);

                Looper.loop();
            }
        }.start();

        // Keeps waiting through interrupts, then restores the interrupt flag so the caller still
        // sees it.
        boolean interrupted = false;
        while (true) {
            try {
                handlerReady.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Does nothing if never started. Teardown runs on the capture thread: it stops the projection,
     * clears the handler so start can run again, and quits that thread's looper.
     */
    @Override
    public synchronized void stop() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMediaProjection.stop();
                    mHandler = null;
                    Looper.myLooper().quit();
                }
            });
        }
    }

    /**
     * Returns the latest frame, or null before the first one arrives; repeated calls return the
     * same object until a newer frame replaces it.
     */
    @Override
    public Screenshot takeScreenshot() throws Exception {
        return mCurrentScreenshot;
    }

    /**
     * Digests the buffer's remaining bytes, then rewinds it to position zero; each digest byte is
     * appended as hex without zero padding.
     */
    private String md5(ByteBuffer buffer) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(buffer);
        buffer.position(0);

        byte[] digest = md.digest();
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(Integer.toHexString(b & 0xFF));
        }

        return builder.toString();
    }

    public void setMediaProjectResults(int resultCode, Intent resultData) {
        mResultCode = resultCode;
        mResultData = resultData;
    }

    /**
     * Runs on the capture thread for each new frame; a failure is caught so the looper keeps
     * running, and the image is always closed so the reader can deliver more.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;

            try {
                image = mImageReader.acquireLatestImage();
                if (image != null) {
                    int width = image.getWidth();
                    int height = image.getHeight();
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows may be wider than the image. Example: width 1080, pixel stride 4 and
                    // row stride 4352 give 32 padding bytes, so the bitmap is built 1080 + 32/4 =
                    // 1088 pixels wide to take the buffer as is.
                    int rowPadding = rowStride - pixelStride * width;

                    // create bitmap
                    Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    // copyPixelsFromBuffer advances the position, so it is rewound for the digest
                    // to cover the whole frame.
                    buffer.position(0);

                    Screenshot screenshot = new Screenshot();
                    screenshot.bitmap = bitmap;
                    screenshot.md5 = md5(buffer);
                    mCurrentScreenshot = screenshot;
                }
            } catch (Exception e) {
                mLogger.c("Unable to capture screenshot", e);
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        }
    }
}
