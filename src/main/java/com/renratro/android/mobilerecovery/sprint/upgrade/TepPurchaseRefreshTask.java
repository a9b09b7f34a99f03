/*
 * Runs a property exchange with the server off the UI thread, then acts on the result on the UI
 * thread. onPreExecute may show a progress dialog. doInBackground sends the stored settings plus
 * three upgrade flags, and returns the server's error message or null on success. onPostExecute
 * closes the dialog and then takes one path: show the error, reset the app for the reset flow,
 * tell the listener, or apply the tier named by the current flow name. The flags set in the
 * constructor choose between these paths and the dialog.
 */
package com.renratro.android.mobilerecovery.sprint.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.activity.SprintApplicationFlowActivity;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.inapp.notification.InAppDialog;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.servicecommon.ama.exception.PropertyExchangeException;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.util.util.PackageUtils;
import com.renratro.android.util.util.ServiceRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Wrapper around the AsyncTask for communicating with the PropertyExchangeService. The
 * pass-through methods are necessary to employ a generic interface to the synchronous web service call, which itself is
 * agnostic of resulting expectations or behavior.
 * 
 */
public class TepPurchaseRefreshTask extends AsyncTask<Map<String, String>, Void, String> {
	private final Logger logger = LoggerFactory.a(TepPurchaseRefreshTask.class);

	private ProgressDialog progressDialog;
	private boolean showProgress = true; // show progress dialog
	private boolean useTepCheck = false; // check upgrade eligibility instead of upgrade success
	private boolean navigateOnSuccess = false; // whether or not activity should navigate to main on success

	/**
	 * Held weakly so the task does not keep a finished activity alive. onPostExecute does nothing
	 * further once the context is gone.
	 */
	private final WeakReference<Context> contextRef;
	private UpgradeListener listener;
	private AppPrefs appSettings;
	private boolean isRefresh = false;

	public TepPurchaseRefreshTask(Context context, UpgradeListener listener, boolean showProgress, boolean isRefresh,
			boolean useTepCheck, boolean navigateOnSuccess) {
		logger.a("Initializing new TEPPurchaseRefreshTask", new Object[] {});

		this.contextRef = new WeakReference<Context>(context);
		this.appSettings = AppPrefs.getInstance(context);

		this.listener = listener;

		this.showProgress = showProgress;
		this.useTepCheck = useTepCheck;
		this.navigateOnSuccess = navigateOnSuccess;

		this.isRefresh = isRefresh;
	}

	/**
	 * Shows the progress dialog, checks upgrade success and navigates to the main activity on
	 * success.
	 */
	public TepPurchaseRefreshTask(Context context, UpgradeListener listener, boolean isRefresh) {
		this(context, listener, true, isRefresh, false, true);
	}

	public TepPurchaseRefreshTask(Context context, UpgradeListener listener, boolean isRefresh, boolean useTepCheck) {
		this(context, listener, true, isRefresh, useTepCheck, true);
	}

	/**
	 * Unlike the other constructors, this one never shows a progress dialog.
	 */
	public TepPurchaseRefreshTask(Context context, UpgradeListener listener, boolean isRefresh, boolean useTepCheck,
			boolean navigateOnSuccess) {
		this(context, listener, false, isRefresh, useTepCheck, navigateOnSuccess);
	}

	@Override
	protected void onPreExecute() {
		final Context context = contextRef.get();
		// Skipped when the context is already gone. The dialog is indeterminate and cannot be
		// cancelled, and it uses the refresh title when isRefresh is set.
		if (context != null && showProgress) {
			String title1 = context.getString(R.string.enrolling_progress_dialog_title);
			String title2 = context.getString(R.string.authentication_progress_dialog_message);

			setProgressDialog(ProgressDialog.show(context, (isRefresh ? context
					.getString(R.string.refresh_progress_dialog_title) : title1), title2, true, false));
		}
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		String errorResponse = null;

		logger.a("Send a property exchange request (purchase or refresh): " + appSettings.getPhonenumber(),
				new Object[] {});

		Context context = contextRef.get();

		PropertyExchangeService propertyExchangesService = (PropertyExchangeService) ServiceRegistry.getInstance().get(
				PropertyExchangeService.class);

		try {
			propertyExchangesService.exchangeSyncProperties(false,
					buildPropertyMap(AppSettings.getInstance(context), AppSettings.keys), contextRef.get(), params[0]);
		} catch (PropertyExchangeException pee) {
			logger.c("Property exchange failed.", pee, new Object[] {});

			// A null return means success, and onPostExecute relies on that.
			errorResponse = pee.getErrorMessage();
		}

		return errorResponse;
	}

