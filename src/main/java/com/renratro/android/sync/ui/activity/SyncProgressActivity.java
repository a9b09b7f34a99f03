/*
 * A sync-specific progress screen built on AbstractSyncProgressActivity. It sets the header texts,
 * supplies a callback that handles sync success and low battery, and switches the buttons between
 * the running and finished layouts. While a sync runs, updateForSyncState shows the stop button
 * and hides the result buttons. On success, the callback records the status and direction, clears
 * the in-progress setting and calls showSyncResultSummary. That reveals a details button that
 * opens the next activity and a second button that acts like Back.
 */
package com.renratro.android.sync.ui.activity;

import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.HelpActivity;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.util.enums.SyncStatus;

public class SyncProgressActivity extends AbstractSyncProgressActivity {
    @Override
    public Class<?> getHelpActivityClass() {
        return HelpActivity.class;
    }

    @Override
    protected final Class<?> getHeaderView() {
        return SyncCompleteActivity.class;
    }

    @Override
    protected void initViews() {
        // requestWindowFeature only takes effect before a content view is set, hence its place
        // ahead of super.initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.initViews();

        configureHeader(true, true, ConfigurationManager.getInstance().get("Android_SyncProgressActivity_ShouldShowHelpIcon", Boolean.class, true));
        getHeaderTextView().setText(getString(ResourceIds.StringIds.sync_in_progress));
    }

    @Override
    protected SyncManagerCallback createSyncCallback() {
        return new ProgressSyncCallback();
    }

    @Override
    protected void showSyncResultSummary()
    {
        // Runs the parent summary first, then replaces the header and shows both result buttons.
        super.showSyncResultSummary();
        getHeaderTextView().setText(getString(ResourceIds.StringIds.sync_progress_complete));
        getSyncDetailsButton().setVisibility(View.VISIBLE);
        getSyncDetailsButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNextActivity();
            }
        });

        saveCancelledResult().setVisibility(View.VISIBLE);
        saveCancelledResult().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void updateForSyncState(SyncManagerCallback.SyncState syncState) {
        getHeaderTextView().setText(getString(ResourceIds.StringIds.sync_in_progress));
        getSyncDetailsButton().setVisibility(View.GONE);
        saveCancelledResult().setVisibility(View.GONE);
        getStopButton().setVisibility(View.VISIBLE);

        super.updateForSyncState(syncState);
    }

    private final class ProgressSyncCallback extends ActivitySyncCallback {
        @Override
        public void onSyncSuccess(SyncDirection direction) {
            setSyncStatus(SyncStatus.Success);
            // Stores the finished direction on this activity's intent, where later code reading
            // the intent can see it.
            getIntent().putExtra("com.renratro.android.extra.sync.direction", direction.toString());
            // Clear the sync in progress flag now that sync has stopped
            SyncSettings.create(getApplicationContext()).setSyncInProgress(false);
            showSyncResultSummary();
        }

        @Override
        public void onTotalAbstract(int batteryLevel) {
            setSyncStatus(SyncStatus.Low_Battery);
            String continueMsg = getString(ResourceIds.StringIds.low_battery_dialog_continue_message);
            continueMsg = continueMsg.replace(getString(ResourceIds.StringIds.battery_level), String.valueOf(batteryLevel));
            getAlertHelper().showAlertDialog(ResourceIds.DrawableIds.icon_battery_warning, getString(ResourceIds.StringIds.low_battery_warning_title), continueMsg,
                    getString(ResourceIds.StringIds.continue_sync_button), getString(android.R.string.cancel));
        }
    }

    private Button getSyncDetailsButton()
    {
        return (Button) findViewById(ResourceIds.ViewIds.sync_progress_sync_details_button);
    }

    private Button saveCancelledResult()
    {
        return (Button) findViewById(ResourceIds.ViewIds.sync_progress_main_menu_button);
    }
}
