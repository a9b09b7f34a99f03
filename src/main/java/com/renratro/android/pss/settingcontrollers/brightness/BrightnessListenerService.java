/*
 * Polls the system brightness level and brightness mode every 5000 ms on a java.util.Timer. When
 * either differs from the last seen pair, it broadcasts mBrightnessChangedIntent with a
 * "Brightness" extra in percent and an "IsAutoBrightness" extra. register starts polling at once
 * and unregister cancels it. getCurrentSettings reads both settings and is also used by
 * BrightnessSettingController.
 */
package com.renratro.android.pss.settingcontrollers.brightness;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BrightnessListenerService
{
    public final String mBrightnessChangedIntent = "com.renratro.android.fusion.Brightness_Changed";
    
    /**
     * Starts at Brightness 0 in manual mode, so the first poll broadcasts unless the device reads
     * exactly those values.
     */
    private BrightnessSettings mLastState = new BrightnessSettings();
    private Timer mTimer;
    
    public void unregister()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
        }
        mTimer = null;
    }
    
    public void register(final Context aContext)
    {
        mTimer = new Timer();
        // The task runs on the Timer's own thread rather than the caller's, with its first run
        // scheduled for the current time.
        mTimer.schedule(new TimerTask()
        {
            
            @Override
            public void run()
            {
                BrightnessSettings currentSettings = getCurrentSettings(aContext);
                if (mLastState.Brightness != currentSettings.Brightness || mLastState.IsAutoBrightness != currentSettings.IsAutoBrightness)
                {
                    Intent intent = new Intent(mBrightnessChangedIntent);
                    intent.putExtra("Brightness", currentSettings.Brightness);
                    intent.putExtra("IsAutoBrightness", currentSettings.IsAutoBrightness);
                    
                    aContext.sendBroadcast(intent);

                    // The last state is saved only after a broadcast, so an unchanged reading
                    // sends nothing.
                    mLastState.Brightness = currentSettings.Brightness;
                    mLastState.IsAutoBrightness = currentSettings.IsAutoBrightness;
                }
            }
        }, new Date(), 5000);
    }
    
    public BrightnessSettings getCurrentSettings(Context context)
    {
        BrightnessSettings bs = new BrightnessSettings();
        
        ContentResolver cResolver = context.getContentResolver();

        // A missing setting is ignored and leaves the field at its default: false for auto mode
        // and 0 for brightness.
        try
        {
            bs.IsAutoBrightness = (Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
        catch (Settings.SettingNotFoundException snfe)
        {
        }

        try
        {
            bs.Brightness = BrightnessSettings.convertToPercentage(Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS));
        }
        catch (Settings.SettingNotFoundException snfe)
        {
        }

        return bs;
    }
}
