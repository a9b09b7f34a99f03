/*
 * Forwards Bluetooth connect, disconnect, bond-state and pairing-request broadcasts to
 * BluetoothDevicesService. It acts only when PSS reports are enabled, the extra device data flag
 * is on and the bluetooth report configuration is enabled. Connect and disconnect events are also
 * passed straight to BluetoothDevicesManager. Bond and pairing events add their integer extra to
 * the service intent. Every forwarded intent carries the device and the action.
 */
package com.renratro.android.pss.report.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.pss.utils.ConfigurationManager;

public class BluetoothDevicesConnectionReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		boolean pssReportsEnabled = ConfigurationManager
								.getInstance().get("EnablePssReportsAndroid", 
								Boolean.class, false);
		
		boolean allowRetrieve = pssReportsEnabled && ConfigurationManager
				.getInstance()
				.get("allow_collecting_extra_bluetoothdevices_data",
						Boolean.class, false);

		
		// The checks short-circuit, so the repository is queried only when both configuration
		// flags are on.
		boolean isBluetoothDevicesRepEnabled = allowRetrieve && ReportsConfigurationsRepository
				.get("bluetooth").isEnabled;
		
    	if(isBluetoothDevicesRepEnabled){
    	    final String action = intent.getAction();
    	    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    	    // Broadcasts without a device or an action are dropped.
    	    if (device != null && action != null)
    	    {
    	        final Intent serviceIntent = new Intent(context, BluetoothDevicesService.class);
    	        serviceIntent.putExtra("com.renratro.android.pss.extra.bluetooth.device", device);
    	        final BluetoothDevicesManager devMan = new BluetoothDevicesManager(context);
    	        switch (action)
    	        {
    	            case BluetoothDevice.ACTION_ACL_CONNECTED:
    	                devMan.deviceConnected(device);
    	                break;
    	            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
    	                devMan.deviceDisconnected(device);
    	                break;
    	            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
    	                // -1 is used when the broadcast lacks the bond-state extra; the pairing
    	                // case below does the same.
    	                serviceIntent.putExtra("com.renratro.android.pss.extra.bluetooth.pairedstate", intent.getIntExtra(
    	                        BluetoothDevice.EXTRA_BOND_STATE, -1));
    	                break;
    	            case BluetoothDevice.ACTION_PAIRING_REQUEST:
    	                serviceIntent.putExtra("com.renratro.android.pss.extra.bluetooth.pairingvariant", intent.getIntExtra(
    	                        BluetoothDevice.EXTRA_PAIRING_VARIANT, -1));
    	                break;
    	        }

    	        // Actions not matched by the switch are still forwarded with just the device and
    	        // the action, so the service decides what to do with them.
    	        serviceIntent.putExtra("com.renratro.android.pss.extra.bluetooth.action", action);
    	        context.startService(serviceIntent);
			}
		}
	}
}
