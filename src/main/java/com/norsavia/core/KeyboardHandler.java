package com.norsavia.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.norsavia.secureinput.widget.KeyboardView;

/**
 * Delayed work of the KeyboardView: 1 shows the preview of key arg1, 2 hides the preview, 3
 * repeats the pressed key while it is held, 4 is the long press of the event in obj.
 */
public class KeyboardHandler extends Handler {
    private static final int REPEAT_INTERVAL = 50;
    private final KeyboardView view;

    public KeyboardHandler(KeyboardView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                KeyboardView.showPreview(view, msg.arg1);
                break;
            case 2:
                KeyboardView.getPreviewText(view).setVisibility(View.INVISIBLE);
                break;
            case 3:
                if (KeyboardView.commitPendingKey(view)) {
                    sendMessageDelayed(obtainMessage(3), REPEAT_INTERVAL);
                }
                break;
            case 4:
                KeyboardView.handlePressedKey(view, (MotionEvent) msg.obj);
                break;
        }
    }
}
