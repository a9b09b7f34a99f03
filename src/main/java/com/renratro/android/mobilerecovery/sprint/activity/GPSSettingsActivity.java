/*
 * Binds the shared GPS settings screen to this app: spinners for backup enable, backup interval
 * and battery level, plus save and cancel buttons. It also names the receiver, sync service and
 * features manager classes the base class works with. Choice lists for interval and battery level
 * come from integer-array resources, while the backup-enable choices and the saved-settings class
 * are returned as null.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Context;
import android.widget.Button;
import android.widget.Spinner;

import com.renratro.android.bangles.common.activity.BaseGPSSettingsActivity;
import com.renratro.android.bangles.common.features.BaseFeaturesManager;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.features.FeaturesManager;
import com.renratro.android.mobilerecovery.sprint.receiver.AlarmReceiver;
import com.renratro.android.mobilerecovery.sprint.service.PropertyExchangeSyncService;

public class GPSSettingsActivity extends BaseGPSSettingsActivity{

	@Override
	protected Class<?> getAlarmReceiverClass() {
		return AlarmReceiver.class;
	}

	@Override
	protected Spinner getBackupIntervalSpinner() {
		return (Spinner)findViewById(R.id.gps_backup_interval_value);
	}

	@Override
	protected Button getCancelButton() {
		return (Button)findViewById(R.id.gps_cancel);
	}

	@Override
	protected int getLayout() {
		return R.layout.layout_gps_settings;
	}

	@Override
	protected Button getSaveButton() {
		return (Button)findViewById(R.id.gps_save);
	}

	/**
	 * No backup-enable choice array is supplied here, only the spinner below.
	 */
	@Override
	protected String[] getBackupEnableChoices() {
		return null;
	}

	@Override
	protected Spinner getBackupEnableSpinner() {
		return (Spinner)findViewById(R.id.gps_backup_enable_value);
	}

	/**
	 * The interval and battery-level spinners take their options from integer arrays, so changing
	 * the offered values means editing those array resources, not this code.
	 */
	@Override
	protected int[] getBackupIntervalChoices() {
		return getResources().getIntArray(R.array.INTARRAY_GPS_BACKUP_INTERVAL);
	}

	/**
	 * Unlike the spinner getters, this and the next two hooks return raw view ids rather than
	 * views, leaving the lookup to the base class.
	 */
	@Override
	protected int getGpsInterval() {
		return R.id.gps_settings_inerval;
	}

    @Override
    protected int getBatteryLevel() {
        return R.id.gps_settings_battery_level;
    }


    @Override
    protected int getBatteryLevelDescription() {
        return R.id.gps_settings_battery_description;
    }
    
    @Override
    protected Spinner getBatteryLevelSpinner()
    {
    	return (Spinner)findViewById(R.id.gps_settings_battery_level_value);
    }


    @Override
    protected int[] getBatteryLevelChoices() {
        return getResources().getIntArray(R.array.INTARRAY_BATTERY_LEVEL);
    }

    @Override
    protected Class<?> getGPSSettingsSavedClass() {
        return null;
    }
	
	@Override
	protected Class<?> getPropertyExchangeSyncService() {
		return PropertyExchangeSyncService.class;
	}

	@Override
	protected BaseFeaturesManager getFeaturesManager(Context context) {
		return new FeaturesManager(context);
	}

	/**
	 * The confirmation text is read from resources on each call, so it follows the current locale.
	 */
	@Override
	protected String getSettingsSavedString() {
		return getString(R.string.location_checks_settings_saved);
	}

}
