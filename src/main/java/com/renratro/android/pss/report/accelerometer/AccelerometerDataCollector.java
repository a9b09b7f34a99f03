/*
 * Gathers accelerometer data for a report. collect first restarts AccelerometerSensorService if
 * the accelerometer flag is on and the service is not running. It then reads the data file into a
 * one-element list holding an AccelerometerReport. hasEnoughPermission gates collection on a
 * non-empty file with a valid header and, unless configuration allows otherwise, a Wi-Fi
 * connection.
 */
package com.renratro.android.pss.report.accelerometer;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.util.ServiceUtil;

import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AccelerometerDataCollector extends DataCollectorBase
{
    private final static Logger sLogger = LoggerFactory.a(AccelerometerDataCollector.class);
    /**
     * Field initializers run after super(context) returns, so this sees whatever mContext the base
     * constructor has set by then.
     */
    private final AccelerometerDataFile dataFile = new AccelerometerDataFile(mContext);

    public AccelerometerDataCollector(Context context)
    {
        super(context);
    }

    @Override
    public ArrayList<SharedEntity> collect()
    {
        ArrayList<SharedEntity> modelsList = null;

        // Check if the service is still running, if not then restart it.
        ensureServiceIsRunning();

        // The cap is in bytes and each record is 20 bytes, so a value of 2000 reads at most 100
        // records. The default of Long.MAX_VALUE applies no cap.
        long maxSize = ConfigurationManager.getInstance().get("AccelerometerReportMaxSize", Long.class, Long.MAX_VALUE);
        AccelerometerReport report = dataFile.readDataFileToModel(maxSize);
        if (report != null)
        {
            modelsList = new ArrayList<>(1);
            modelsList.add(report);
        }

        return modelsList;
    }

    @Override
    public boolean hasEnoughPermission()
    {
        // - Do we have accelerometer data file
        // - Are we connected to Wifi
        boolean hasDataFile = (dataFile.exists() && dataFile.length() > 0 && dataFile.verifyDataFileHeader());
        // Defaults to true, so without configuration a report is only sent over Wi-Fi.
        boolean sendOnlyOnWifi = ConfigurationManager.getInstance().get("AccelerometerReportWifiOnly", Boolean.class, true);

        return hasDataFile && (!sendOnlyOnWifi || NetworkUtil.isWifiConnected(mContext));
    }

    private void ensureServiceIsRunning()
    {
        // The flag defaults to false, so the service is restarted only when the flag is explicitly
        // enabled.
        boolean isSensorSwitchEnabled = ConfigurationManager.getInstance().get("Mobile_Report_IsEnabled_accelerometer", Boolean.class, false);
        if (isSensorSwitchEnabled)
        {
            if (!ServiceUtil.isServiceRunning(mContext, AccelerometerSensorService.class))
            {
                sLogger.a("DataCollector is restarting AccelerometerSensorService");
                mContext.startService(new Intent(mContext, AccelerometerSensorService.class));
            }
            else
            {
                sLogger.a("DataCollector found AccelerometerSensorService is already running");
            }
        }
    }

}
