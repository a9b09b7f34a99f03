/*
 * Starts the app's uninstall path: it records and flushes an uninstall event, then, if event
 * recording is enabled, reports the uninstall to the property exchange service on a background
 * thread while a progress dialog is shown. Both paths end in the same branch. If the app holds
 * device admin, it sets the uninstall flag in preferences and asks for the admin to be removed.
 * Otherwise it opens the system uninstall screen. On the background path that branch is put off
 * until onPostExecute, so it runs only after the report call returns or fails.
 */
package com.renratro.android.common.ui.actionbar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.receiver.DeviceManagerSettingsReceiver;
import com.renratro.android.servicecommon.ama.exception.PropertyExchangeException;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.util.util.PackageUtils;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * An action which performs the process to uninstall the app. This 1) reports
 * that the app is uninstalling 2) removes the device admin 3) shows the
 * uninstall app screen.
 * 
 */
public class ResetAccountAction implements MenuAction {
	@Override
	public void launch(Context appContext) {
		// if requested to report uninstall, do so in a background thread
		EventRecorder eventRecorder = ServiceRegistry.getInstance().get(EventRecorder.class);
		// The event is recorded and flushed before the enabled check, so this happens on both
		// branches.
		eventRecorder.recordAppUninstall(appContext);
		eventRecorder.flushEvents(appContext);
		if (eventRecorder.isEnabled()) {
			AsyncTask<Object, ?, ?> uninstallTask = new UninstallTask(appContext);
			uninstallTask.execute();
		} else {
			// Disable AndroidDeviceAdmin when we go to uninstall this app.
			AppPrefs prefs = AppPrefs.getInstance(appContext);
			if (prefs.isAndroidDeviceAdmin()) {
				// The uninstall flag is stored before admin removal is requested; on this branch
				// the uninstall screen is not opened.
				prefs.setUninstallApp(true);
				DeviceRegistrationHelper.removeDeviceAdmin(appContext, DeviceManagerSettingsReceiver.class);
			} else {
				PackageUtils.openUninstallScreen(appContext);
			}
		}
	}

	private class UninstallTask extends AsyncTask<Object, Void, Void> {
		private Context context;
		private ProgressDialog progressDialog;

		public UninstallTask(Context appContext) {
			this.context = appContext;
		}

		@Override
		protected void onPreExecute() {
			// Shows an indeterminate dialog with no title or message, whose content is then
			// replaced by a bare ProgressBar.
			progressDialog = ProgressDialog.show(context, null, null, true);
			progressDialog.setContentView(new ProgressBar(context));
		}

		@Override
		protected Void doInBackground(Object[] params) {
			return sendUninstallReport(params);
		}

		protected Void sendUninstallReport(Object... params) {

			PropertyExchangeService pesService = ServiceRegistry.getInstance().get(PropertyExchangeService.class);
			try {
				Map<String, Object> properties = new HashMap<String, Object>();
				properties.put("APP_UNINSTALLED", "true");
				// Sends one property, APP_UNINSTALLED set to "true", in a blocking call on the
				// worker thread.
				pesService.exchangeSyncProperties(false, properties, context, null);
			}
			catch (PropertyExchangeException e) {
				// A failed exchange is only printed; the task still returns null, so onPostExecute
				// runs and the uninstall carries on.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onUninstallFinished(result);
		}

		protected void onUninstallFinished(Void result) {
			super.onPostExecute(result);

			// Runs on the UI thread and closes the dialog opened in onPreExecute before the admin
			// and uninstall branch runs.
			progressDialog.dismiss();
			// Disable AndroidDeviceAdmin when we go to uninstall this app.
			AppPrefs prefs = AppPrefs.getInstance(context);
			if (prefs.isAndroidDeviceAdmin()) {
				prefs.setUninstallApp(true);
				DeviceRegistrationHelper.removeDeviceAdmin(context, DeviceManagerSettingsReceiver.class);
			} else {
				PackageUtils.openUninstallScreen(context);
			}
		}
	}
}
