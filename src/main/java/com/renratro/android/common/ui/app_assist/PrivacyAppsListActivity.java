/*
 * Lists installed apps for one category chosen by the launching intent's action. Each onResume
 * shows dialog 1001 and runs LoadCursorsTask, which queries InstalledAppDatabase on a background
 * thread and stores one cursor in cursors and a matching value in displayMode. When the task
 * finishes it posts message 1523 to AdapterHandler, which builds an AppAssistAdapter from those
 * two fields on the main thread, attaches it and removes the dialog. A local broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, starts an ActionTask against the same
 * handler, and onPause cancels that task while it is running.
 */
package com.renratro.android.common.ui.app_assist;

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
import android.widget.ListView;

import com.renratro.android.app_assist.task.ActionTask;
import com.renratro.android.app_assist.database.InstalledAppDatabase;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.util.general.Extra;

import java.lang.ref.WeakReference;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PrivacyAppsListActivity extends BaseActionBarHeader {


    private static final Logger logger = LoggerFactory.a(PrivacyAppsListActivity.class);
    private ListView listView;
    public int displayMode;
    /**
     * Holds one cursor once a category has loaded; null until the first load, and left as it was
     * when the action matches no category.
     */
    private Cursor[] cursors;
    /**
     * Set only by the update receiver; onPause cancels and clears it only while its status is
     * RUNNING.
     */
    private ActionTask loadTask;

    /**
     * Created in onCreate on the main thread, so its messages, including the adapter build, run on
     * the UI thread.
     */
    private AdapterHandler handler;
    private AppAssistAdapter adapter;
    private BroadcastReceiver updateReceiver;
    /**
     * Fetched once per activity instance while the activity is being constructed, before onCreate
     * runs.
     */
    private final UITracker tracker = UITrackerRepository.Instance
            .getTracker(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        this.handler = new AdapterHandler(this);
        registerUpdateReceiver();
        initViews();

        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }


    @Override
    public void onStart() {
        super.onStart();
        // Derives the analytics name from the action: "action_display_games" loses its prefix to
        // become "games", then its first letter is uppercased with the configuration locale,
        // giving "Games" and the event "View_Games". This needs a non-null action with at least
        // one character after the prefix.
        String action = getIntent().getAction().replaceFirst("action_display_", "");
        String actionName = action.substring(0, 1).toUpperCase(getResources().getConfiguration().locale) + action.substring(1);
        tracker.onAction("View_" + actionName,
                new Extra("AppCategory", actionName));
    }


    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1001:
                dialog = createProgressDialog();
                break;
        }
        return dialog;
    }

    protected Dialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setTitle(getResources().getString(StringIds.app_assist_title));
        dialog.setMessage(getResources().getString(StringIds.loading));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    private void initViews() {
        listView = (ListView) findViewById(getListViewId());
        // default mode; loading a category replaces it with that category's mode
        displayMode = 5;
    }


    @Override
    protected void onPause() {
        // Only the ActionTask started by a broadcast is cancelled here; LoadCursorsTask is held in
        // a local variable and always runs to completion.
        if ((loadTask != null)
                && loadTask.getStatus().equals(
                AsyncTask.Status.RUNNING)) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // close all open db cursors
        if (this.cursors != null) {
            // The adapter is detached before the cursors close, so the list stops reading rows
            // from cursors that are about to close.
            this.listView.setAdapter(null);
            for (Cursor c : this.cursors) {
                if (c != null) {
                    c.close();
                }
            }
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog stays up until AdapterHandler handles message 1523, so every resume reloads
        // the category and rebuilds the adapter.
        showDialog(1001);

        // load cursors
        LoadCursorsTask mLoadCursors = new LoadCursorsTask(
                getIntent().getAction());
        mLoadCursors.execute();
    }

    @Override
    public void onDestroy() {
        if (this.cursors != null) {
            for (Cursor c : this.cursors) {
                if (c != null) {
                    c.close();
                }
            }
        }
        // Pairs with the registration made in onCreate, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        forceGc();
        super.onDestroy();
    }

    private void forceGc() {
        System.gc();
        Runtime.getRuntime().gc();
    }


    private void registerUpdateReceiver() {
        updateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.renratro.android.app_assist.privacy.action_update_ui")) {
                    // Passes the shared handler and the value 11 to ActionTask, and keeps the task
                    // in loadTask so onPause can cancel it.
                    loadTask = new ActionTask(PrivacyAppsListActivity.this, handler, 11);
                    loadTask.execute();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("com.renratro.android.app_assist.privacy.action_update_ui"));
    }

    /**
     * Each loader sets displayMode and then replaces cursors with a new one-element array; these
     * loaders run on the LoadCursorsTask background thread.
     */
    private void loadLocationCursors() {
        displayMode = 7;
        cursors = new Cursor[1];
        cursors[0] = InstalledAppDatabase.getInstance(this).queryLocationApps();
    }

    private void loadResourceCursors() {
        displayMode = 9;
        cursors = new Cursor[1];
        cursors[0] = InstalledAppDatabase.getInstance(this).queryResourceApps();
    }

    private void loadIdentityCursors() {
        displayMode = 8;
        cursors = new Cursor[1];
        cursors[0] = InstalledAppDatabase.getInstance(this).queryIdentityApps();
    }

    private void loadCommunicationCursors() {
        displayMode = 6;
        cursors = new Cursor[1];
        cursors[0] = InstalledAppDatabase.getInstance(this).queryCommunicationApps();
    }

    private void loadGamesCursors() {
        displayMode = 10;
        cursors = new Cursor[1];
        cursors[0] = InstalledAppDatabase.getInstance(this).getGamesApps();
    }

    private void loadNetworkingCursors() {
        displayMode = 11;
        cursors = new Cursor[1];
        cursors[0] = InstalledAppDatabase.getInstance(this).getNetworkingApps();
    }

    private void loadNavigationCursors() {
        displayMode = 12;
        cursors = new Cursor[1];
        cursors[0] = InstalledAppDatabase.getInstance(this).getNavigationApps();
    }

    private void loadOtherCursors() {
        displayMode = 13;
        cursors = new Cursor[1];
        cursors[0] = InstalledAppDatabase.getInstance(this).getOtherApps();
    }

    /**
     * Refreshes the main list adapter.
     */
    private void notifyAdapterChanged() {
        adapter.refresh();
    }

    /**
     * Any exception is returned as the task result instead of being thrown, so onPostExecute still
     * runs and the dialog is removed even when a query fails.
     */
    private class LoadCursorsTask extends AsyncTask<Void, Void, Exception> {

        private final String action;

        public LoadCursorsTask(String action) {
            this.action = action;
        }

        protected Exception doInBackground(Void... params) {
            Exception err = null;
            try {
                loadInBackground(params);
            } catch (Exception e) {
                err = e;
            }
            return err;
        }

        protected void onPostExecute(Exception result) {
            onLoadFinished(result);
        }

        protected Exception loadInBackground(Void... params) {
            // An action that matches no case falls to default, leaving cursors and displayMode
            // unchanged, so the adapter gets the previous values: null cursors and mode 5 on a
            // first run.
            switch (action) {
                case "action_display_location":
                    loadLocationCursors();
                    break;
                case "action_display_resource":
                    loadResourceCursors();
                    break;
                case "action_display_identity":
                    loadIdentityCursors();
                    break;
                case "action_display_communication":
                    loadCommunicationCursors();
                    break;
                case "action_display_games":
                    loadGamesCursors();
                    break;
                case "action_display_networking":
                    loadNetworkingCursors();
                    break;
                case "action_display_navigation":
                    loadNavigationCursors();
                    break;
                case "action_display_other":
                    loadOtherCursors();
                    break;
                default:
                    break;
            }
            return null;
        }

        protected void onLoadFinished(Exception err) {
            // The message goes out before the error check, so the adapter build and dialog removal
            // happen whether or not loading failed.
            handler.sendEmptyMessage(1523);
            if (err != null) {
                logger.d("Exception loading app assist settings.", err);
            }
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * reachable; if the activity has been collected, the message is dropped.
     */
    private static class AdapterHandler extends Handler {

        private WeakReference<PrivacyAppsListActivity> activityRef;

        public AdapterHandler(PrivacyAppsListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1523:
                    PrivacyAppsListActivity activity = activityRef.get();
                    if (activity != null) {
                        // Reads the cursors and displayMode written by the loader; each load
                        // replaces the previous adapter with a new one.
                        activity.adapter = activity.createAdapter(activity, activity.cursors, true, activity.displayMode);
                        activity.listView.setAdapter(activity.adapter);
                        activity.notifyAdapterChanged();
                        // removeDialog also discards the dialog, so onCreateDialog builds a fresh
                        // one on the next showDialog(1001).
                        activity.removeDialog(1001);
                    }
                    break;
                
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only result code 101 is handled: it is passed on to this activity's caller and the
        // screen closes; any other code is ignored.
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
    }

    /**
     * Protected so a subclass can supply another adapter; it receives this activity as its first
     * argument.
     */
    protected AppAssistAdapter createAdapter(PrivacyAppsListActivity handler, Cursor[] cursors, boolean appOnly, int displayMode) {
        return new AppAssistAdapter(handler, cursors, appOnly, displayMode);
    }


    /**
     * Together with getListViewId, lets a subclass reuse the same loading flow with a different
     * layout and list view.
     */
    protected int getLayoutId() {
        return LayoutIds.privacy_app_list_new;
    }

    protected int getListViewId() {
        return Id.app_list_general_listview;
    }
}
