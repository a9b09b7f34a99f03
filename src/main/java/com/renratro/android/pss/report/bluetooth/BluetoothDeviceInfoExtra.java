/*
 * Device record for stored per-device data, serialized with short JSON keys. It adds device type,
 * the pin-request value and lists of connect, disconnect, pair and unpair times to the base
 * fields.
 */
package com.renratro.android.pss.report.bluetooth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BluetoothDeviceInfoExtra extends BaseBluetoothDeviceInfo
{
	private final static long serialVersionUID = 6121837577573534676L;
	
	@SerializedName("DvcTyp")
	public int deviceType;

	@SerializedName("Times")
	public BluetoothTimes times;
	
	@SerializedName("PinReq")
	public int pinRequest;
	
	/**
	 * Serialized under the Times key; each list holds time values as strings.
	 */
	class BluetoothTimes implements Serializable
	{
		private final static long serialVersionUID = -9180130432671647131L;
		
		@SerializedName("Conn")
		public List<String> connected;
		
		@SerializedName("Disconn")
		public List<String> disconnected;
		
		@SerializedName("Pair")
		public List<String> paired;
		
		@SerializedName("UnPair")
		public List<String> unpaired;
	}
}
