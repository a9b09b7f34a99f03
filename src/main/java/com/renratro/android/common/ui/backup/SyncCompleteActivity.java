/*
 * Shows the result of a finished sync as up to three summary views for contacts, photos and
 * videos. Each view is filled from the counts stored in SyncSettings, or hidden when its
 * ConfigurationManager flag is off. When the screen is finishing, a completed-sync survey is
 * offered. navigateBack opens the registered ActivityStack class with a launch_fragment extra.
 */
package com.renratro.android.common.ui.backup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.views.SyncCompleteView;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.util.SyncSurveyHelper;
import com.renratro.android.util.locator.ImplementationRegistry;

public class SyncCompleteActivity extends BaseActionBarHeader {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setupViews();
    }

    /** {@inheritDoc} */
    @Override
    protected final void onPause() {
        super.onPause();

        // Only when the screen is finishing, not when it is paused behind another activity.
        if (isFinishing()) {
            SyncSurveyHelper.showSyncCompletedSurvey(this);
        }
    }

    @Override
    protected void navigateBack() {
        // The ActivityStack class is resolved through the registry, so the activity actually
        // opened depends on what was registered.
        Class<?> theClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
        Intent intent = new Intent(this, theClass);
        intent.putExtra("launch_fragment", 4);
        // CLEAR_TOP reuses an existing instance of that activity and removes any activities above
        // it, and NEW_TASK lets it start in a task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sets up the activity views.
     */
    protected void setupViews() {

        // The layout must be set before updateBackupViews looks up the summary views.
        setContentView(LayoutIds.sync_complete_new);

        updateBackupViews();
    }

    /**
     * Updates all the backup views.
     */
    protected void updateBackupViews() {

        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());

        // A hidden view is set to GONE and never filled with counts.
        if (isContactsBackupShown()) {
            getContactsView().setSyncCounts(syncSettings);
        } else {
            getContactsView().setVisibility(View.GONE);
        }

        if (isPhotosBackupShown()) {
            getPhotosView().setSyncCounts(syncSettings);
        } else {
            getPhotosView().setVisibility(View.GONE);
        }

        if (isVideosBackupShown()) {
            getVideosView().setSyncCounts(syncSettings);
        } else {
            getVideosView().setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether the View to Videos backups is shown.
     *
     * @return returns true if subviews are to be shown
     */
    protected boolean isVideosBackupShown() {
        // Reads ShowVideosBackup as a Boolean, with true passed as the fallback value.
        return ConfigurationManager.getInstance().get(
                "ShowVideosBackup", Boolean.class, true);
    }

    /**
     * Returns whether the View to Photos backups is shown.
     *
     * @return returns true if subviews are to be shown
     */
    protected boolean isPhotosBackupShown() {
        return ConfigurationManager.getInstance().get(
                "ShowPhotosBackup", Boolean.class,
                true);
    }

    /**
     * Returns whether the View to Contacts backup is shown.
     *
     * @return returns true if subviews are to be shown
     */
    protected boolean isContactsBackupShown() {
        return ConfigurationManager.getInstance().get(
                "ShowContactsBackup", Boolean.class,
                true);
    }

    protected SyncCompleteView getVideosView() {
        return ((SyncCompleteView) findViewById(Id.sync_complete_videos));
    }

    protected SyncCompleteView getPhotosView() {
        return ((SyncCompleteView) findViewById(Id.sync_complete_photos));
    }

    protected SyncCompleteView getContactsView() {
        return ((SyncCompleteView) findViewById(Id.sync_complete_contacts));
    }
}
