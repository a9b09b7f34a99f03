package com.renratro.android.pss.remote.access.drawonscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.renratro.android.pss.remote.access.RemoteConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the supporter's strokes in an overlay window above the screen being shared.
 */
public class DrawHandler {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Path> mPaths = new ArrayList<>();
    private final List<Paint> mPaints = new ArrayList<>();
    private int mColor = Color.RED;
    private DrawView mView;

    public DrawHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    public void start() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    return;
                }
                mView = new DrawView(mContext);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).addView(mView, params);
            }
        });
    }

    public void stop() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).removeView(mView);
                    mView = null;
                }
            }
        });
    }

    public void touchEvent(final RemoteConnection.DrawTouchMessage message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message.touchType == RemoteConnection.DrawTouchMessage.DRAWTOUCHMESSAGE_TOUCH_TYPE_START || mPaths.isEmpty()) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(mColor);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(8);
                    Path path = new Path();
                    path.moveTo(message.x, message.y);
                    mPaths.add(path);
                    mPaints.add(paint);
                } else {
                    mPaths.get(mPaths.size() - 1).lineTo(message.x, message.y);
                }
                invalidate();
            }
        });
    }

    public void changeSettings(final RemoteConnection.DrawSettingsMessage message) {
        if (message == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message instanceof RemoteConnection.DrawSettingsMessage.DrawClearMessage) {
                    mPaths.clear();
                    mPaints.clear();
                } else if (message instanceof RemoteConnection.DrawSettingsMessage.ChangeDrawColorMessage) {
                    mColor = ((RemoteConnection.DrawSettingsMessage.ChangeDrawColorMessage) message).color;
                }
                invalidate();
            }
        });
    }

    private void invalidate() {
        if (mView != null) {
            mView.invalidate();
        }
    }

    private class DrawView extends View {
        DrawView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < mPaths.size(); i++) {
                canvas.drawPath(mPaths.get(i), mPaints.get(i));
            }
        }
    }
}
