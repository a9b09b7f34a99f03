/*
 * Shows the threat-scan home screen: last scan date, counts of files, apps and threats, and a
 * safe-browsing switch, all read from SecurityPrefs, plus buttons to start a scan through
 * ThreatScanMainActivity.startScanIfNeeded or to open security settings. refreshAll redraws
 * everything from prefs. It runs in onCreate, in every onResume, and whenever a local progress
 * broadcast reports a finished scan. The receiver registered in onCreate is unregistered in
 * onDestroy. The checkbox writes the pref and starts or stops the safe-browser service at once,
 * while onPause compares the pref with the value captured at the last refresh to decide on a sync.
 */
package com.renratro.android.threat_scan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.service.beans.SafeBrowserServiceBean;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.security.notification.GlobalNotificationController;
import com.renratro.android.threat_scan.R;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.ServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ThreatScanDefaultHomeActivity extends ThreatScanMainActivity {
	private final UITracker tracker = UITrackerRepository.Instance
			.getTracker(this);

	private final IAnalyticsDispatcher analyticsDispatcher = Analytics
			.Instance.createDispatcher("Notification");

	private Button scanNowButton;

	private BroadcastReceiver progressReceiver;

	protected CheckBox safeBrowserCheckBox;

	/**
	 * Ten volume presses that open SecretMenuActivity; secretCodeIndex counts how many of them
	 * have matched in a row so far.
	 */
	private static final int[] secretCodeSequence = new int[] {
			KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN };
	private int secretCodeIndex;

	/**
	 * Safe-browsing pref as read by the last setupSafeBrowserCheckBox. Checkbox clicks change the
	 * pref but not this field, so onPause can tell whether the pref moved since the last refresh.
	 */
	protected boolean safeBrowserEnabled = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A matching key advances the index, and a wrong one drops it to 0 without retrying that
		// key as a fresh start. For example, UP then UP leaves the index at 0, because the second
		// UP is compared with the expected DOWN. After the tenth match the menu opens and the
		// index resets.
		if (secretCodeSequence[secretCodeIndex] == keyCode) {
			++secretCodeIndex;
			if (secretCodeIndex == secretCodeSequence.length) {
				startActivity(new Intent(this, SecretMenuActivity.class));
				secretCodeIndex = 0;
			}
		} else {
			secretCodeIndex = 0;
		}
		// The key is still passed on, so these presses also change the volume.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.threat_scan_layout);
		configureHeader(
		    true,
		    true,
		    ConfigurationManager.getInstance().get("Android_ThreatScanActivity_ShouldShowHelpIcon",
		        Boolean.class, true));

		setupButtons();

		// Kept so onDestroy can unregister this same instance.
		progressReceiver = registerProgressReceiver();

		refreshAll();
	}

	@Override
	public void onStart() {
		super.onStart();
		final Intent intent = this.getIntent();
		if (intent != null) {
			final Bundle bundle = intent.getExtras();

			if (bundle != null) {
				final boolean hasArrivedFromThreatNotification = bundle
						.getBoolean("HasArrivedFromScanCompletedNotification");

				if (hasArrivedFromThreatNotification) {
					// Clears the extra on the stored intent so a later onStart with the same
					// intent does not count the notification click again.
					intent.putExtra("HasArrivedFromScanCompletedNotification", false);
					analyticsDispatcher.dispatch("ScanCompleted_Click_ThreatScanDefaultHomeScreen");
				}
			}
		}
	}

	protected void refreshAll() {
		updateLastScanDate();
		updateScanCountLabels();
		setupSafeBrowserCheckBox();
	}

	/**
	 * Writes the on or off string, in green or black, into the TextView with the given id.
	 */
	protected void updateStatusLabel(int labelId, boolean enabled) {
		if (enabled) {
			((TextView) findViewById(labelId)).setText(getString(R.string.on));
			((TextView) findViewById(labelId)).setTextColor(getResources()
					.getColor(R.color.COLOR_GREEN));
		} else {
			((TextView) findViewById(labelId)).setText(getString(R.string.off));
			((TextView) findViewById(labelId)).setTextColor(getResources()
					.getColor(R.color.COLOR_BLACK));
		}
	}

	protected void setCheckBoxState(CheckBox checkBox, String prefsKey,
			boolean defaultValue, int labelId) {
		boolean value = defaultValue;
		checkBox.setChecked(value);
		updateStatusLabel(labelId, value);
	}

	protected boolean isSafeBrowserOn() {
		return SecurityPrefs.getInstance(getApplicationContext())
				.isSecuritySafeBrowser();
	}

	protected void setSafeBrowserOn(boolean value) {
		SecurityPrefs.getInstance(getApplicationContext())
				.setSecuritySafeBrowser(value);
	}

	protected void setupSafeBrowserCheckBox() {
		// Snapshot later compared in applySafeBrowserChange.
		safeBrowserEnabled = isSafeBrowserOn();
		safeBrowserCheckBox = (CheckBox) findViewById(R.id.checkbox_safe_browser);

		setCheckBoxState(safeBrowserCheckBox, "safeBrowserNotify",
				safeBrowserEnabled, R.id.status_label_safe_browser);
		// A new listener replaces the old one, so repeated refreshAll calls leave one listener on
		// the box.
		safeBrowserCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read after the click has toggled the box, so this is the new state.
				boolean isChecked = ((CheckBox) v).isChecked();
				ThreatScanDefaultHomeActivity.this.setSafeBrowserOn(isChecked);
				ThreatScanDefaultHomeActivity.this.updateStatusLabel(
						R.id.status_label_safe_browser, isChecked);

				// The service class is whatever ImplementationRegistry holds for
				// SafeBrowserServiceBean; the same intent is used to start and to stop it.
				Class<?> offlineDetectionServiceClass = ImplementationRegistry
						.getInstance().getImplementationClass(
								SafeBrowserServiceBean.class);
				Intent offlineDetectionServiceIntent = new Intent(
						ThreatScanDefaultHomeActivity.this
								.getApplicationContext(),
						offlineDetectionServiceClass);

				if (isChecked) {
					ThreatScanDefaultHomeActivity.this
							.startService(offlineDetectionServiceIntent);
				} else if (!isChecked) {
					// stop the service if it is already running
					if (ServiceUtil.isServiceRunning(
							ThreatScanDefaultHomeActivity.this,
							offlineDetectionServiceClass)) {
						ThreatScanDefaultHomeActivity.this
								.stopService(offlineDetectionServiceIntent);
					}
				}

				// Asks the GlobalNotificationController held in InstanceRegistry to update the
				// global notification after the pref change.
				InstanceRegistry.getInstance()
						.get(GlobalNotificationController.class)
						.updateGlobalNotification(
								ThreatScanDefaultHomeActivity.this);

				// Records either Click_SafeBrowsing_TurnedOn or Click_SafeBrowsing_TurnedOff.
				tracker.onAction("Click_SafeBrowsing_Turned"
						+ (isChecked ? "On" : "Off"));

			}
		});
	}

	private void setupButtons() {

		scanNowButton = (Button) findViewById(R.id.scan_now_button);
		View.OnClickListener scannowListner = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startScanIfNeeded();

				tracker.onClick(view);
			}
		};
		scanNowButton.setOnClickListener(scannowListner);

		Button secuirtySettingsButton = (Button) findViewById(R.id.view_security_settings);
		View.OnClickListener viewSecuritySettinsListner = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent securitySettingIntent = new Intent(
						ThreatScanDefaultHomeActivity.this,
						getSecuritySettingsClass());
				// Request code 0; the outcome arrives in onActivityResult.
				startActivityForResult(securitySettingIntent, 0);

				tracker.onClick(view);
			}
		};
		secuirtySettingsButton.setOnClickListener(viewSecuritySettinsListner);
	}

	protected BroadcastReceiver registerProgressReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConstants.THREATSCAN_PROGRESS_ACTION);

		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// Only the completion broadcast acts here; progress broadcasts without the
				// complete flag are ignored.
				if (intent
						.getBooleanExtra(
								"com.renratro.android.extra.progress.complete.boolean",
								false)) {

					SecurityPrefs securityPrefs = SecurityPrefs
							.getInstance(getApplicationContext());

					// Copies the current file and app counts into their saved prefs before the
					// labels are redrawn.
					securityPrefs.setSecurityNumFilesScannedSaved(getFilesScannedCount());
					securityPrefs.setSecurityNumAppsScannedSaved(getAppsScannedCount());

					refreshAll();
				}
			}
		};

		LocalBroadcastManager.getInstance(this).registerReceiver(
				broadcastReceiver, filter);
		return broadcastReceiver;
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume; on first launch the screen is refreshed twice, once in
		// onCreate and once here.
		refreshAll();

		super.onResume();
	}

	private void updateScanCountLabels() {
		// getQuantityString uses the count both to choose the plural form and as the format
		// argument, so in English 1 picks the singular form and 5 the plural. The files label goes
		// through Html.fromHtml so markup in that string renders, while the other two are set as
		// plain text.
		Resources res = getResources();
		((TextView) findViewById(R.id.file_scan_count_status))
				.setText(Html.fromHtml(
						res.getQuantityString(R.plurals.files_scanned,
								getFilesScannedCount(), getFilesScannedCount())));
		String appsScanned = res.getQuantityString(R.plurals.apps_scanned,
				getAppsScannedCount(), getAppsScannedCount());
		((TextView) findViewById(R.id.app_scan_count_status))
				.setText(appsScanned);

		String threatsDetected = res.getQuantityString(R.plurals.threats_detected,
				getThreatsDetectedCount(), getThreatsDetectedCount());
		((TextView) findViewById(R.id.theats_count_status))
				.setText(threatsDetected);

	}

	private void updateLastScanDate() {
		// Locale.ENGLISH keeps month and day names in English whatever the device locale.
		SimpleDateFormat formatter = new SimpleDateFormat(
				getString(R.string.scan_date_time_format), Locale.ENGLISH);
		TextView lastScanView = (TextView) findViewById(R.id.last_scan_value);
		Date lastScanDate = getLastScanDate();
		if (lastScanDate != null) {
			lastScanView.setText(formatter.format(lastScanDate));
		} else {
			// With no recorded scan, shows the string from getLastScanNeverResId, which subclasses
			// can override.
			lastScanView.setText(getLastScanNeverResId());
		}
	}

	protected int getLastScanNeverResId() {
		return R.string.last_scanned_never;
	}

	@Override
	public void onDestroy() {
		if (progressReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
			progressReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 101 finishes the home screen; the request code is not checked, so any
		// activity started for a result that returns 101 has this effect.
		if (resultCode == 101) {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		applySafeBrowserChange();
	}

	public void applySafeBrowserChange() {
		// Syncs only when the pref differs from the snapshot taken at the last refresh, so
		// switching on and back off before pausing triggers no sync.
		if (safeBrowserEnabled != isSafeBrowserOn()) {
			AppHelper.syncPropertiesIfNeeded(getApplicationContext());
		}
	}

	protected Date getLastScanDate() {
		return SecurityPrefs.getInstance(getApplicationContext())
				.getSecurityLastScanTime();
	}

	private int getFilesScannedCount() {
		return SecurityPrefs
				.getInstance(getApplicationContext()).getSecurityNumFilesScanned();
	}

	private int getAppsScannedCount() {
		return SecurityPrefs
				.getInstance(getApplicationContext()).getSecurityNumAppsScanned();
	}

	private int getThreatsDetectedCount() {
		return SecurityPrefs
				.getInstance(getApplicationContext()).getThreatsDetected();
	}

	protected Class<?> getSecuritySettingsClass() {
		return ImplementationRegistry.getInstance().getImplementationClass(SecuritySettingsActivity.class);
	}
}
