/*
 * Records Bluetooth history per device in BluetoothDevicesDatabase, with one row per device
 * address. Each intent carries a device, an action and, for some actions, a bond-state or
 * pairing-variant extra. onHandleIntent looks the device up under the database lock, fills a new
 * or existing row through storeBluetoothDeviceInfo, then inserts or updates it. The number of
 * inserted rows is kept in PssReportAppPrefs and caps how many devices are tracked. Event times
 * are JSON arrays that addTime extends by one entry per event.
 */
package com.renratro.android.pss.report.bluetooth;

import android.app.IntentService;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renratro.android.pss.report.PssReportAppPrefs;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BluetoothDevicesService extends IntentService
{
    public BluetoothDevicesService()
    {
        super(BluetoothDevicesService.class.getSimpleName());
    }

    /**
     * The test below is <=, so a new device is still inserted when the count is 30 and the count
     * can reach 31.
     */
    private static final int MAX_DEVICE_RECORDS = 30;

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Context context = getApplicationContext();

        PssReportAppPrefs appPrefs = PssReportAppPrefs.getInstance(BluetoothDevicesService.this);
        int curDevCount = appPrefs.getBluetoothDeviceRecordsCount();
        // Past the limit, updates to known devices are skipped too, because the whole lookup sits
        // inside this check.
        if (curDevCount <= MAX_DEVICE_RECORDS)
        {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra("com.renratro.android.pss.extra.bluetooth.device");
            if (bluetoothDevice != null)
            {
                BluetoothDevicesDatabase database = new BluetoothDevicesDatabase(context);
                try
                {
                    database.initiateLock();
                    BluetoothDevicesDatabase.Row existingRow = database.getBluetoothDeviceInfo(bluetoothDevice.getAddress());
                    if (existingRow == null)
                    {
                        BluetoothDevicesDatabase.Row row = new BluetoothDevicesDatabase.Row();
                        storeBluetoothDeviceInfo(row, bluetoothDevice, intent);

                        database.insert(row);
                        // Only inserts raise the count; updating an existing address leaves it
                        // unchanged.
                        appPrefs.setBluetoothDeviceRecordsCount(curDevCount + 1);
                    }
                    else
                    {
                        storeBluetoothDeviceInfo(existingRow, bluetoothDevice, intent);

                        database.update(existingRow);
                    }
                }
                finally
                {
                    database.close();
                }
            }
        }
    }

    /**
     * Rewrites address, name and type on every call, but keeps the earlier class fields when the
     * device reports no class. Only the time list that matches the action grows; other actions
     * still refresh the identity fields.
     */
    private void storeBluetoothDeviceInfo(BluetoothDevicesDatabase.Row row, BluetoothDevice bluetoothDevice, Intent intent)
    {
        String action = intent.getStringExtra("com.renratro.android.pss.extra.bluetooth.action");
        row.address = bluetoothDevice.getAddress();
        row.name = Strings.isNullOrEmpty(bluetoothDevice.getName()) ? "Unnamed device" : bluetoothDevice.getName();
        // getType needs API 18 (JELLY_BEAN_MR2); older systems store -1, which BluetoothReport
        // treats as unset.
        row.deviceType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? bluetoothDevice.getType() : -1;
        BluetoothClass bluetoothclz = bluetoothDevice.getBluetoothClass();

        if (bluetoothclz != null)
        {
            row.deviceClass = bluetoothclz.getDeviceClass();
            row.majorDeviceClass = bluetoothclz.getMajorDeviceClass();
        }
        if (action != null)
        {
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
            {
                row.connectedTimes = addTime(row.connectedTimes);
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
            {
                row.disconnectedTimes = addTime(row.disconnectedTimes);
            }
            else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
            {
                // Bond states other than bonded or none, such as bonding, record no time.
                int state = intent.getIntExtra("com.renratro.android.pss.extra.bluetooth.pairedstate", -1);
                if (state == BluetoothDevice.BOND_BONDED)
                {
                    row.pairedTimes = addTime(row.pairedTimes);
                }
                else if (state == BluetoothDevice.BOND_NONE)
                {
                    row.unpairedTimes = addTime(row.unpairedTimes);
                }
            }
            else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action))
            {
                int variant = intent.getIntExtra("com.renratro.android.pss.extra.bluetooth.pairingvariant", -1);
                // Other variants, or a missing extra read as -1, leave the stored value unchanged.
                if (variant == BluetoothDevice.PAIRING_VARIANT_PIN || variant == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION)
                {
                    row.pairingPinReq = variant;
                }
            }
        }
    }

    /**
     * Parses the stored array, appends the current time in whole seconds and serialises the
     * result; a null input starts a new array. A clock reading of 250000 ms is added as 250.
     */
    private String addTime(String timesJson)
    {
        final Gson gson = new Gson();
        Type gsonType = new TypeToken<ArrayList<String>>()
        {
        }.getType();

        ArrayList<Long> items = null;
        if (timesJson == null)
        {
            items = new ArrayList<Long>();
        }
        else
        {
            items = gson.fromJson(timesJson, gsonType);
        }

        items.add(System.currentTimeMillis() / 1000L);

        return gson.toJson(items);
    }
}
