/*
 * Exposes screen brightness as the "brightness" SettingController. The current state and the
 * change filter come from the BrightnessListenerService passed in, and setState writes the system
 * settings. setState turns the incoming state into BrightnessSettings through a Gson round trip,
 * so any object whose JSON has Brightness and IsAutoBrightness fields is accepted. A
 * SecurityException on a write makes setState return false.
 */
package com.renratro.android.pss.settingcontrollers.brightness;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.renratro.android.pss.settingcontrollers.SettingController;
import com.google.gson.Gson;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class BrightnessSettingController implements SettingController
{
    public static final String mSettingName = "brightness";    

    private BrightnessListenerService mBrightnessListenerService;
    
    public static final Logger mLogger = LoggerFactory.a(BrightnessSettingController.class);

    private Context mContext;

    public BrightnessSettingController(Context aContext, BrightnessListenerService aBrightnessListenerService)
    {
        mContext = aContext;
        mBrightnessListenerService = aBrightnessListenerService;
    }
    
    @Override
    public Object getState()
    {
        return mBrightnessListenerService.getCurrentSettings(mContext);
    }
    
    @Override
    public boolean setState(Object aState)
    {
        
        Gson gson = new Gson();
        // Serializing and then parsing accepts a BrightnessSettings, a map or another bean alike;
        // fields absent from the JSON stay 0 and false.
        BrightnessSettings settings = gson.fromJson(gson.toJson(aState), BrightnessSettings.class);
        
        ContentResolver cResolver = mContext.getContentResolver();

        // In auto mode only the mode is written, and the Brightness value in the state is ignored.
        if (settings.IsAutoBrightness)
        {
            try
            {
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
            catch (SecurityException e)
            {
                // A denied write is logged and setState returns false.
                mLogger.b("Application is not preloaded.  Permission to change brightness mode was denied", e);
                return false;
            }
        }
        else
        {
            int newBrightnessPercentage = settings.Brightness;
            
            // The value is clamped to 1..100 before conversion. For example, 0 becomes 1, which
            // converts to 1*255/100 = 2 device units, and 150 becomes 100, which gives 255.
            if (newBrightnessPercentage < 1)
            {
                newBrightnessPercentage = 1;
            }
            
            if (newBrightnessPercentage > 100)
            {
                newBrightnessPercentage = 100;
            }
            
            int newBrightnessValue = BrightnessSettings.convertToDeviceUnits(newBrightnessPercentage);
            
            try
            {
                // The mode is switched to manual before the level is written. If this first write
                // succeeds and the second throws, manual mode stays set and false is returned.
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, newBrightnessValue);
            }
            catch (SecurityException e)
            {
                mLogger.b("Application is not preloaded.  Permission to change brightness or brightness mode was denied", e);
                return false;
            }
           
        }
        
        return true;
    }
    
    @Override
    public IntentFilter getIntentFilter()
    {
        return new IntentFilter(mBrightnessListenerService.mBrightnessChangedIntent);
    }
    
    @Override
    public Object getStateFromIntent(Intent aIntent)
    {
        BrightnessSettings result = new BrightnessSettings();

        // Missing extras default to manual mode and 0; the keys match those the listener service
        // puts on its broadcast.
        result.IsAutoBrightness = aIntent.getBooleanExtra("IsAutoBrightness", false);
        result.Brightness = aIntent.getIntExtra("Brightness", 0);
        
        return result;
    }

    @Override
    public String getSettingName()
    {
        return mSettingName;
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public void close() throws IOException {}

}
