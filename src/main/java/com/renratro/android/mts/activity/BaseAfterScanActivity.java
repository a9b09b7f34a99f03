/*
 * Base for screens that show scan results in a list. It listens on the local broadcast bus from
 * onCreate to onDestroy, closes itself when a new scan starts, and asks the subclass to refresh
 * its list on each resume and on results updates that arrive while resumed. Subclasses implement
 * updateListContent and supply a layout containing android.R.id.list.
 */
package com.renratro.android.mts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.pss.utils.ConfigurationManager;

public abstract class BaseAfterScanActivity extends BaseActivityWithApplicationHeader {
    /**
     * True only between onResume and onPause; results updates received at other times are dropped,
     * and onResume refreshes anyway.
     */
    private boolean resumed = false;
    private final BroadcastReceiver resultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("ACTION_SCAN_STARTED")) {
                    finish();
                } else if (intent.getAction().equals("ACTION_RESULTS_UPDATED")) {
                    if (resumed) {
                        updateListContent();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SCAN_STARTED");
        filter.addAction("ACTION_RESULTS_UPDATED");
        LocalBroadcastManager.getInstance(this).registerReceiver(resultsReceiver, filter);
    }

    private void updateHelpIcon() {
        // The help icon flag comes from ConfigurationManager, defaults to true when the key is
        // absent, and is read again on every resume.
        boolean showHelpIcon = ConfigurationManager.getInstance().get("Android_BaseAfterScanActivity_ShouldShowHelpIcon", Boolean.class,
                true);
        configureHeader(true, true, showHelpIcon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        updateListContent();
        updateHelpIcon();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Called from the AppDetailsActivity constructor, before onCreate has run.
     */
    protected PackageCache createInfoProvider() {
        return PackageCache.getInstance();
    }

    /**
     * Looked up on each call; findViewById returns null if the content view has no
     * android.R.id.list.
     */
    protected ListView getListView() {
        return (ListView) findViewById(android.R.id.list);
    }

    protected abstract void updateListContent();
}
