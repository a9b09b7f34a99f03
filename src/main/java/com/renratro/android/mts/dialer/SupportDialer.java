/*
 * Places a call to a support number: the number is checked for emptiness, the call is reported as
 * an event, an optional settings snapshot and a sync service start may run, and then the phone app
 * is launched. dialSupportNumber runs these steps in that fixed order, so a validation failure
 * stops everything before any event is reported.
 */
package com.renratro.android.mts.dialer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renratro.android.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.tracking.EventReporter;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.app.prefs.AppPrefs;

public class SupportDialer {
	private Context context;
	private boolean persistNumber;

	public SupportDialer(Context context, boolean persistNumber) {
		this.context = context;
		this.persistNumber = persistNumber;

	}

	/**
	 * A null or empty number throws ConfigurationException first; the event report and the
	 * snapshot each get their own token from separate createTimestampToken calls.
	 */
	public void dialSupportNumber(String number) throws ConfigurationException {

		String numberVal = validateNumber(number);

		EventReporter.getInstance(context).reportCallSupport(MtsUtils.createTimestampToken(), numberVal, persistNumber);

		if (persistNumber) {
			MtsUtils.startSettingSnapshot(context, MtsUtils.createTimestampToken(), false);
		}

		// The sync service starts only once AppPrefs reports setup done, but the call goes ahead
		// either way.
		if (AppPrefs.getInstance(context).isSetupDone()) {
			startSyncService();
		}

		callNumber(numberVal);
	}

	private void startSyncService() {
		Intent serviceIntent = new Intent(context, ImplementationRegistry.getInstance().getImplementationClass(BasePropertyExchangeSyncService.class));
		context.startService(serviceIntent);
	}

	private void callNumber(String adjustedNumber) {

		// With CALL_PHONE granted the call is placed directly, otherwise ACTION_DIAL only opens
		// the dialer prefilled; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start either.
		if (PermissionUtil.hasPermission(context, Manifest.permission.CALL_PHONE)) {
			// If Permission is there to place calls, use ACTION_CALL
			Intent i = new Intent(Intent.ACTION_CALL);
			i.setData(Uri.parse("tel:" + adjustedNumber)); //$NON-NLS-1$
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		else
		{
			// If Permission is not there, launch dailer with number filled up
			Intent i = new Intent(Intent.ACTION_DIAL);
			// Only this branch passes the number through Uri.encode; the ACTION_CALL branch
			// appends it raw.
			i.setData(Uri.parse("tel:" + Uri.encode(adjustedNumber))); //$NON-NLS-1$
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	private String validateNumber(String number) throws ConfigurationException {
		if (TextUtils.isEmpty(number)) {
			throw new ConfigurationException(context.getString(AppResourceIds.StringRes.missing_tech_support_number), new Throwable());
		}
		return number;
	}
}
