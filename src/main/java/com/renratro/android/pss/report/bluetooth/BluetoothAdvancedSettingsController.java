/*
 * Extends the plain Bluetooth on/off setting into a BluetoothSettings state that lists paired
 * devices and devices found by discovery. Both getState and getStateFromIntent build this state.
 * When discovery is not already running, they register the inner receiver for found-device and
 * discovery-started broadcasts and start a scan, so results arrive later in the receiver's map.
 * Later intents, such as discovery finishing, read that map. close unregisters the receiver once
 * discovery has registered it.
 */
package com.renratro.android.pss.report.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class BluetoothAdvancedSettingsController extends BluetoothSettingController
{
	public final static String mSettingName = "bluetoothAdvanced";
	
	/**
	 * Caches the BLUETOOTH_ADMIN permission check; it stays null until isAvailable first runs.
	 */
	private Boolean mIsAvailable;
	/**
	 * Lives as long as the controller, so later intents can read the devices found by an earlier
	 * scan.
	 */
	private ActionFoundReceiver mActionFoundReceiver = new ActionFoundReceiver();
	private boolean mIsReceiverRegistered = false;

	public BluetoothAdvancedSettingsController(Context context)
	{
		super(context);
	}

	@Override
	public Object getState()
	{
		Boolean isEnabled = (Boolean) super.getState();
		// A null from the base class means the enabled flag could not be read. It is passed on as
		// null rather than as an empty state.
		if (isEnabled == null)
		{
			return null;
		}

		BluetoothSettings state = new BluetoothSettings();
		// When Bluetooth is disabled or the permission is missing, the state keeps the values it
		// was constructed with.
		if (isEnabled && isAvailable())
		{
			state.IsEnabled = true;

			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			DiscoverDevices(bluetoothAdapter);
			FillPairedDevices(state);
		}

		return state;
	}

	@Override
	public boolean setState(Object state)
	{
		// Round-trips through JSON so any object with matching field names maps onto
		// BluetoothSettings. Only IsEnabled is then applied.
		final BluetoothSettings bluetoothState = new Gson().fromJson(new Gson().toJson(state),
				BluetoothSettings.class);
		return bluetoothState != null && super.setState(bluetoothState.IsEnabled);
	}

	@Override
	public IntentFilter getIntentFilter()
	{
		IntentFilter filter = super.getIntentFilter();
		// Besides the base class's actions, discovery finishing and the connected-devices-changed
		// broadcast also produce a fresh state.
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction("com.renratro.android.fusion.bluetoothconnecteddeviceschanged");
		return filter;
	}

	@Override
	public Object getStateFromIntent(Intent intent)
	{
		String action = intent.getAction();

		// A non-null base result means the on/off state changed, so a scan is started to refresh
		// devices. The other two actions only report what has already been collected.
		Boolean bluetoothState = (Boolean) super.getStateFromIntent(intent);
		if (bluetoothState != null)
		{
			return createBluetoothSettings(true);
		}
		else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
		{
			return createBluetoothSettings(false);
		}
		else if ("com.renratro.android.fusion.bluetoothconnecteddeviceschanged".equals(action))
		{
			return createBluetoothSettings(false);
		}

		return null;
	}

	private BluetoothSettings createBluetoothSettings(boolean discoverDevices)
	{
		BluetoothSettings state = new BluetoothSettings();
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (bluetoothAdapter != null && isAvailable())
		{
			state.IsEnabled = bluetoothAdapter.isEnabled();

			if (state.IsEnabled)
			{
				// The values view belongs to the map object current at this point. A later
				// discovery-started broadcast swaps in a new map, leaving this view on the earlier
				// results.
				Collection<BluetoothDeviceInfo> availableDevices = mActionFoundReceiver.DeviceList.values();

				if (discoverDevices)
				{
					DiscoverDevices(bluetoothAdapter);
				}
				
				state.IsDiscovering = bluetoothAdapter.isDiscovering();

				// Fill paired devices
				FillPairedDevices(state);

				// Fill discovered devices
				for (BluetoothDeviceInfo info : availableDevices)
				{
					state.AvailableDevices.add(info);
				}
			}
		}

		return state;
	}

	@Override
	public String getSettingName()
	{
		return mSettingName;
	}

	@Override
	public boolean isAvailable()
	{
		if (mIsAvailable == null)
		{
			// Computed once per controller instance, so a permission granted later is not seen by
			// this instance.
			mIsAvailable = (mContext).getPackageManager().checkPermission(Manifest.permission.BLUETOOTH_ADMIN,
					mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		}

		return mIsAvailable;
	}

	@Override
	public void close() throws IOException
	{
		// Unregistering a receiver that was never registered throws, so this runs only after
		// DiscoverDevices has registered it.
		if (mIsReceiverRegistered)
		{
			mContext.unregisterReceiver(mActionFoundReceiver);
			mIsReceiverRegistered = false;
		}
	}

	private void DiscoverDevices(BluetoothAdapter bluetoothAdapter)
	{
		// Does nothing while a scan is running, so an ongoing discovery keeps accumulating its
		// results.
		if (!bluetoothAdapter.isDiscovering())
		{
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

			// The receiver is registered before startDiscovery so the started and found broadcasts
			// are not missed.
			mContext.registerReceiver(mActionFoundReceiver, filter);
			mIsReceiverRegistered = true;
			bluetoothAdapter.startDiscovery();
		}
	}

	private void FillPairedDevices(BluetoothSettings state)
	{
		BluetoothDevicesManager devMgr = new BluetoothDevicesManager(mContext);
		Set<BluetoothDevice> devices = devMgr.getPairedDevices();
		String[] connectedDevices = devMgr.getConnectedDevices();

		for (BluetoothDevice device : devices)
		{
			// Each device is matched by address against the connected list, which is fetched once
			// before the loop.
			boolean isConnected = devMgr.IsConnected(connectedDevices, device.getAddress());

			state.AddPairedDevice(device, isConnected);
		}
	}

	private class ActionFoundReceiver extends BroadcastReceiver
	{
		/**
		 * Keyed by device address, so a device reported twice keeps only its latest record.
		 */
		public HashMap<String, BluetoothDeviceInfo>	DeviceList	= new HashMap<String, BluetoothDeviceInfo>();

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action))
			{

				// Short.MIN_VALUE is used when the broadcast carries no RSSI extra.
				final short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
				final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				final BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(device, rssi);
				DeviceList.put(deviceInfo.id, deviceInfo);
			}
			else if ((BluetoothAdapter.ACTION_DISCOVERY_STARTED).equals(action))
			{
				// The map is replaced rather than cleared, so each new scan starts empty while
				// views of the old map keep their contents.
				DeviceList = new HashMap<String, BluetoothDeviceInfo>();
			}
		}
	}
}
