/*
 * Presents detected threats one at a time and lets the user uninstall, delete, ignore or look up
 * each. onResume starts a ThreatLoadTask, which pulls the next threat from the persistent queue on
 * a background thread, skipping whitelisted or vanished ones. It then shows the threat on the UI
 * thread with buttons suited to its kind, or clears the remediation-needed preference and finishes
 * when none remain. Ignore and delete notify the listener list built in initListeners, which
 * includes the queue, and load the next threat in the same task. Uninstall opens the device admin
 * settings first when the package holds an active admin, and a package-removed receiver reports
 * the uninstall to the listeners.
 */
package com.renratro.android.common.ui.security;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.service.beans.UninstallServiceBean;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;
import com.renratro.android.threat_scan.callback.AnalyticsListener;
import com.renratro.android.threat_scan.callback.PersistentThreatQueue;
import com.renratro.android.threat_scan.callback.ScanNotifier;
import com.renratro.android.threat_scan.callback.ThreatHistoryListener;
import com.renratro.android.threat_scan.callback.ThreatRemediationListener;
import com.renratro.android.threat_scan.callback.WhitelistStore;
import com.renratro.android.threat_scan.scan.ScanStatistics;
import com.renratro.android.threat_scan.service2.ThreatValidator;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

@SuppressLint("NewApi")
public class RemediationActivity extends Activity {
	private static final Logger logger = LoggerFactory.a(RemediationActivity.class);

	/**
	 * The threat on screen; set by loadNextThreat on the background thread and read by the click
	 * handlers, tracking and onResume. It is null once the queue is exhausted.
	 */
	private Threat currentThreat;

	private Button uninstallButton;
	private Button ignoreButton;
	private Button deleteButton;

	private Button moreInfoButton;
	private PackageRemovedReceiver packageReceiver;
	private ProgressDialog progressDialog;

	private LinkedList<ThreatRemediationListener> listeners;
	private TextView messageView;

	private WhitelistStore whitelist;

	private PersistentThreatQueue threatQueue;

	private ScanNotifier scanManager;
	/**
	 * Set when the device admin screen is opened, so the next focus gain rechecks the admin state
	 * and continues the uninstall.
	 */
	private boolean awaitingAdminResult = false;

	private final UITracker tracker = UITrackerRepository.Instance.getTracker(this);
	private final IAnalyticsDispatcher dispatcher = Analytics.Instance.createDispatcher("Notification");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are looked up and click listeners attached before super.onCreate. initListeners
		// then builds the listener list, which also creates the threat queue and scan notifier
		// that onResume and onDestroy use.
		setContentView(ResourceIds.LayoutIds.remediation_dialog_new);
		initViews();
		super.onCreate(savedInstanceState);

		initListeners();

		try {
			// Loads and initializes the AsyncTask class on the thread running onCreate; a missing
			// class is only printed.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException error) {
			error.printStackTrace();
		}

		setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
	}

	@Override
	public void onStart() {
		super.onStart();
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			// The flag is reset on the launching intent so the click is dispatched once per
			// arrival, not on every later onStart with the same intent.
			if(bundle != null && bundle.getBoolean("HasArrivedFromThreatDetectedNotification")){
				intent.putExtra("HasArrivedFromThreatDetectedNotification", false);
				dispatcher.dispatch("ThreatDetected_Click_RemediationScreen");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads when nothing is shown or the shown threat is gone, e.g. after returning from the
		// uninstaller with the package removed; otherwise the same threat stays on screen.
		if (currentThreat == null || !ThreatValidator.isThreatStillPresent(currentThreat, getApplicationContext())) {
			ThreatLoadTask task = new ThreatLoadTask(progressDialog);
			task.execute();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Handles regaining focus after the device admin screen. If the package no longer holds an
		// active admin, the uninstall dialog opens; if it still does, nothing happens until
		// Uninstall is tapped again.
		if (hasFocus && awaitingAdminResult) {
			awaitingAdminResult = false;
			if (findActiveAdmin((ApkThreat) currentThreat) == null) {
				openUninstallIntent((ApkThreat) currentThreat);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the remediation notification whenever this screen is destroyed.
		scanManager.cancelRemedyNotification();
	}

	@Override
	public void onBackPressed() {
		// Not passed to super, so back only records the tap.
		trackAction("DisabledBackButton");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key so the framework takes no further action for it.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initViews() {

		// setCancelable(false) keeps back from dismissing the dialog while a load runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		uninstallButton = (Button) findViewById(ResourceIds.Id.remediation_uninstall_button);
		uninstallButton.setOnClickListener(new UninstallClickListener());

		deleteButton = (Button) findViewById(ResourceIds.Id.remediation_delete_button);

		deleteButton.setOnClickListener(new DeleteClickListener());

		ignoreButton = (Button) findViewById(ResourceIds.Id.remediation_ignore_button);
		ignoreButton.setOnClickListener(new IgnoreClickListener());

		moreInfoButton = (Button) findViewById(ResourceIds.Id.remediation_moreinfo_button);
		moreInfoButton.setOnClickListener(new MoreInfoClickListener());

		messageView = (TextView) findViewById(ResourceIds.Id.remediation_dialog_message);

	}

	/**
	 * Shows the dialog, loads the next valid threat off the UI thread, then shows it or finishes.
	 * Ignore and delete subclass it to notify listeners before the load.
	 */
	private class ThreatLoadTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;

		public ThreatLoadTask(ProgressDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onPreExecute() {
			dialog.show();
		}

		@Override
		public Void doInBackground(Void... params) {
			return loadThreats(params);
		}

		/**
		 * Synchronized on this task instance. Overrides call super after their notifications, so
		 * the queue, being a listener, has seen the action before nextThreat is read.
		 */
		public synchronized Void loadThreats(Void... params) {
			loadNextThreat();
			return null;
		}

		@Override
		public void onPostExecute(Void v) {
			showThreat();

			try {
				// Any exception from dismiss is logged and swallowed after showThreat has already
				// run.
				dialog.dismiss();
			} catch (Exception e) {
				logger.d("Exception during progress dialog", e.toString());
			}
		}

		@Override
		protected void onCancelled() {
			Toast.makeText(getApplicationContext(), "ON CANCEL", Toast.LENGTH_LONG).show();
			dialog.dismiss();
		}
	}

	private void loadNextThreat() {

		// The whitelist is fetched once and cached; if fetching fails, only the presence check
		// filters threats.
		if (whitelist == null) {
			try {

				whitelist = WhitelistStore.getInstance(this);

			} catch (IOException e) {
				logger.d("Failed to get whitelist when grabbing threats in remediation activity.", e, new Object[0]);
			}
		}

		currentThreat = threatQueue.nextThreat();
		// Every threat that is whitelisted or no longer on the device is removed from the queue
		// and skipped. E.g. queue [A whitelisted, B absent, C] leaves currentThreat = C with A and
		// B removed; an empty queue leaves null.
		while (currentThreat != null && ((whitelist != null && whitelist.isWhitelisted(currentThreat)) || !ThreatValidator.isThreatStillPresent(currentThreat, getApplicationContext()))) {
			if (logger.g()) {
				logger.b("Current threat in whitelist.  Ignoring.  [Threat Name : " + currentThreat.getThreatName() + "] [Threat whitelist hash : " + currentThreat.getWhitelistHash() + "] [Threat system identifier : " + currentThreat.getSystemIdentifier() + "]");
			}
			threatQueue.removeThreat(currentThreat);
			currentThreat = threatQueue.nextThreat();
		}

	}

	private void showThreat() {

		// Other Threat subclasses fall through without changing the screen; null means the queue
		// is empty, so the remediation flag is cleared and the activity finishes.
		if (currentThreat instanceof ApkThreat) {
			showApkThreat((ApkThreat) currentThreat);
		} else if (currentThreat instanceof MediaThreat) {
			showMediaThreat((MediaThreat) currentThreat);
		} else if (currentThreat == null) {
			AppPrefs.getInstance(this).setRemediationNeeded(false);
			finish();
		}

	}

	private void showApkThreat(ApkThreat threat) {

		// APK threats get Uninstall instead of Delete.
		uninstallButton.setVisibility(View.VISIBLE);
		ignoreButton.setVisibility(View.VISIBLE);
		moreInfoButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.GONE);
		showThreatMessage(threat);

		// Registered each time an APK threat is shown; the receiver unregisters itself when its
		// threat's package is removed.
		registerPackageReceiver(threat);

	}

	private void showMediaThreat(MediaThreat threat) {

		// Media threats get Delete instead of Uninstall.
		uninstallButton.setVisibility(View.GONE);
		ignoreButton.setVisibility(View.VISIBLE);
		moreInfoButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		showThreatMessage(threat);

	}

	private void uninstallApk(final ApkThreat threat) {

		// An active device admin from this package sends the user to the system settings screen
		// first; otherwise the uninstall dialog opens directly.
		ComponentName adminReceiverComponent = findActiveAdmin(threat);

		if (adminReceiverComponent != null) {
			openDeviceAdminSettings(adminReceiverComponent);
		} else {
			openUninstallIntent(threat);
		}

	}

	private ComponentName findActiveAdmin(final ApkThreat threat) {

		DevicePolicyManager manager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);

		List<ComponentName> admins = manager.getActiveAdmins();

		String apk = threat.getPackageName();

		if (admins != null) {
			for (int i = 0; i < admins.size(); i++) {
				// Matches by substring of the component's string form, so any admin whose string
				// contains the package name counts. Returns the first match, or null when there
				// are no admins or none match.
				String componentName = String.valueOf(admins.get(i));
				if (componentName.contains(apk)) {
					return admins.get(i);
				}
			}
		}

		return null;
	}

	private void openDeviceAdminSettings(ComponentName component) {
		Intent deviceAdmin = new Intent();
		// Explicitly targets the Settings app's device admin screen for this component. The
		// follow-up runs in onWindowFocusChanged through awaitingAdminResult.
		deviceAdmin.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminAdd"));
		deviceAdmin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component);
		startActivityForResult(deviceAdmin, 1);
		awaitingAdminResult = true;
	}

	private void openUninstallIntent(final ApkThreat threat) {

		// The system identifier is used as the package name, e.g. "com.example.app" becomes
		// "package:com.example.app".
		String systemId = threat.getSystemIdentifier();

		Uri uri = Uri.parse("package:" + systemId);
		// Setup the intent to launch the application installer UI with a request to uninstall the package.
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		// Start the installer.
		startActivity(intent);
	}

	private void registerPackageReceiver(ApkThreat threat) {

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		packageReceiver = new PackageRemovedReceiver(threat);
		registerReceiver(packageReceiver, filter);

	}

	/**
	 * Prefix for analytics action names, e.g. an ApkThreat with action "Ignore" is tracked as
	 * "AppThreat_Click_Ignore".
	 */
	private String getThreatType() {
		if (currentThreat instanceof ApkThreat) {
			return "App";
		} else if (currentThreat instanceof MediaThreat) {
			return "Media";
		} else {
			return "Unknown";
		}
	}

	private void trackAction(String action) {
		// Reads currentThreat's name and detection time, so a threat is expected to be set.
		tracker.onAction(getThreatType() + "Threat_Click_" + action, new Extra("ThreatName", currentThreat.getThreatName()), new Extra("DetectionTime", currentThreat.getTimeDetected()));
	}

	private class PackageRemovedReceiver extends BroadcastReceiver {
		private ApkThreat threat;

		public PackageRemovedReceiver(ApkThreat threat) {
			this.threat = threat;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String broadcastedPackage = extractPackageName(intent);
			String threatPackage = threat.getSystemIdentifier();

			// Only removal of the threat's own package ends listening, starts the uninstall service
			// and notifies listeners.
			if (threatPackage.equals(broadcastedPackage)) {
				context.unregisterReceiver(this);
				// The service class is resolved from the registry for UninstallServiceBean and
				// started with an explicit intent carrying the removed package name; the listeners
				// are told afterwards.
				Class<?> beanClass = ImplementationRegistry.getInstance().getImplementationClass(UninstallServiceBean.class);
				Intent uninstalledIntent = new Intent(AppConstants.ACTION_THREAT_UNINSTALLED, null, context, beanClass);
				uninstalledIntent.putExtra("com.renratro.android.extra.uninstall.threat.package", threatPackage);
				startService(uninstalledIntent);
				notifyApkRemoved(threat);

			}
		}

		private String extractPackageName(Intent intent) {
			// Package broadcasts carry data like "package:com.example.app"; everything after the
			// first "package:" is returned.
			String packageName = intent.getData().toString();
			packageName = packageName.substring(packageName.indexOf("package:") + "package:".length());
			return packageName;
		}
	}

	private final class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Acts only while a media threat is shown; the instance is captured before the task
			// runs, so the notified threat is the one tapped.
			if ((currentThreat instanceof MediaThreat)) {
				trackAction("Delete");
				MediaThreat threat = (MediaThreat) currentThreat;

				new ThreatLoadTask(progressDialog) {
					@Override
					public Void doInBackground(Void... params) {
						return loadThreats(params);
					}

					@Override
					public Void loadThreats(Void... params) {
						// Runs on the background thread: listeners hear about the deletion before
						// the next threat is loaded.
						notifyMediaThreatDeleted(threat);

						return super.loadThreats(params);
					}
				}.execute();
			}

		}

	}

	private final class UninstallClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			if ((currentThreat instanceof ApkThreat)) {
				trackAction("Uninstall");
				ApkThreat threat = (ApkThreat) currentThreat;
				uninstallApk(threat);
			}

		}
	}

	private final class IgnoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			trackAction("Ignore");

			// Captured before the task so listeners get the threat that was tapped, not the one
			// loadNextThreat sets next.
			final Threat threat = currentThreat;

			new ThreatLoadTask(progressDialog) {

				@Override
				public Void doInBackground(Void... params) {
					return loadThreats(params);
				}

				@Override
				public Void loadThreats(Void... params) {
					// Any threat kind can be ignored; notification runs on the background thread
					// before the next load.
					notifyThreatIgnored(threat);

					return super.loadThreats(params);
				}
			}.execute();

		}
	}

	private final class MoreInfoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Guards openMoreInfo, which reads currentThreat's name and file descriptor.
			if (currentThreat != null) {
				openMoreInfo();
			}

		}
	}

	private void openMoreInfo() {

		trackAction("MoreInfo");
		Intent moreInfo = new Intent(Intent.ACTION_VIEW);

		// Searches by threat name, falling back to the file descriptor when the name is null; the
		// query is appended as is to a web search URL.
		String query = currentThreat.getThreatName();

		if (query == null) {
			query = currentThreat.getFileDescriptor();
		}

		moreInfo.setData(Uri.parse("http://www.google.com/search?q=" + query));
		startActivity(moreInfo);

	}

	protected void showThreatMessage(Threat threat) {

		// Threats that are neither media nor APK leave the previous message.
		if (threat instanceof MediaThreat) {
			messageView.setText(buildMediaMessage(threat));
		} else if (threat instanceof ApkThreat) {
			messageView.setText(buildApkMessage(threat));
		}

	}

	private void initListeners() {

		// Listener order is notification order: analytics, history, whitelist, scan notifier, then
		// the threat queue. A listener whose construction throws IOException is logged and left
		// out, and the rest are still added.
		listeners = new LinkedList<ThreatRemediationListener>();

		try {
			listeners.add(new AnalyticsListener(getApplicationContext()));
		} catch (IOException e) {
			logger.d("Unable to instantiate server listener due to unexpected IOException.  Events will not be communicated with server.", e, new Object[0]);
		}

		listeners.add(new ThreatHistoryListener(getApplicationContext()));

		try {
			listeners.add(WhitelistStore.getInstance(this));
		} catch (IOException e) {
			logger.d("Failed to get whitelist manager.", e, new Object[0]);
		}

		// scanManager and threatQueue are also kept in fields, for onDestroy and loadNextThreat.
		scanManager = ScanNotifier.getInstance(getApplicationContext(), ScanStatistics.getInstance());
		listeners.add(scanManager);

		threatQueue = new PersistentThreatQueue(getApplicationContext());
		listeners.add(threatQueue);

	}

	/**
	 * Each notify method calls every listener in list order on the calling thread: the task's
	 * background thread for ignore and delete, and the receiver's main thread for uninstall.
	 */
	private void notifyThreatIgnored(Threat threat) {

		for (ThreatRemediationListener listener : listeners) {

			listener.onThreatIgnored(threat);

		}

	}

	private void notifyMediaThreatDeleted(MediaThreat threat) {

		for (ThreatRemediationListener listener : listeners) {

			listener.onMediaDeleted(threat);

		}

	}

	private void notifyApkRemoved(ApkThreat threat) {

		for (ThreatRemediationListener listener : listeners) {

			listener.onApkUninstalled(threat);

		}

	}

	protected CharSequence buildApkMessage(Threat threat) {

		String descriptorText1 = getString(ResourceIds.StringIds.remediation_dialog_description_text1);

		String descriptorText2 = getString(ResourceIds.StringIds.remediation_dialog_app_description_text2);

		// Joins descriptor, text1, name and text2 with no space before text2; e.g. descriptor
		// "a.apk" and name "Foo" give "a.apk <text1> Foo<text2>".
		String finalStr = threat.getFileDescriptor() + " " + descriptorText1 + " " + threat.getThreatName() + descriptorText2;

		// Bolds the first occurrence of each button label, only where the resource text contains
		// the label with a space on both sides.
		CharSequence message = applySpan(finalStr, " Uninstall ", new StyleSpan(Typeface.BOLD));
		message = applySpan(message, " Ignore ", new StyleSpan(Typeface.BOLD));
		message = applySpan(message, " More Info ", new StyleSpan(Typeface.BOLD));

		return message;
	}

	protected CharSequence buildMediaMessage(Threat threat) {

		String descriptorText1 = getString(ResourceIds.StringIds.remediation_dialog_description_text1);

		String descriptorText2 = getString(ResourceIds.StringIds.remediation_dialog_file_description_text2);

		String finalStr = threat.getFileDescriptor() + " " + descriptorText1 + " " + threat.getThreatName() + descriptorText2;

		// Same scheme as the APK message, with the media labels.
		CharSequence message = applySpan(finalStr, " Delete ", new StyleSpan(Typeface.BOLD));
		message = applySpan(message, " Quarantine ", new StyleSpan(Typeface.BOLD));
		message = applySpan(message, " Ignore ", new StyleSpan(Typeface.BOLD));
		message = applySpan(message, " More Info ", new StyleSpan(Typeface.BOLD));

		return message;
	}

	/**
	 * Returns text unchanged when subText is absent. Otherwise it returns a builder copied from
	 * text, so spans from earlier calls carry over, with every given span set on the first match.
	 * E.g. text "Tap Ignore now" and " Ignore " give start 3 and end 11.
	 */
	public static CharSequence applySpan(CharSequence text, String subText, CharacterStyle... spans) {

		int length = subText.length();
		int start = text.toString().indexOf(subText);
		int end = start + length;

		if (start > -1 && end > -1) {

			SpannableStringBuilder ssb = new SpannableStringBuilder(text);

			for (CharacterStyle span : spans) {
				ssb.setSpan(span, start, end, 0);
			}

			return ssb;
		} else {
			return text;
		}
	}

}
