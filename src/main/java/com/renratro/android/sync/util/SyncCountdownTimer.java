/*
 * Shows a countdown that starts at 2:00 through a listener, one second less on each tick, and
 * sends a global ACTION_SYNC_COUNTDOWN_FINISHED broadcast when the timer ends.
 */
package com.renratro.android.sync.util;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.renratro.android.app.constants.AppConstants;

public class SyncCountdownTimer extends CountDownTimer {
    private final Context context;
    private final CountdownListener listener;
    private final int displayId;

    /**
     * The displayed time comes from these fields, not from millisUntilFinished. So it starts at
     * 2:00 whatever millisInFuture is, and it matches real time only when the interval is 1000 ms.
     */
    private int minutes;
    private int seconds;

    public interface CountdownListener {
        void showTime(int displayId, String time);
    }

    public SyncCountdownTimer(Context context, CountdownListener listener, long millisInFuture,
            long countDownInterval, int displayId) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.listener = listener;
        this.displayId = displayId;
        this.minutes = 2;
        this.seconds = 0;
    }

    @Override
    public void onFinish() {
        context.sendBroadcast(new Intent(AppConstants.ACTION_SYNC_COUNTDOWN_FINISHED));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Borrows a minute when seconds reach zero: 2:00 becomes 1:59, and 1:05 becomes 1:04.
        if (seconds == 0 && minutes > 0) {
            minutes -= 1;
            seconds = 59;
        } else {
            seconds -= 1;
        }

        // format as m:ss
        String time;
        // Pads seconds below ten, so minute 1 and second 5 show as 1:05.
        if (seconds < 10) {
            time = minutes + ":0" + seconds;
        } else {
            time = minutes + ":" + seconds;
        }
        listener.showTime(displayId, time);
    }
}
