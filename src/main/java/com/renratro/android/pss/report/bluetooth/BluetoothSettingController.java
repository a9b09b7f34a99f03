/*
 * Exposes the on/off state of the device's Bluetooth adapter as a setting: it reads the state,
 * switches it and decodes adapter state-change broadcasts. Every read and write is gated by
 * isAvailable, which checks once whether the app holds the BLUETOOTH permission and caches the
 * answer for the life of the object.
 */
package com.renratro.android.pss.report.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.renratro.android.pss.settingcontrollers.SettingController;

import java.io.IOException;

public class BluetoothSettingController implements SettingController
{
    /**
     * The same key serves as the report key and for the report configuration lookup.
     */
    public static final String mSettingName = "bluetooth";

    private Boolean mIsAvailable;

    protected Context mContext;

    public BluetoothSettingController(Context context)
    {
        mContext = context;
    }

    /**
     * Returns null when unavailable, false when there is no adapter or it is off, and true
     * otherwise.
     */
    @Override
    public Object getState()
    {
        Object output = null;
        if (isAvailable())
        {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            output = adapter != null
                    && adapter.isEnabled();
        }
        return output;
    }

    @Override
    public boolean setState(Object value)
    {
        boolean result = false;
        if (isAvailable())
        {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && value != null)
            {
                // value must be a Boolean. The result is what enable or disable returns, which
                // reports that the change has started, not that it has finished.
                result = (boolean) value ? adapter.enable() : adapter.disable();
            }
        }
        return result;
    }

    @Override
    public IntentFilter getIntentFilter()
    {
        return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    public Object getStateFromIntent(Intent intent)
    {
        Object output = null;
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()))
        {
            int extra_state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            // Transitional states such as turning on or off, and a missing extra read as -1, give
            // null, so only settled states are reported.
            if (extra_state == BluetoothAdapter.STATE_ON || extra_state == BluetoothAdapter.STATE_OFF)
            {
                output = extra_state == BluetoothAdapter.STATE_ON;
            }
        }
        return output;
    }

    @Override
    public String getSettingName()
    {
        return mSettingName;
    }

    @Override
    public boolean isAvailable()
    {
        // The answer is cached after the first check, so a permission change during the object's
        // life is not seen.
        if (mIsAvailable == null)
        {
            mIsAvailable =
                    mContext.getPackageManager().checkPermission(Manifest.permission.BLUETOOTH, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
        return mIsAvailable;
    }

    @Override
    public void close() throws IOException
    {

    }
}
