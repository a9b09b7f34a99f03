/*
 * Starts the app catalog pass through the AppEventServiceBean service when it has neither started
 * nor finished. It also asks that service to recheck with the server after resetting both stored
 * query-alarm times.
 */
package com.renratro.android.app_assist.receiver;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.service.beans.AppEventServiceBean;
import com.renratro.android.util.locator.ImplementationRegistry;

public class RecheckStarter {
	
	/**
	 * All three conditions must hold. A catalog already started or complete, or both threat scan
	 * and app assist being off, leaves nothing to start.
	 */
	public void startIfEligible(Context context) {
		SecurityPrefs prefs = SecurityPrefs.getInstance(context);
		
		if (!prefs.isAppCatalogStarted() &&
			!prefs.isAppCatalogComplete() &&
			new FeatureLevels(context).isThreatScanOrAppAssistEnabled()) {
			
			Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(AppEventServiceBean.class);
			Intent intent = new Intent(AppConstants.ACTION_APP_CATALOG, null, context, serviceClass);
			context.startService(intent);
		}
	}
	
	public void requestRecheck(Context context, String intentActionWhichTriggeredRecheck) {
		SecurityPrefs prefs = SecurityPrefs.getInstance(context);
		// Storing -1 for both times makes AlarmScheduler.isAlarmPending report neither query alarm
		// as pending, so the next schedule calls may set new ones.
		prefs.setNextRequeryAppInfoShortMillis(-1);
		prefs.setNextRequeryAppInfoLongMillis(-1);
		
		// Update server
		Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(AppEventServiceBean.class);
		Intent recheckServerIntent = new Intent("recheckServer", null, context, serviceClass);
		// The triggering action travels with the request as an extra, so the service receives the
		// cause of the recheck.
		recheckServerIntent.putExtra("com.renratro.android.extra.recheck.action", intentActionWhichTriggeredRecheck);
		context.startService(recheckServerIntent);
	}

}
