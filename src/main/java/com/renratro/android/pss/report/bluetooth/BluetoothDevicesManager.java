/*
 * Keeps a list of connected Bluetooth device addresses in a private app file and announces each
 * change with a broadcast. deviceConnected and deviceDisconnected read the list through
 * getConnectedDevices, edit a copy, write it back with saveStorageContent and send the change
 * intent, but only when the list really changes. The file holds one comma-joined string written
 * with writeUTF, so every change rewrites the whole list. getPairedDevices reads the bonded set
 * from the default adapter and does not use the file.
 */
package com.renratro.android.pss.report.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class BluetoothDevicesManager
{
    /**
     * Action of the broadcast sent after every change to the stored list; the intent carries no
     * extras.
     */
    public static final String mBluetoothConnectedDevicesChangedIntent = "com.renratro.android.fusion.bluetoothconnecteddeviceschanged";
    private static final String mBluetoothConnectedDevicesStorageFileName = "bluetoothconnecteddevicesstorage";

    private Context mContext;

    public BluetoothDevicesManager(Context context)
    {
        mContext = context;
    }

    /**
     * Matches by reference or by equals, so a null target matches only a null element; it stops at
     * the first hit and returns false for an empty array.
     */
    public static <T> boolean contains(T[] arr, T targetValue)
    {
        boolean result = false;
        int length = arr.length;

        for (int i = 0; i < length; ++i)
        {
            T element = arr[i];
            if (element == targetValue || targetValue != null && targetValue.equals(element))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean IsConnected(String[] connectedDevices, String deviceId)
    {
        return contains(connectedDevices, deviceId);
    }

    /**
     * With no stored file, readStorageContent gives an empty string, and split turns that into a
     * one-element array holding "".
     */
    public String[] getConnectedDevices()
    {
        String storedContent;

        storedContent = readStorageContent();

        if (storedContent == null)
        {
            return new String[0];
        }

        return storedContent.split(",");
    }

    public void deviceConnected(BluetoothDevice mDevice)
    {
        String[] devices = getConnectedDevices();
        String currentDevice = mDevice.getAddress();
        // Skipping known addresses keeps each address in the file at most once and sends no
        // broadcast when nothing changes.
        if (!contains(devices, currentDevice))
        {
            ArrayList<String> newDevices = new ArrayList<String>(Arrays.asList(devices));
            newDevices.add(currentDevice);
            saveStorageContent(newDevices);
            mContext.sendBroadcast(new Intent(mBluetoothConnectedDevicesChangedIntent));
        }
    }

    public void deviceDisconnected(BluetoothDevice mDevice)
    {
        String[] devices = getConnectedDevices();
        String currentDevice = mDevice.getAddress();
        if (contains(devices, currentDevice))
        {
            ArrayList<String> newDevices = new ArrayList<String>(Arrays.asList(devices));
            // remove(Object) drops only the first equal entry.
            newDevices.remove(currentDevice);
            saveStorageContent(newDevices);
            mContext.sendBroadcast(new Intent(mBluetoothConnectedDevicesChangedIntent));
        }
    }

    public Set<BluetoothDevice> getPairedDevices()
    {
        Set<BluetoothDevice> pairedDevices = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
        {
            pairedDevices = new HashSet<BluetoothDevice>();
        }
        else
        {
            pairedDevices = adapter.getBondedDevices();
        }

        return pairedDevices;
    }

    private void saveStorageContent(ArrayList<String> storageKeys)
    {
        // Drops empty and null entries, such as the "" from an empty file, so the join writes no
        // stray separators; ["", "A", "B"] is saved as "A,B".
        storageKeys.removeAll(Arrays.asList("", null));
        String fileContent = StringUtils.join(storageKeys, ",");

        FileOutputStream fos;
        DataOutputStream dos;
        try
        {
            // MODE_PRIVATE replaces the file, so it always holds the complete list. Any failure is
            // swallowed, including writeUTF rejecting text longer than 65535 encoded bytes.
            fos = mContext.openFileOutput(mBluetoothConnectedDevicesStorageFileName, Context.MODE_PRIVATE);
            dos = new DataOutputStream(fos);
            dos.writeUTF(fileContent);
            dos.close();
            fos.close();
        }
        catch (Exception e)
        {
        }
    }

    private String readStorageContent()
    {
        String storage = null;
        FileInputStream fis;
        DataInputStream dis;
        try
        {
            fis = mContext.openFileInput(mBluetoothConnectedDevicesStorageFileName);
            dis = new DataInputStream(fis);
            storage = dis.readUTF();
            dis.close();
            fis.close();
        }
        catch (Exception e)
        {
        }

        // A missing file and a read error both end here as an empty string.
        return storage == null ? "" : storage;
    }
}
