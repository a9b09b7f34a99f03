/*
 * Builds one BluetoothReport per run and returns it as a single-element list. The report holds the
 * adapter settings (with discovery history when allowed), the discovered and paired devices, and
 * the extra stored per-device records.
 */
package com.renratro.android.pss.report.bluetooth;

import android.content.Context;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDataCollector extends DataCollectorBase
{
	public BluetoothDataCollector(Context context)
	{
		super(context);
	}
	
	@Override
	public List<SharedEntity> collect()
	{
		BluetoothDataRetriever collectManager = new BluetoothDataRetriever();
		BluetoothReport result = new BluetoothReport();
		
		result.BluetoothSettings = collectManager.retrieveSettingsExtra(result, mContext);
		
		List<BluetoothDeviceInfo> devices = collectManager.retrieveDevices(mContext);
		// An empty list leaves the report field unset instead of assigning an empty list; the same
		// applies to BTD below.
		if (!devices.isEmpty())
		{
			result.Devices = devices;
		}

		List<BluetoothDeviceInfoExtra> bluetoothDevices = collectManager.retrieveBluetoothDevices(result, mContext);
		if(!bluetoothDevices.isEmpty())
		{
			result.BTD = bluetoothDevices;
		}
		
		List<SharedEntity> sharedEntities = new ArrayList<SharedEntity>(1);
		sharedEntities.add(result);
		
		return sharedEntities;
	}
}
