package com.renratro.android.locate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.renratro.android.locate.sync.LocationSender;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.util.device.LocationDao;

import java.util.List;

public abstract class LocationIntentService extends Service
{
	private LocationSender locationSender;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is refused; the service is driven only through startService.
		return null;
	}

	protected void sendLocations(boolean shouldTryJumbo, List<LocationDao> locations) throws BaseException
	{
		getLocationSender().sendLocations(shouldTryJumbo, locations);
	}


	/**
	 * Created on first use from the application context, then reused for the life of the service.
	 */
	protected LocationSender getLocationSender()
	{
		if(locationSender == null)
		{
			Context context = getApplicationContext();
			locationSender = new LocationSender(context);
		}

		return locationSender;
	}
}
