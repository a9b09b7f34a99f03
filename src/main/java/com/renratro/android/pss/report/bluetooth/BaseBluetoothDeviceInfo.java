/*
 * Base for serializable Bluetooth device records. The device constructor copies the hardware
 * address into id and uses a fixed label when the name is null or empty. It takes the major class
 * and full class codes from the device's Bluetooth class when one is reported.
 */
package com.renratro.android.pss.report.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class BaseBluetoothDeviceInfo implements Serializable
{
	@SerializedName("Id")
	public String id;
	
	@SerializedName("Name")
	public String name;
	
	@SerializedName("DvcCatg")
	public int deviceCategory;
	
	@SerializedName("DvcSubCatg")
	public int deviceSubCategory;
	
	public BaseBluetoothDeviceInfo()
	{
	}
	
	public BaseBluetoothDeviceInfo(BluetoothDevice device)
	{
		id = device.getAddress();
		name = Strings.isNullOrEmpty(device.getName()) ? "Unnamed device" : device.getName();
		
		BluetoothClass btClass = device.getBluetoothClass();
		// Without a Bluetooth class, both codes keep their default of 0.
		if (btClass != null)
		{
			deviceCategory = btClass.getMajorDeviceClass();
			deviceSubCategory = btClass.getDeviceClass();
		}
	}
}
