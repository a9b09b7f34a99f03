package com.renratro.android.mts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.renratro.android.app.prefs.SupportPrefs;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.mts.activity.SettingSnapshotDialog;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * Intercepts outgoing calls to a configured support number and opens the setting snapshot dialog
 * instead, at most once until an idle phone-state broadcast clears the flag.
 */
public class OutGoingCallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		FeatureLevels fLevels = new FeatureLevels(context);
		if (fLevels.isSupportEnabled()) {

			SupportPrefs prefs = SupportPrefs.getInstance(context);
			// get outgoing number
			String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			// If phone number is outgoing number launch SettingSnapshotDialog activity
			if (intent != null && Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction()))
			{
				// The stored list holds one number per line. Matching is exact string equality, so
				// a number written differently in the list will not match.
				String numberStr = prefs.get("mts-support-number-list", "");
				String[] numberList = numberStr.split("\n");
				boolean numberPresent = false;
				if (numberList != null) {
					for (String num : numberList) {
						if (phoneNumber != null && num != null && phoneNumber.equals(num)) {
							numberPresent = true;
							break;
						}
					}
				}

				// "screenlaunched" stops the dialog from being opened again for the same call; it
				// is reset only in the idle branch below.
				boolean isAlreadyLaunched = prefs.get("screenlaunched", false);
				if (numberPresent && !isAlreadyLaunched) {
					// Since we don't want the phone to make the call, we set the result Data to null
					setResultData(null);
					Intent startSettingSnapShotDialogIntent = new Intent(context, ImplementationRegistry.getInstance().getImplementationClass(SettingSnapshotDialog.class));
					startSettingSnapShotDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The dialog receives the original number, since this receiver cancels the
					// call.
					startSettingSnapShotDialogIntent.putExtra("INTENT_CALLING_NUMBER", phoneNumber);
					context.startActivity(startSettingSnapShotDialogIntent);
				}
			} else if (intent != null && TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
				// If the phone state is idle
				// set screen launched value in the preferences to false
				prefs.set("screenlaunched", false);
			}
		}
	}
}
