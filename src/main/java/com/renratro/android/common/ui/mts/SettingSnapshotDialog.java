/*
 * Asks the user how to call support: a plain call, or a call after starting a settings snapshot.
 * The support number comes from the "INTENT_CALLING_NUMBER" extra, and falls back to the number
 * stored in SupportPrefs when the extra is missing or empty. Both choices record an analytics
 * click, hand the number to MtsUtils.runConfiguration and finish. The "screenlaunched" preference
 * is set true on create and set back to false in onStop only when the activity is not finishing.
 */
package com.renratro.android.common.ui.mts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renratro.android.app.prefs.SupportPrefs;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.util.general.Extra;

public class SettingSnapshotDialog extends Activity {

	private LinearLayout callOnlyLayout;
	private Button callWithDataButton;
	private String supportNumber;
	/**
	 * Events from this screen are sent under the "SupportScreen" dispatcher name.
	 */
	final IAnalyticsDispatcher analytics = Analytics.Instance.createDispatcher("SupportScreen");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SupportPrefs supportPrefs = SupportPrefs.getInstance(getApplicationContext());
		// Must come before setContentView, because requestWindowFeature cannot be applied once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.LayoutIds.setting_snapshot_dialog_new);
		supportPrefs.set("screenlaunched", true);

		if (getIntent() != null) {
			supportNumber = getIntent().getStringExtra("INTENT_CALLING_NUMBER");
		}

		if (supportNumber == null || supportNumber.isEmpty()) {
			supportNumber = supportPrefs.get(SupportPrefs.getCallSupportPhoneNumber(), "");
		}

		bindCallWithDataOption();
		bindCallOnlyOption();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When the activity is finishing, the flag stays true; it is cleared only when the screen
		// is stopped while still alive, for example when it goes to the background.
		if (!this.isFinishing()) {
			SupportPrefs.getInstance(getApplicationContext()).set("screenlaunched", false);
		}
	}

	protected void bindCallOnlyOption() {
		// Call only
		callOnlyLayout = (LinearLayout) findViewById(ResourceIds.Id.call_only_linear);
		callOnlyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				trackCallClick(false);
				MtsUtils.runConfiguration(SettingSnapshotDialog.this, false, supportNumber);
				finish();
			}
		});
	}

	protected void bindCallWithDataOption() {
		// Call with data
		callWithDataButton = (Button) findViewById(ResourceIds.Id.settings_call_with_data_button);
		callWithDataButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				callSupportWithData();
			}
		});
	}

	public void callSupportWithData() {
		trackCallClick(true);
		// A fresh token is made on each tap and passed to the snapshot before the call starts with
		// sendData set to true.
		String token = MtsUtils.createTimestampToken();
		MtsUtils.startSettingSnapshot(getApplicationContext(), token, false);

		MtsUtils.runConfiguration(SettingSnapshotDialog.this, true, supportNumber);
		finish();
	}

	private void trackCallClick(boolean sendData) {
		// Both the send-data choice and the number are attached; the number can be an empty string
		// when neither the extra nor the preference held one.
		analytics.dispatch("Click_CallSupport", new Extra<Boolean>("SendData", sendData), new Extra<String>("SupportNumber", supportNumber));
	}
}
