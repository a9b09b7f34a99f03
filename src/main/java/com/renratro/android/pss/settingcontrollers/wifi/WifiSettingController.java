/*
 * On/off Wi-Fi setting controller, registered under the name "wifi" and backed by the system
 * WifiManager. getState and setState use a plain Boolean, and getStateFromIntent turns
 * WIFI_STATE_CHANGED broadcasts into the same Boolean. The advanced controller subclasses it and
 * reuses mWifiManager, the intent filter and the intent parsing.
 */
package com.renratro.android.pss.settingcontrollers.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.renratro.android.pss.settingcontrollers.SettingController;

import java.io.IOException;

public class WifiSettingController implements SettingController
{
    public static final String mSettingName = "wifi";
    /**
     * Protected so that the subclass can query scans and connection info through the same manager.
     */
    protected final WifiManager mWifiManager;
    private Context mContext;
    
    public WifiSettingController(Context context)
    {
        mContext = context;
        // Looked up once per controller instance in the constructor.
        mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public Object getState()
    {
        // Only WIFI_STATE_ENABLED gives true; transitional and unknown states report false.
        return mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    @Override
    public boolean setState(Object state)
    {
        // state must be a Boolean: another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        return mWifiManager.setWifiEnabled((Boolean)state);
    }

    @Override
    public IntentFilter getIntentFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        
        return intentFilter;
    }

    @Override
    public Object getStateFromIntent(Intent intent)
    {
        Object state = null;
        String action = intent.getAction();
        
        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
        {
            // The -1 default, used when the extra is missing, matches neither state, so the result
            // stays null.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            // Enabling and disabling states are dropped, so listeners see only settled on/off
            // values and null otherwise.
            if(wifiState == WifiManager.WIFI_STATE_ENABLED || 
               wifiState == WifiManager.WIFI_STATE_DISABLED)
            {
                state = (wifiState == WifiManager.WIFI_STATE_ENABLED);
            }
        }
        
        return state;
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
    public void close() throws IOException {
        // NOOP
    }

}
