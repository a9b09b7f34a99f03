/*
 * Shows the app-privacy home screen: a status line, the number of installed non-system apps, and
 * three category tiles whose counts come from the installed-app database. Resuming starts
 * background scan tasks that report through AppAssistHandler. Each message numbered 0 to 2 makes
 * refreshCategory reload one tile, but only while the fragment is resumed. Between onStart and
 * onStop the fragment also listens to security preferences, so the status line follows the
 * catalog-complete flag. onStart may also ask the app-event service to recheck the server for app
 * updates.
 */
package com.renratro.android.common.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.ui.app_assist.PrivacyAppsListActivity;
import com.renratro.android.app_assist.database.InstalledAppDatabase;
import com.renratro.android.app_assist.task.ActionTask;
import com.renratro.android.common.service.beans.AppEventServiceBean;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.SyncStatusUi;
import com.renratro.android.common.ui.views.AppAssistCategoryView;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DeviceUtils;
import com.renratro.android.util.util.PackageUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

public class AppAssistFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * When true, each resume starts the quick scan in addition to the full scan.
	 */
	public boolean pendingRefresh = false;
	private ActionTask appAssistTask;
	private AppAssistHandler handler;
	private SecurityPrefs prefs;
	/**
	 * True between onResume and onPause. Handler messages and preference changes touch the views
	 * only while it is set.
	 */
	private boolean resumed;

	@Override
	public int getTitleResId() {
		return ResourceIds.StringIds.main_menu_feature_app_assist;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstance) {
		return inflater.inflate(getLayoutResId(), container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// This local AppPrefs holds the recheck timestamp. The field prefs is the separate
		// SecurityPrefs instance that drives the status line.
		AppPrefs prefs = AppPrefs.getInstance(getActivity()
				.getApplicationContext());
		this.prefs = SecurityPrefs.getInstance(getActivity()
				.getApplicationContext());
		// A new handler is created on each start, and scan tasks started afterwards report to it.
		this.handler = new AppAssistHandler(this);
		this.prefs.registerOnSharedPreferenceChangeListener(this);
		Date today = new Date();
		long timeSincePrevAppUpdateRecheck = today.getTime()
				- prefs.getServerRecheckForAppUpdate();
		// recheck the server at most every 12 hours
		if (timeSincePrevAppUpdateRecheck >= 43200000L) {
			// The timestamp is saved before the service is started, so the interval restarts even
			// if the recheck itself does not complete.
			prefs.setServerRecheckForAppUpdate(today.getTime());
			Class<?> serviceBean = ImplementationRegistry.getInstance()
					.getImplementationClass(AppEventServiceBean.class);
			// The intent carries the action recheckServer and targets whichever class is
			// registered for AppEventServiceBean.
			Intent recheckServerForAppUpdate = new Intent(
					"recheckServer", null, getActivity()
							.getApplicationContext(), serviceBean);
			getActivity().startService(recheckServerForAppUpdate);
		}
	}

	public void showHelp() {
		// Without a view there is no WebView to load into, so the call does nothing.
		if (getView() != null) {
			WebView help = (WebView) getView().findViewById(
					ResourceIds.Id.appassist_dynamic_help);
			SyncStatusUi.loadWebPage(getActivity().getApplicationContext(),
					help, "help_appassist");

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 101 from a started activity is passed on as the host activity's own result.
		// Other codes are ignored.
		if (resultCode == 101) {
			getActivity().setResult(101);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		// The full scan runs on every resume. resumed is set first so the handler accepts the
		// category messages the scan produces.
		startFullScan();
		if (pendingRefresh) {
			startQuickScan();
		}
		updateStatusText();
		updateAppCount();
		// Help is shown inline only in landscape, and only on devices that DeviceUtils treats as
		// non-phone.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (DeviceUtils.isNonPhoneDevice(getActivity())) {
				showHelp();
			}
		}
	}

	private void updateStatusText() {

		// An incomplete catalog shows the install-error text in brown; otherwise the subtitle is
		// shown in green.
		if (!prefs.isAppCatalogComplete()) {
			getPrivacyTitleNote().setText(
					ResourceIds.StringIds.install_error_status_app_assist);
			getPrivacyTitleNote().setTextColor(
					getResources().getColor(
							ResourceIds.ColorResources.BG_BROWN));
		} else {
			getPrivacyTitleNote().setText(ResourceIds.StringIds.subtitle);
			getPrivacyTitleNote().setTextColor(
					getResources().getColor(
							ResourceIds.ColorResources.COLOR_GREEN));
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the app_catalog_complete key matters. A change while paused is picked up by the
		// updateStatusText call in the next onResume.
		if (key.equals("app_catalog_complete") && resumed) {
			updateStatusText();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	private void startQuickScan() {
		// Each scan replaces appAssistTask. The two scans differ only in the mode code passed to
		// ActionTask, and both report to the same handler.
		appAssistTask = new ActionTask(getActivity(),
				handler, 20);
		appAssistTask.execute();
	}

	private void startFullScan() {
		appAssistTask = new ActionTask(getActivity(),
				handler, 11);
		appAssistTask.execute();
	}

	private void updateAppCount() {
		// The number of non-system apps is written as plain digits; for example, 42 apps gives the
		// text 42.
		int count = PackageUtils.getNonSystemApps(getActivity().getApplicationContext())
				.size();

		TextView appAdvisorExplanation = (TextView) getView().findViewById(
				getExplanationViewId());
		appAdvisorExplanation.setText(Integer.toString(count));
	}

	void refreshCategory(int category) {

		final Context applicationContext = getActivity().getApplicationContext();
		final InstalledAppDatabase database = InstalledAppDatabase
				.getInstance(applicationContext);

		switch (category) {
		case 0: // communication
			this.getCommunicationLayout().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The count is read when the tile is tapped, so a tile that currently
							// shows zero opens nothing.
							if (getCommunicationLayout().getCount() != 0) {
								Intent i = new Intent(
										"action_display_communication",
										null,
										getActivity(),
										getPrivacyListActivity());
								getActivity().startActivity(i);
							}
						}
					});
			// The count shown is the database value at the time this message is handled.
			this.getCommunicationLayout().setCount(
					database.getCommunicationCount(applicationContext));
			break;
		case 1: // location
			this.getLocationLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getLocationLayout().getCount() != 0) {
						Intent i = new Intent(
								"action_display_location", null,
								getActivity(),
								getPrivacyListActivity());
						getActivity().startActivity(i);
					}
				}
			});
			this.getLocationLayout().setCount(
					database.getLocationCount(applicationContext));
			break;
		case 2: // identity
			this.getIdentityLayout().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getIdentityLayout().getCount() != 0) {
								Intent i = new Intent(
										"action_display_identity",
										null,
										getActivity(),
										getPrivacyListActivity());
								getActivity().startActivity(i);
							}
						}
					});
			this.getIdentityLayout().setCount(
					database.getIdentityCount(applicationContext));
			break;
		}
	}

	private static class AppAssistHandler extends Handler {

		/**
		 * A weak reference, so a queued message does not keep a discarded fragment alive. Messages
		 * arriving after the fragment is collected are dropped.
		 */
		private WeakReference<AppAssistFragment> fragment;

		AppAssistHandler(AppAssistFragment fragment) {
			this.fragment = new WeakReference<AppAssistFragment>(fragment);
		}

		@Override
		public void handleMessage(Message message) {
			AppAssistFragment fragment = this.fragment.get();
			if (fragment != null) {
				switch (message.what) {
				case 0:
				case 1:
				case 2:
					if (fragment.resumed) {
						// message.what doubles as the category index: 0 is communication, 1
						// location and 2 identity. Other values are ignored.
						fragment.refreshCategory(message.what);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * These overridable hooks let a subclass supply its own layout, view ids and list activity.
	 */
	protected int getLayoutResId() {
		return ResourceIds.LayoutIds.app_assist_home_layout;
	}

	protected int getExplanationViewId() {
		return ResourceIds.Id.app_advisor_explanation;
	}

	protected Class<?> getPrivacyListActivity() {
		return ImplementationRegistry.getInstance().getImplementationClass(
				PrivacyAppsListActivity.class);
	}

	protected AppAssistCategoryView getCommunicationLayout() {
		// These lookups go through getView, so they may only be used after onCreateView has
		// returned a view.
		return (AppAssistCategoryView) getView().findViewById(
				ResourceIds.Id.communication_layout);
	}

	protected AppAssistCategoryView getLocationLayout() {
		return (AppAssistCategoryView) getView().findViewById(
				ResourceIds.Id.location_layout);
	}

	protected AppAssistCategoryView getIdentityLayout() {
		return (AppAssistCategoryView) getView()
				.findViewById(ResourceIds.Id.identity_layout);
	}

	protected TextView getPrivacyTitleNote() {
		return (TextView) getView().findViewById(ResourceIds.Id.privacy_title_note);
	}

}
