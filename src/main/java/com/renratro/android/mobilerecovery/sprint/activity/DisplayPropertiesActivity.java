/*
 * Shows stored device and location-check settings in a properties layout. After the base onCreate,
 * onCreate looks up nine TextViews and fills each one from a getter on the inherited
 * mAppPreferences. Each lookup-and-set runs in its own try block, so a NullPointerException in one
 * field is printed and the remaining fields still fill.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.bangles.common.activity.BaseDisplayPropertiesActivity;
import com.renratro.android.mobilerecovery.sprint.R;

public class DisplayPropertiesActivity extends BaseDisplayPropertiesActivity {

	@Override
	protected int getLayout() {
		return R.layout.layout_displayproperties;
	}

	@Override
	protected int getPropertiesTable() {
		return R.id.displayPropertiesLayout;
		
	}
	
	/**
	 * Clicks are ignored on this screen.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TextView deviceId = (TextView) findViewById(R.id.property);

		try {
			// On a NullPointerException the device-id field, like the server-URL field at the end,
			// keeps whatever text the layout gave it. The numeric fields below are blanked
			// instead.
			deviceId.setText(mAppPreferences.getDeviceIdentifier());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		TextView gpsBatteryLevel = (TextView) findViewById(R.id.property1);
		try {
			// Concatenating with an empty string turns the value into text, so a getter that
			// returns a null object shows the word null here rather than throwing. If a
			// NullPointerException is thrown, the catch sets the field to a single space.
			gpsBatteryLevel.setText("" + mAppPreferences.getGPSBatteryLevel());
		} catch (NullPointerException e) {
			e.printStackTrace();
			gpsBatteryLevel.setText(" ");

		}

		TextView gpsBackOff = (TextView) findViewById(R.id.property2);
		try {
			gpsBackOff.setText("" + mAppPreferences.getGpsBackOff());
		} catch (NullPointerException e) {
			e.printStackTrace();
			gpsBackOff.setText(" ");
		}

		TextView gpsBackOffAlg = (TextView) findViewById(R.id.property3);
		try {
			gpsBackOffAlg.setText("" + mAppPreferences.getGPSBackoffAlg());
		} catch (NullPointerException e) {
			e.printStackTrace();
			gpsBackOffAlg.setText(" ");
		}

		TextView gpsBackOffAttempt = (TextView) findViewById(R.id.property4);
		try {
			gpsBackOffAttempt
					.setText("" + mAppPreferences.getGPSBackoffAttempt());
		} catch (NullPointerException e) {
			e.printStackTrace();
			gpsBackOffAttempt.setText(" ");
		}

		TextView gpsBackOffIncrement = (TextView) findViewById(R.id.property5);
		try {
			gpsBackOffIncrement.setText(""
					+ mAppPreferences.getGPSBackoffIncrement());
		} catch (NullPointerException e) {
			e.printStackTrace();
			gpsBackOffIncrement.setText(" ");
		}

		TextView gpsBackUpTime = (TextView) findViewById(R.id.property6);
		try {
			gpsBackUpTime.setText("" + mAppPreferences.getGPSBackupTime());
		} catch (NullPointerException e) {
			e.printStackTrace();
			gpsBackUpTime.setText(" ");
		}

		TextView gpsMaxBackOffTime = (TextView) findViewById(R.id.property7);
		try {
			gpsMaxBackOffTime
					.setText("" + mAppPreferences.getGPSMaxBackoffTime());
		} catch (NullPointerException e) {
			e.printStackTrace();
			gpsMaxBackOffTime.setText(" ");
		}

		TextView serverUrl = (TextView) findViewById(R.id.property8);
		try {
			serverUrl.setText(mAppPreferences.getServerUrl());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
	}
	
}
