/*
 * Forwards Bluetooth broadcasts to BluetoothDiscoveryService when PSS reports, extra Bluetooth
 * collection and the bluetooth report configuration are all enabled. Each forwarded intent carries
 * the original action; found-device broadcasts also pass the device on.
 */
package com.renratro.android.pss.report.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.pss.utils.ConfigurationManager;

public class BluetoothDiscoveryReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // All three flags must be on; if any is off, the broadcast is dropped and no service
        // starts.
        if (ConfigurationManager.getInstance().get("EnablePssReportsAndroid", Boolean.class, false) &&
                ConfigurationManager.getInstance().get("allow_collecting_extra_bluetoothdevices_data", Boolean.class, false)
                && ReportsConfigurationsRepository.get(BluetoothSettingController.mSettingName).isEnabled)
        {
            String action = intent.getAction();
            if (action != null)
            {
                Intent mIntent = new Intent(context, BluetoothDiscoveryService.class);
                // Only found-device broadcasts carry a device; other actions are passed on with
                // the action alone.
                if (BluetoothDevice.ACTION_FOUND.equals(action))
                {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    mIntent.putExtra("com.renratro.android.pss.extra.bluetooth.discovery.devicefound", device);
                }
                mIntent.putExtra("com.renratro.android.pss.extra.bluetooth.action", action);
                context.startService(mIntent);
            }
        }
    }
}
