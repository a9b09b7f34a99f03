/*
 * Links the accelerometer sensor service to the Boolean configuration named
 * "Mobile_Report_IsEnabled_accelerometer". triggers returns five trigger kinds. onTrigger starts
 * the registered implementation of AccelerometerSensorService when the new value is true and that
 * service is not already running. A false or null value does nothing, so turning the flag off does
 * not stop a running service.
 */
package com.renratro.android.pss.report.accelerometer;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.features.Feature;
import com.renratro.android.common.features.Trigger;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceUtil;

import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AccelerometerFeatureConfiguration implements Feature<Boolean>
{
    private static final Logger sLogger = LoggerFactory.a(AccelerometerFeatureConfiguration.class);

    @Override
    public ArrayList<Trigger> triggers()
    {
        ArrayList<Trigger> list = new ArrayList<>(5);
        list.add(Trigger.FEATURE_FLAG_CHANGE);
        list.add(Trigger.BOOT);
        list.add(Trigger.SPLASH);
        list.add(Trigger.POST_APP_INSTALL);
        list.add(Trigger.USER_ENABLED_DATA_COLLECTION);
        return list;
    }

    @Override
    public String getConfigurationName()
    {
        return "Mobile_Report_IsEnabled_accelerometer";
    }

    @Override
    public void onTrigger(Boolean newValue, Context context, Trigger trigger)
    {
        sLogger.a("Accelerometer configuration triggered: " + trigger.name() + " : " + newValue);
        // Checking for null first avoids a NullPointerException when unboxing.
        if (newValue != null && newValue)
        {
            // Starts the implementation class registered for AccelerometerSensorService, whereas
            // AccelerometerDataCollector starts AccelerometerSensorService itself.
            Class<?> sensorService = ImplementationRegistry.getInstance().getImplementationClass(AccelerometerSensorService.class);
            if (!ServiceUtil.isServiceRunning(context, sensorService))
            {
                context.startService(new Intent(context, sensorService));
            }
        }
    }

    @Override
    public Class<?> getConfigurationValueType()
    {
        return Boolean.class;
    }
}
