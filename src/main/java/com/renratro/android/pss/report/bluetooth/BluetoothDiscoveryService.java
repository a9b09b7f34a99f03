/*
 * Builds one BluetoothDiscoveryDatabase row per discovery session from the actions that
 * BluetoothDiscoveryReceiver forwards. A started action saves the start time in PssReportAppPrefs
 * and inserts a new row keyed by it. A found action only raises a device counter in the prefs. A
 * finished action writes the end time, the paired addresses and that counter into the row looked
 * up by the saved start time. The prefs carry state between separate intents, so a session
 * completes only if its start was recorded.
 */
package com.renratro.android.pss.report.bluetooth;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.renratro.android.pss.report.PssReportAppPrefs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothDiscoveryService extends IntentService
{
    public BluetoothDiscoveryService()
    {
        super(BluetoothDiscoveryService.class.getSimpleName());
    }

    /**
     * The <= test lets a new session be inserted at 30, so up to 31 sessions are stored; past
     * that, every intent is ignored.
     */
    private static final int MAX_DISCOVERY_RECORDS = 30;

    @Override
    protected void onHandleIntent(Intent intent)
    {
        PssReportAppPrefs appPrefs = PssReportAppPrefs.getInstance(BluetoothDiscoveryService.this);
        int curDiscoveryCount = appPrefs.getBluetoothDiscoveryRecordsCount();
        if (curDiscoveryCount <= MAX_DISCOVERY_RECORDS)
        {
            BluetoothDiscoveryDatabase database = new BluetoothDiscoveryDatabase(this);
            try
            {
                // Read before storeBluetoothDiscoveryInfo can replace it, so on a started action
                // it still names the previous session; that row is ignored and a fresh one is
                // inserted.
                long startTime = appPrefs.getBluetoothDiscoveryStartTime();
                database.initiateLock();
                BluetoothDiscoveryDatabase.Row discoveryRow = database.getBluetoothDiscoveryInfo(startTime);
                String action = intent.getStringExtra("com.renratro.android.pss.extra.bluetooth.action");

                // With no row for the saved start time, only a started action does anything; found
                // or finished actions that arrive first are dropped, and their count is not
                // raised.
                if (discoveryRow == null || BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
                {
                    if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
                    {
                        discoveryRow = new BluetoothDiscoveryDatabase.Row();
                        storeBluetoothDiscoveryInfo(discoveryRow, intent);

                        database.insert(discoveryRow);
                        appPrefs.setBluetoothDiscoveryRecordsCount(++curDiscoveryCount);
                    }
                }
                else
                {
                    storeBluetoothDiscoveryInfo(discoveryRow, intent);

                    database.update(discoveryRow);
                }
            }
            finally
            {
                database.close();
            }
        }
    }

    private void storeBluetoothDiscoveryInfo(BluetoothDiscoveryDatabase.Row row, Intent intent)
    {
        String action = intent.getStringExtra("com.renratro.android.pss.extra.bluetooth.action");
        if (action != null)
        {
            PssReportAppPrefs appPrefs = PssReportAppPrefs.getInstance(BluetoothDiscoveryService.this);
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
            {
                long startTime = System.currentTimeMillis() / 1000L;
                appPrefs.setBluetoothDiscoveryStartTime(startTime);
                row.startTime = startTime;
                appPrefs.setBluetoothDiscoveryDeviceCount(0); //Reset the device count
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                String pairedDevices = getPairedDevices();
                long endTime = System.currentTimeMillis() / 1000L;
                // This is the count that found actions built up since the start. It is reset to
                // zero after use and again at the next start.
                int deviceFoundCount = appPrefs.getBluetoothDiscoveryDeviceCount();

                row.endTime = endTime;
                // With no bonded devices, getPairedDevices returns null and the column keeps its
                // earlier value.
                if (pairedDevices != null)
                {
                    row.pairedDevices = pairedDevices;
                }
                row.deviceCount = deviceFoundCount;

                appPrefs.setBluetoothDiscoveryDeviceCount(0);
            }
            else if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                appPrefs.setBluetoothDiscoveryDeviceCount(appPrefs.getBluetoothDiscoveryDeviceCount() + 1);
            }
        }
    }

    /**
     * Serialises the bonded devices' addresses as a JSON array such as ["A","B"], and returns null
     * when no device is bonded.
     */
    private String getPairedDevices()
    {
        String json = null;
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

        if (pairedDevices != null && !pairedDevices.isEmpty())
        {
            List<String> devices = new ArrayList<String>();
            for (BluetoothDevice bluetoothDevice : pairedDevices)
            {
                devices.add(bluetoothDevice.getAddress());
            }
            json = new Gson().toJson(devices);
        }
        return json;
    }
}
