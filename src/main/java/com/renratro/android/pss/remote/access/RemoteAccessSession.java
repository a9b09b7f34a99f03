/*
 * Runs one remote screen-sharing session over a relay socket: start() opens the connection, starts
 * continuous screenshot capture on a background thread and the draw overlay, then blocks in the
 * connection's listen loop. When that loop ends, stop() tears everything down. The connection
 * calls back through the listener methods. Screen update requests are served on a single-thread
 * executor that waits for a screenshot whose md5 differs from the last one sent. The capture
 * thread and the sender share mCurrentScreenshot, and both poll mSessionConnected to know when to
 * exit.
 */
package com.renratro.android.pss.remote.access;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;

import com.renratro.android.pss.remote.access.drawonscreen.DrawHandler;
import com.renratro.android.pss.remote.access.screencapture.IScreenshotCapturer;
import com.renratro.android.pss.remote.access.screencapture.Screenshot;
import com.renratro.android.pss.remote.access.utils.DisplayRotationProvider;
import com.renratro.android.pss.remote.access.utils.Screen;

import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class RemoteAccessSession implements RemoteConnection.IListener {

    private final Logger mLogger = LoggerFactory.getLogger(RemoteAccessSession.class);
    private Context mContext;
    private Point mScreenResolution;
    private RemoteConnection mRemoteConnection;
    /**
     * Single thread, so together with mIsProcessingRequest at most one update job is queued or
     * running at a time.
     */
    private ExecutorService mScreenUpdateExecutor = Executors.newSingleThreadExecutor();
    private Screenshot mCurrentScreenshot;
    /**
     * Holds the md5 of the last frame handed to the connection, so an unchanged screen is not sent
     * twice.
     */
    private String mLastScreenshotSentHashCode = "";

    private IScreenshotCapturer mScreenCaptuerer;
    private DrawHandler mDrawOnScreenHandler;
    private String mSessionId;
    /**
     * Set in start() and cleared by stop(); the capture loop and the update job both exit once it
     * reads false.
     */
    private AtomicBoolean mSessionConnected = new AtomicBoolean(false);
    /**
     * True while an update job is pending, so requests that arrive meanwhile are dropped rather
     * than queued.
     */
    private AtomicBoolean mIsProcessingRequest = new AtomicBoolean(false);

    /**
     * Passed with the session id to RelayConnectionFactory in start(), so it must be assigned
     * before start() is called.
     */
    public String relayHost;

    public RemoteAccessSession(Context context, String sessionId, IScreenshotCapturer screenshotCapturer) {
        mContext = context.getApplicationContext();
        mDrawOnScreenHandler = new DrawHandler(context);
        mScreenCaptuerer = screenshotCapturer;
        mSessionId = sessionId;
        mScreenResolution = Screen.getResolution(context);
    }

    public void startScreenDrawing() {
        // Before API 23 overlays need no runtime grant; from 23 on the handler starts only if
        // draw-over-apps permission was given.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || Settings.canDrawOverlays(mContext)) {
            mDrawOnScreenHandler.start();
        }
    }

    private void startScreenCapturing() {
        mScreenCaptuerer.start();
        // this is running in different thread from the execution pool, so will always be unblocked
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps overwriting mCurrentScreenshot with the newest frame; a capture exception
                // calls stop(), which clears the flag and so ends this loop.
                while (mSessionConnected.get()) {
                    try {
                        mCurrentScreenshot = mScreenCaptuerer.takeScreenshot();
                    } catch (Exception e) {
                        stop();
                    }
                }
            }
        }).start();
    }

    /**
     * Blocks the caller until the peer disconnects or a read fails; the finally runs stop() in
     * both cases, and exceptions from listen still reach the caller.
     */
    public void start() throws Exception {
        Socket connection = new RelayConnectionFactory().createConnection(mSessionId, relayHost);
        mRemoteConnection = new RemoteConnection(connection, this);

        // Must be set before startScreenCapturing, because the capture thread checks the flag at
        // once and would exit if it were still false.
        mSessionConnected.set(true);
        // take the first screenshot on the calling thread
        mScreenCaptuerer.takeScreenshot();
        // next screenshots we will take on different thread
        startScreenCapturing();
        startScreenDrawing();

        try {
            mRemoteConnection.listen();
        } finally {
            stop();
        }

    }

    /**
     * Can be reached from the capture thread, onError and start's finally; getAndSet lets only the
     * first caller shut the executor and close the connection, while the capturer and draw handler
     * are stopped on every call.
     */
    public void stop() {
        mScreenCaptuerer.stop();
        mDrawOnScreenHandler.stop();
        try {
            if (!mSessionConnected.getAndSet(false)) {
                return;
            }
        } catch (Exception e) {
        }

        // Lets a running update job finish but accepts no new ones.
        mScreenUpdateExecutor.shutdown();
        mRemoteConnection.close();
    }

    @Override
    public void onConnect() {
        // Runs from listen() before its read loop, so resolution and rotation are the first
        // message the peer receives.
        int orientation = DisplayRotationProvider.getCurrentDisplayRotation(mContext);
        mRemoteConnection.sendStartEvent(mScreenResolution.x, mScreenResolution.y, orientation);
    }

    @Override
    public void onScreenUpdateRequest() {
        // Only the caller that flips the flag from false schedules a job; every other caller
        // returns without work.
        if (!mIsProcessingRequest.getAndSet(true)) {
            mScreenUpdateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Waits in 100 ms steps until the capture thread has produced a first frame or
                    // the session ends.
                    while (mSessionConnected.get() && mCurrentScreenshot == null) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                    }

                    Screenshot toSend = mCurrentScreenshot;

                    // Polls every 10 ms for a frame whose md5 differs from the last one sent, so a
                    // static screen produces no traffic until it changes.
                    while (mSessionConnected.get() && toSend.md5.equals(mLastScreenshotSentHashCode)) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }

                        toSend = mCurrentScreenshot;
                    }

                    // toSend is null only if the session ended before any frame arrived; the flag
                    // is cleared on each exit path so a later request can schedule again.
                    if (toSend == null || !mSessionConnected.get()) {
                        mIsProcessingRequest.set(false);
                        return;
                    }

                    mRemoteConnection.sendScreenUpdate(toSend);
                    // sendScreenUpdate only queues the write, so the frame counts as sent even if
                    // that write later fails.
                    mLastScreenshotSentHashCode = toSend.md5;

                    mIsProcessingRequest.set(false);
                }
            });
        }
    }

    @Override
    public void onCustomMessage(RemoteConnection.Message message) {

    }

    public void notifyOrientationChanged() {
        // get the orientation of the device
        int orientation = DisplayRotationProvider.getCurrentDisplayRotation(mContext);
        // Needs mRemoteConnection, which exists only after start() has connected.
        mRemoteConnection.sendScreenOrientation(orientation);
    }

    @Override
    public void onError(RemoteConnection.RemoteConnectionError error) {
        // ScreenUpdate and ScreenOrientation end the session; any other value leaves the switch
        // with no action.
        switch (error) {
            case ScreenUpdate:
                mLogger.d("Error sending screen update");
                stop();
                break;
            case ScreenOrientation:
                mLogger.d("Error sending screen orientation");
                stop();
                break;
        }
    }

    @Override
    public void onDrawTouchCommand(RemoteConnection.DrawTouchMessage message) {
        // Forwarded unchanged to the draw handler.
        mDrawOnScreenHandler.touchEvent(message);
    }

    @Override
    public void onDrawSettingsCommand(RemoteConnection.DrawSettingsMessage message) {
        // Passed on as parsed, which is null when the settings type is not one DrawSettingsMessage
        // recognises.
        mDrawOnScreenHandler.changeSettings(message);
    }

}
