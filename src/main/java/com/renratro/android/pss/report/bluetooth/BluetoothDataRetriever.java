/*
 * Gathers Bluetooth report data from the default adapter and from two local databases. Adapter
 * reads are wrapped so that a SecurityException gives a null settings result. When the
 * configuration flag for extra device data is on, stored discovery and device rows are handed to
 * the report. Those rows are then deleted and their preference counts reset to 0, so they are not
 * reported again. retrieveDevices runs the advanced settings controller through
 * SettingsControllerResultRetriever with a discovery-finished filter.
 */
package com.renratro.android.pss.report.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;

import com.renratro.android.pss.report.PssReportAppPrefs;
import com.renratro.android.pss.report.settings.SettingsControllerResultRetriever;
import com.renratro.android.pss.utils.ConfigurationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BluetoothDataRetriever
{
    public Bluetooth retrieveSettings(Context context)
    {
        // Stays null when there is no adapter or when reading it throws SecurityException.
        Bluetooth result = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null)
        {
            try
            {
                Bluetooth bluetooth = new Bluetooth();
                bluetooth.Name = adapter.getName();
                bluetooth.State = adapter.getState();
                bluetooth.ScanMode = adapter.getScanMode();
                result = bluetooth;
            }
            catch (SecurityException ignored)
            {
            }
        }

        return result;
    }

    /**
     * Returns null without an adapter or on a SecurityException. Otherwise each stored discovery
     * row is passed to bluetoothReport together with result.
     */
    public BluetoothSettingsExtra retrieveSettingsExtra(BluetoothReport bluetoothReport, Context context)
    {
        BluetoothSettingsExtra result = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null)
        {
            result = new BluetoothSettingsExtra();

            final PssReportAppPrefs appPrefs = PssReportAppPrefs.getInstance(context);
            try
            {
                result.name = adapter.getName();
                result.state = adapter.getState();
                result.scanMode = adapter.getScanMode();
                
            	// The discovery history is read only when this configuration flag is set; it
            	// defaults to false.
            	boolean allowRetrieve = ConfigurationManager
        					.getInstance()
        					.get("allow_collecting_extra_bluetoothdevices_data",
        							Boolean.class, false);
            	if(allowRetrieve)
            	{
	                final BluetoothDiscoveryDatabase db = new BluetoothDiscoveryDatabase(context);
	                try
	                {
	                	db.initiateLock();
	                	final List<BluetoothDiscoveryDatabase.Row> dbRows = db.getBluetoothDiscoveryInfo();
	                	// The list is created only when rows exist and none is set yet, so
	                	// lastDiscovery stays null when there are no rows.
	                	if (dbRows != null && !dbRows.isEmpty() && result.lastDiscovery == null)
	                		result.lastDiscovery = new ArrayList<>();
	                	
	                	for (BluetoothDiscoveryDatabase.Row dbRow : dbRows)
	                	{
	                		bluetoothReport.addBlueToothDiscoveryInfo(result, dbRow);
	                	}
	                }
	                finally
	                {
	                	// Runs even if reading fails: rows are deleted, the database is closed and
	                	// the stored count is reset to 0.
	                	db.deleteRows();
	                    db.close();
	                    appPrefs.setBluetoothDiscoveryRecordsCount(0);
	                }
            	}
            }
            catch (SecurityException e)
            {
                // A denied adapter read discards the partly filled result.
                result = null;
            }
        }

        return result;
    }
    
    /**
     * Returns an empty list when there is no adapter or Bluetooth is off. Otherwise the list holds
     * discovered devices followed by paired ones.
     */
    public List<BluetoothDeviceInfo> retrieveDevices(Context context)
    {
        List<BluetoothDeviceInfo> result;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
        {
            return Collections.emptyList();
        }

        if (!adapter.isEnabled())
        {
            return Collections.emptyList();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        BluetoothAdvancedSettingsController controller = new BluetoothAdvancedSettingsController(context);
        BluetoothSettings state = (BluetoothSettings) new SettingsControllerResultRetriever().retrieve(context,
                controller, filter);
        result = new ArrayList<BluetoothDeviceInfo>();

        // A null state from the retriever yields an empty list.
        if (state != null)
        {
            result.addAll(state.AvailableDevices);
            result.addAll(state.PairedDevices);
        }
        return result;
    }

    public List<BluetoothDeviceInfoExtra> retrieveBluetoothDevices(BluetoothReport bluetoothReport, Context context)
    {
    	boolean allowRetrieve = ConfigurationManager
		.getInstance()
		.get("allow_collecting_extra_bluetoothdevices_data",
				Boolean.class, false);
    	// When the flag is off, or the adapter is missing or disabled, all database work is
    	// skipped, including deletion, so stored rows wait for a later run.
    	if(!allowRetrieve)
    		return Collections.EMPTY_LIST;
    	
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
        {
            return Collections.emptyList();
        }

        final PssReportAppPrefs appPrefs = PssReportAppPrefs.getInstance(context);

        final BluetoothDevicesDatabase db = new BluetoothDevicesDatabase(context);
        List<BluetoothDeviceInfoExtra> result = new ArrayList<BluetoothDeviceInfoExtra>();
        try
        {
        	db.initiateLock();
            for (BluetoothDevicesDatabase.Row row : db.getBluetoothDevicesInfo())
            {
            	// The report builds each entry from the row, and the same entry is also collected
            	// into the returned list.
            	final BluetoothDeviceInfoExtra device = bluetoothReport.addBlueToothDeviceInfo(row);
                result.add(device);
            }
        }
        finally
        {
        	// Same cleanup as retrieveSettingsExtra: rows are deleted, the database is closed and
        	// the count is reset to 0, even after a failure.
        	db.deleteRows();
            db.close();
            appPrefs.setBluetoothDeviceRecordsCount(0);
        }

        return result;
    }
}
