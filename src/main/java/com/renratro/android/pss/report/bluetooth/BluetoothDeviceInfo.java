/*
 * Device record built from discovery or paired-device listing. It adds the signal strength, fixed
 * at construction, and a connection flag to the base fields.
 */
package com.renratro.android.pss.report.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.google.gson.annotations.SerializedName;

public class BluetoothDeviceInfo extends BaseBluetoothDeviceInfo
{
	private final static long serialVersionUID = 2283579838550111052L;
	
	@SerializedName("RSSI")
	public final short rssi;
	
	@SerializedName("IsConnected")
	public boolean connected;
	
	public BluetoothDeviceInfo(BluetoothDevice device, short rssi)
	{
		super(device);
		
		this.rssi = rssi;
	}
}
