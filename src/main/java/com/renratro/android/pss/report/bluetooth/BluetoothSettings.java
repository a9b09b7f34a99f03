/*
 * Mutable snapshot of Bluetooth state with paired and available device lists. The constructor
 * creates both lists empty, so AddPairedDevice can append without a null check, setting each added
 * device's connected flag.
 */
package com.renratro.android.pss.report.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class BluetoothSettings
{
    public boolean IsEnabled;
    public boolean IsDiscovering;
    public ArrayList<BluetoothDeviceInfo> PairedDevices;
    public ArrayList<BluetoothDeviceInfo> AvailableDevices;

    public BluetoothSettings()
    {
        this.AvailableDevices = new ArrayList<BluetoothDeviceInfo>();
        this.PairedDevices = new ArrayList<BluetoothDeviceInfo>();
    }

    public void AddPairedDevice(BluetoothDevice mDevice, boolean isConnected)
    {
        BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(mDevice, Short.MIN_VALUE);
        deviceInfo.connected = isConnected;
        PairedDevices.add(deviceInfo);
    }
}
