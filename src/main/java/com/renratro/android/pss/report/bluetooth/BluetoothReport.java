/*
 * Report entity sent to the android-bluetooth listener path, holding the current Bluetooth
 * settings, per-device history and device lists. addBlueToothDeviceInfo turns a
 * BluetoothDevicesDatabase row into a BluetoothDeviceInfoExtra. addBlueToothDiscoveryInfo appends
 * a completed BluetoothDiscoveryDatabase session to the settings' last-discovery list. Both decode
 * the JSON and epoch-second values the services store and turn the times into UTC text through
 * getTime.
 */
package com.renratro.android.pss.report.bluetooth;

import com.renratro.android.pss.datacollection.SharedEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BluetoothReport extends SharedEntity
{
    private static final long serialVersionUID = -5204710605665785257L;

    public BluetoothSettingsExtra BluetoothSettings;
    public List<BluetoothDeviceInfoExtra> BTD;
    public List<BluetoothDeviceInfo> Devices;

    @Override
    public String getListenerUrlPath()
    {
        return "android-bluetooth";
    }

    @Override
    public String getKey()
    {
        // Uses the same name as the setting controller and the report configuration lookup in the
        // receiver.
        return BluetoothSettingController.mSettingName;
    }

    /**
     * Returns null for a null row. A deviceType or pairingPinReq of -1 leaves that output field at
     * its default. Each time list is filled only when its stored JSON is non-empty, so a device
     * without events keeps null lists inside a non-null times object.
     */
    public BluetoothDeviceInfoExtra addBlueToothDeviceInfo(BluetoothDevicesDatabase.Row row)
    {
        BluetoothDeviceInfoExtra deviceInfo = null;

        if (row != null)
        {
            deviceInfo = new BluetoothDeviceInfoExtra();

            deviceInfo.id = row.address;
            deviceInfo.name = row.name;
            if (row.deviceType != -1)
            {
                deviceInfo.deviceType = row.deviceType;
            }
            deviceInfo.deviceCategory = row.majorDeviceClass;
            deviceInfo.deviceSubCategory = row.deviceClass;
            if (row.pairingPinReq != -1)
            {
                deviceInfo.pinRequest = row.pairingPinReq;
            }
            if (deviceInfo.times == null)
            {
                deviceInfo.times = deviceInfo.new BluetoothTimes();
            }
            if (!(row.connectedTimes == null || row.connectedTimes.isEmpty()))
            {
                if (deviceInfo.times.connected == null)
                {
                    deviceInfo.times.connected = new ArrayList<String>();
                }
                deviceInfo.times.connected = getUtcTimes(row.connectedTimes);
            }
            if (!(row.disconnectedTimes == null || row.disconnectedTimes.isEmpty()))
            {
                if (deviceInfo.times.disconnected == null)
                {
                    deviceInfo.times.disconnected = new ArrayList<String>();
                }
                deviceInfo.times.disconnected = getUtcTimes(row.disconnectedTimes);
            }
            if (!(row.pairedTimes == null || row.pairedTimes.isEmpty()))
            {
                if (deviceInfo.times.paired == null)
                {
                    deviceInfo.times.paired = new ArrayList<String>();
                }
                deviceInfo.times.paired = getUtcTimes(row.pairedTimes);
            }
            if (!(row.unpairedTimes == null || row.unpairedTimes.isEmpty()))
            {
                if (deviceInfo.times.unpaired == null)
                {
                    deviceInfo.times.unpaired = new ArrayList<String>();
                }
                deviceInfo.times.unpaired = getUtcTimes(row.unpairedTimes);
            }
        }
        return deviceInfo;
    }

    public void addBlueToothDiscoveryInfo(BluetoothSettingsExtra settings, BluetoothDiscoveryDatabase.Row row)
    {
        // Sessions without a start or an end are skipped, such as one whose finish never arrived
        // and still has endTime 0.
        if (!(settings == null || row == null || row.startTime == 0 || row.endTime == 0))
        {
            BluetoothSettingsExtra.BluetoothDiscovery discovery = settings.new BluetoothDiscovery();

            discovery.startTime = getTime(row.startTime);
            discovery.endTime = getTime(row.endTime);

            if (row.pairedDevices != null)
            {
                final Gson gson = new Gson();
                Type gsonType = new TypeToken<ArrayList<String>>()
                {
                }.getType();

                // The discovery service stores this as a JSON array of addresses.
                List<String> pairedDevices = gson.fromJson(row.pairedDevices, gsonType);
                discovery.pairedDevices = pairedDevices;
            }

            discovery.noOfDevicesDiscovered = row.deviceCount;

            // Nothing is added when the settings list is null; this method does not create the
            // list.
            if (settings.lastDiscovery != null)
            {
                settings.lastDiscovery.add(discovery);
            }
        }
    }

    /**
     * Multiplies seconds by 1000 for Date, so the milliseconds always print as .000; 90 becomes
     * 90000 ms. A new SimpleDateFormat is built on every call, so no instance is shared between
     * threads.
     */
    private String getTime(long timeInSeconds)
    {
        Date date = new Date(timeInSeconds * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    /**
     * Parses a JSON array of epoch seconds and maps each entry to getTime text in the same order;
     * "[90,150]" gives two strings 60 seconds apart.
     */
    private List<String> getUtcTimes(String timesJson)
    {
        final Gson gson = new Gson();
        Type gsonType = new TypeToken<ArrayList<Long>>()
        {
        }.getType();

        List<Long> items = gson.fromJson(timesJson, gsonType);

        List<String> times = new ArrayList<String>();

        for (Long item : items)
        {
            times.add(getTime(item));
        }

        return times;
    }
}
