/*
 * Shows the installed apps for one privacy category, chosen by the action string of the launching
 * intent. Each resume shows a non-cancelable loading dialog and starts LoadCategoryTask. On a
 * background thread, that task picks a database query from the action and stores the result in the
 * categoryId and cursors fields. When it finishes it messages ActivityHandler, which builds the
 * CategoryAdapter from those same fields on the main thread and removes the dialog. The cursors
 * are closed in onStop and onDestroy, and an update broadcast starts an ActionTask with code 11.
 */
package com.renratro.android.app_assist.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.ListView;

import com.renratro.android.app_assist.adapter.CategoryAdapter;
import com.renratro.android.app_assist.task.ActionTask;
import com.renratro.android.app_assist.database.InstalledAppDatabase;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.resources.ResourceIds;
import com.renratro.android.util.general.Extra;

import java.lang.ref.WeakReference;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PrivacyAppsListActivity extends BaseActivityWithApplicationHeader {

	private static final Logger logger = LoggerFactory
			.a(PrivacyAppsListActivity.class);
	/**
	 * Starts at 5 from initViews, and each load method replaces it with a value from 6 to 13. An
	 * action the switch does not handle leaves it at 5 when the adapter is built.
	 */
	public int categoryId;
	private ListView listView;
	private ActivityHandler handler;
	private ActionTask loadTask;
	private BroadcastReceiver updateReceiver;
	private CategoryAdapter adapter;
	/**
	 * Null until a load method runs; each load replaces it with a new one-element array that the
	 * adapter then reads.
	 */
	private Cursor[] cursors; // cursors passed to the list adapter

	private final UITracker tracker = UITrackerRepository.Instance
			.getTracker(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before registerUpdateReceiver, because the receiver hands this handler to every
		// ActionTask it starts.
		handler = new ActivityHandler(this);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		boolean shouldShowHelpIcon = ConfigurationManager
				.getInstance()
				.get("Android_PrivacyAppsListActivity_ShouldShowHelpIcon",
						Boolean.class, true);
		configureHeader(true, true, shouldShowHelpIcon);
		registerUpdateReceiver();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Turns the action into a display name for tracking. For example, "action_display_games"
		// becomes "games", then "Games", giving the event "View_Games". The intent must carry a
		// non-empty action, because substring(0, 1) needs at least one character.
		String category = getIntent().getAction().replaceFirst(
				"action_display_", "");
		category = category.substring(0, 1).toUpperCase(getResources().getConfiguration().locale)
				+ category.substring(1);
		this.tracker.onAction("View_" + category, new Extra("AppCategory",
				category));
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_LOADING:
			dialog = createLoadingDialog();
			break;
		}

		return dialog;
	}

	/**
	 * The dialog cannot be cancelled, so it stays up until the handler calls removeDialog after a
	 * load.
	 */
	protected Dialog createLoadingDialog() {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.setTitle("App Assist");
		pd.setMessage("Loading...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return pd;
	}

	private static final int DIALOG_LOADING = 1001;

	/**
	 * Holds the activity weakly, so a pending message does not keep a finished activity alive; if
	 * the activity is gone, the message is dropped.
	 */
	private static class ActivityHandler extends Handler {

		public static final int MSG_FINISH_LOADING = 1523;

		private WeakReference<PrivacyAppsListActivity> activityRef;

		public ActivityHandler(PrivacyAppsListActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH_LOADING:

				PrivacyAppsListActivity activity = this.activityRef.get();
				if (activity != null) {
					// Runs on the main thread and reads the fields the background load just wrote;
					// appOnly is always true here.
					activity.adapter = activity.createAdapter(activity,
							activity.cursors, true, activity.categoryId);

					activity.listView.setAdapter(activity.adapter);
					activity.refreshAdapter();
					activity.removeDialog(DIALOG_LOADING);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * An inner class that writes the outer activity's categoryId and cursors from its background
	 * thread.
	 */
	private class LoadCategoryTask extends AsyncTask<Void, Void, Exception> {
		private final String action;

		public LoadCategoryTask(String action) {
			this.action = action;
		}

		@Override
		protected Exception doInBackground(Void... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(Exception exception) {
			onLoadFinished(exception);
		}

		/**
		 * Any exception is caught and logged here, so this always returns null. An unknown action
		 * is only logged, and cursors keep their previous value.
		 */
		protected Exception loadInBackground(Void... params) {
			try {
				switch (this.action) {

				case "action_display_communication":
					loadCommunicationApps();
					break;

				case "action_display_location":
					loadLocationApps();
					break;

				case "action_display_resource":
					loadResourceApps();
					break;

				case "action_display_identity":
					loadIdentityApps();
					break;

				case "action_display_games":
					loadGamesApps();
					break;

				case "action_display_networking":
					loadNetworkingApps();
					break;

				case "action_display_navigation":
					loadNavigationApps();
					break;

				case "action_display_other":
					loadOtherApps();
					break;

				default:
				    logger.c("Unhandled action: " + this.action);
				}
			}

			catch (Exception e) {
				logger.d(
                        "Exception loading security settings.", e,
						new Object[0]);
			}

			return null;
		}

		protected void onLoadFinished(Exception e) {
			// Sent even after a failed load, so the loading dialog is always removed.
			handler.sendEmptyMessage(ActivityHandler.MSG_FINISH_LOADING);
			if (e != null) {
				logger.d("Exception loading app assist settings.",
						e, new Object[0]);
			}
		}
	}

	private void initViews() {
		this.listView = (ListView) findViewById(getListViewId());
		this.categoryId = 5;
	}

	@Override
	protected void onPause() {
		// Only the ActionTask started by the update broadcast is held in loadTask; the
		// LoadCategoryTask from onResume is not held in a field.
		if (this.loadTask != null && this.loadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}

		super.onPause();
	}

	@Override
	protected void onStop() {
		// close all the cursors when done using them
		if (this.cursors != null) {
			// Detaches the adapter before closing, so the list does not read from closed cursors.
			this.listView.setAdapter(null);
			for (Cursor cursor : this.cursors) {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every resume reloads from scratch, which replaces the cursors that onStop closed.
		showDialog(DIALOG_LOADING);

		new LoadCategoryTask(getIntent().getAction()).execute();
	}

	@Override
	public void onDestroy() {
		// close all the cursors when done using them
		if (this.cursors != null) {
			for (Cursor cursor : this.cursors) {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// Pairs with the registration made in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);

		super.onDestroy();
	}

	/**
	 * A matching local broadcast starts an ActionTask with code 11 and keeps it in loadTask, so
	 * onPause can cancel it.
	 */
	private void registerUpdateReceiver() {
		// listens for UI update broadcasts and reloads the app summary
		IntentFilter updateUIFilter = new IntentFilter();
		updateUIFilter.addAction("com.renratro.android.app_assist.privacy.action_update_ui");

		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.renratro.android.app_assist.privacy.action_update_ui")) {
					loadTask = new ActionTask(PrivacyAppsListActivity.this,
							handler, 11);
					loadTask.execute();
				}
			}
		};

		LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, updateUIFilter);
	}

	/**
	 * The load methods run on the background thread. Each sets its own id (communication 6,
	 * location 7, identity 8, resource 9, games 10, networking 11, navigation 12, other 13) and
	 * one cursor.
	 */
	private void loadLocationApps() {
		this.categoryId = 7;
		this.cursors = new Cursor[1];
		this.cursors[0] = InstalledAppDatabase.getInstance(this).getLocationApps();
	}

	private void loadResourceApps() {
		this.categoryId = 9;
		this.cursors = new Cursor[1];
		this.cursors[0] = InstalledAppDatabase.getInstance(this).getResourceApps();
	}

	private void loadIdentityApps() {
		this.categoryId = 8;
		this.cursors = new Cursor[1];
		this.cursors[0] = InstalledAppDatabase.getInstance(this).getIdentityApps();
	}

	private void loadCommunicationApps() {
		this.categoryId = 6;
		this.cursors = new Cursor[1];
		this.cursors[0] = InstalledAppDatabase.getInstance(this).getCommunicationApps();
	}

	private void loadGamesApps() {
		this.categoryId = 10;
		this.cursors = new Cursor[1];
		this.cursors[0] = InstalledAppDatabase.getInstance(this).getGamesApps();
	}

	private void loadNetworkingApps() {
		this.categoryId = 11;
		this.cursors = new Cursor[1];
		this.cursors[0] = InstalledAppDatabase.getInstance(this).getNetworkingApps();
	}

	private void loadNavigationApps() {
		this.categoryId = 12;
		this.cursors = new Cursor[1];
		this.cursors[0] = InstalledAppDatabase.getInstance(this).getNavigationApps();
	}

	private void loadOtherApps() {
		this.categoryId = 13;
		this.cursors = new Cursor[1];
		this.cursors[0] = InstalledAppDatabase.getInstance(this).getOtherApps();
	}

	private void refreshAdapter() {
		this.adapter.refresh();
	}

	/**
	 * Protected so a subclass can supply a different adapter for the same cursors and id.
	 */
	protected CategoryAdapter createAdapter(
			PrivacyAppsListActivity activity, Cursor[] cursors,
			boolean appOnly, int categoryId) {
		return new CategoryAdapter(activity, cursors, appOnly,
				categoryId);
	}

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result 101 is passed up and this screen closes, so a child returning 101 closes the
        // whole chain of screens.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    protected int getListViewId() {
        return ResourceIds.ViewIds.app_list_general_listview;
    }

    protected int getLayoutId() {
        return ResourceIds.LayoutIds.app_list_layout;
    }
}