	/*
	 * Take action based on the result of the property exchange.
	 */
	@Override
	protected void onPostExecute(String errorMessage) {
		// The dialog is dismissed before the context check, so it is closed even when no further
		// action follows.
		if (getProgressDialog() != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		Context context = contextRef.get();
		if (context == null) {
			return;
		}
		AppSettings tierSettings = AppSettings.getInstance(context);

		String flow = tierSettings.getFlowName();

		// Checked in order, and only the first match runs: error dialog, reset flow, listener
		// callback, then the tier update from the flow name.
		if (errorMessage != null) {
			InAppDialog.show(context, tierSettings.getUpgradeResMessageHeader(), errorMessage,
					context.getString(R.string.close), false);
		} else if (flow.equals(SprintApplicationFlowActivity.RESET_FLOW)) {
			AppHelper.resetApp(context);
		} else if (listener != null) {
			// The listener path never changes the tier or navigates. The result depends on
			// useTepCheck.
			if (isEligibleForUpgrade()) {
				listener.onUpgradeComplete();
			} else {
				// The error code is the boolean's text form.
				listener.onUpgradeError(isEligibleForUpgrade() + "");
			}
		} else {
			AppSettings currentSettings = AppSettings.getInstance(context);

			// Basic and TEP flows stop any running sync, cancel notifications, set the tier and
			// refresh the file-sync settings.
			if (flow.equals(SprintApplicationFlowActivity.BASIC_FLOW) || flow.equals(SprintApplicationFlowActivity.BASIC_FLOW_ALT)) {
				clearPendingSync(context);
				PackageUtils.cancelNotifications(context);
				tierSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.Basic));
				tierSettings.updateFileSyncSettings();
			} else if (flow.equals(SprintApplicationFlowActivity.TEP_FLOW) || flow.equals(SprintApplicationFlowActivity.TEP_FLOW_ALT)) {
				clearPendingSync(context);
				tierSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEP));
				PackageUtils.cancelNotifications(context);
				tierSettings.updateFileSyncSettings();
			}

			// Kept separate from the checks above. A TEPPlus flow sets its tier and turns on file
			// sync without stopping sync or cancelling notifications.
			if (flow.equals(SprintApplicationFlowActivity.TEP_PLUS_FLOW) || flow.equals(SprintApplicationFlowActivity.TEP_PLUS_FLOW_ALT)) {
				tierSettings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEPPlus));
				tierSettings.enableFileSync();
			} else if ((flow == null || flow.equals("")) && currentSettings.hasDowngradedFromTTE()
					&& currentSettings.getTier() == AppTierEnum.Basic) {
				tierSettings.updateFileSyncSettings();
			}

			// Navigation happens only on this no-listener path, after the tier has been updated.
			if (navigateOnSuccess) {
				AppHelper.openMainActivity(context);
			}
		}
	}

	private boolean isEligibleForUpgrade() {
		Context c = contextRef.get();
		AppSettings settings = AppSettings.getInstance(c);

		// With useTepCheck set, this reads upgrade eligibility; otherwise it reads whether the
		// upgrade succeeded.
		return useTepCheck ? settings.isEligibleForUpgrade() : settings.isUpgradeSuccess();
	}

	private void clearPendingSync(Context c) {
		if (SyncScheduler.isSyncServiceRunning(c)) {
			SyncScheduler.stopSyncService(c);
		}

		// Runs after the service is stopped, so the stored sync start result is not overwritten by
		// the service that was running.
		SyncSettings.create(c).setLatestSyncStartResult(60);
	}

	private ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	private void setProgressDialog(ProgressDialog progress) {
		this.progressDialog = progress;
	}

	/**
	 * Keys whose stored value is null are left out. The three upgrade flags are always present and
	 * override any entry of the same name from keys. For example, with nothing stored,
	 * is_eligible_for_upgrade is sent as "true" and HasTTE as "false".
	 */
	public Map<String, String> buildPropertyMap(AppSettings appSettings, String[] keys) {
		Map<String, String> propertyMap = new HashMap<String, String>();

		for (String key : keys) {
			String value = appSettings.getString(key, null);
			if (value != null) {
				propertyMap.put(key, value);
			}
		}

		propertyMap.put("is_upgrade_success",
				appSettings.get("is_upgrade_success", "false"));
		propertyMap.put("is_eligible_for_upgrade",
				appSettings.get("is_eligible_for_upgrade", "true"));
		propertyMap.put("HasTTE",
				appSettings.get("HasTTE", "false"));

		return propertyMap;
	}

}
