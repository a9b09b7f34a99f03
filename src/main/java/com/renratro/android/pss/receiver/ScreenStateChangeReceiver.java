/*
 * Base receiver that routes screen-off broadcasts to onScreenOff and screen-on broadcasts to
 * onScreenOn, leaving subclasses to decide what each transition does. User-present and any other
 * actions cause no call.
 */
package com.renratro.android.pss.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ScreenStateChangeReceiver extends BroadcastReceiver
{
    public ScreenStateChangeReceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // equals is called on the intent's action, so the action is assumed non-null.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            this.onScreenOff(context);
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
            this.onScreenOn(context);
        }
        else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
        {
            // ignored
        }
    }

    protected abstract void onScreenOff(Context context);
    protected abstract void onScreenOn(Context context);
}
