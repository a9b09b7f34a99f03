/*
 * Holds a Bluetooth adapter snapshot as a serializable object. Its fields carry fixed JSON names
 * through Gson's SerializedName, so renaming a Java field does not change the serialized form.
 */
package com.renratro.android.pss.report.bluetooth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BluetoothSettingsExtra implements Serializable {

	private static final long serialVersionUID = -876744395010302988L;

	@SerializedName("Mac")
	public String mac;
	@SerializedName("Name")
	public String name;
	@SerializedName("State")
	public int state;
	@SerializedName("ScanMode")
	public int scanMode;
	@SerializedName("LstDisc")
	public List<BluetoothDiscovery> lastDiscovery; // List of discovery data

	/**
	 * Inner, non-static class. Each instance records one discovery run: its start and end times as
	 * strings, a device count and the paired devices.
	 */
	class BluetoothDiscovery implements Serializable {
		private static final long serialVersionUID = 4084130409059267989L;

		@SerializedName("StartTime")
		public String startTime;
		@SerializedName("EndTime")
		public String endTime;
		@SerializedName("NoofDevicesDisc")
		public int noOfDevicesDiscovered;
		@SerializedName("PairedDevices")
		public List<String> pairedDevices;
	}
}
