/*
 * Base for screens that show scan results. It listens on the local broadcast bus: a scan-started
 * action closes the screen, and a results-updated action calls the subclass's refreshResults only
 * while resumed. The receiver is registered in onCreate and removed in onDestroy. onResume also
 * calls refreshResults, so updates ignored while paused are picked up on return.
 */
package com.renratro.android.common.ui.mts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.renratro.android.common.ui.header.BaseActionBarHeader;

public abstract class BaseAfterScanActivity extends BaseActionBarHeader {
    /**
     * Set true in onResume and false in onPause; while false, results-updated broadcasts are
     * ignored.
     */
    private boolean isResumed = false;

    private final BroadcastReceiver resultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            
            if (intent.getAction().equals("ACTION_SCAN_STARTED")) {
                // A new scan started, so close this screen
                finish();
            } else if (intent.getAction().equals("ACTION_RESULTS_UPDATED") && isResumed) {
                refreshResults();
            }
        }
    };

    protected abstract void refreshResults();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SCAN_STARTED");
        intentFilter.addAction("ACTION_RESULTS_UPDATED");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                resultsReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        isResumed = true;
        
        refreshResults();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        isResumed = false;
    }

    /**
     * Returns null unless the subclass layout contains a ListView with id android.R.id.list.
     */
    protected ListView getListView() {
        return (ListView) findViewById(android.R.id.list);
    }
}
