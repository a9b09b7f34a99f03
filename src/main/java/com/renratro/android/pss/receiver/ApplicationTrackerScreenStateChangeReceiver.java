/*
 * Starts the active application tracker service when the screen turns on and stops it when the
 * screen turns off, so the tracker runs during screen-on periods.
 */
package com.renratro.android.pss.receiver;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.trackers.ActiveApplicationTrackerService;

public class ApplicationTrackerScreenStateChangeReceiver extends ScreenStateChangeReceiver
{
    @Override
    protected void onScreenOn(Context context)
    {
        Intent intent = new Intent(context, ActiveApplicationTrackerService.class);
        context.startService(intent);
    }

    @Override
    protected void onScreenOff(Context context)
    {
        Intent intent = new Intent(context, ActiveApplicationTrackerService.class);
        context.stopService(intent);
    }
}
