/*
 * Shows sync progress, hiding the contacts, photos and videos sections that configuration turns
 * off. When the sync completes, it switches the header text and shows a details button that opens
 * the completion screen. Its SyncCallback marks success, records the sync direction in the intent
 * and refreshes the results. When the storage limit is reached, the callback shows a warning
 * dialog and reports the error as handled. Going back opens the home activity stack and then shows
 * the completion survey.
 */
package com.renratro.android.common.ui.backup;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.ui.ResourceIds.DrawableIds;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.util.SyncSurveyHelper;
import com.renratro.android.util.enums.SyncStatus;
import com.renratro.android.util.locator.ImplementationRegistry;

public class SyncProgressActivity extends AbstractSyncProgressActivity
{
	@Override
	protected final Class<?> getNextActivityClass()
	{
		// Resolved through ImplementationRegistry, so whichever class is registered for
		// SyncCompleteActivity is opened next.
		return ImplementationRegistry.getInstance().getImplementationClass(SyncCompleteActivity.class);
	}

	@Override
	protected void initViews()
	{
		super.initViews();

		getHeaderTextView().setText(getString(StringIds.sync_in_progress));

		// Called from initViews, so the section visibility is applied each time the views are
		// built.
		reportProcessTerminated();
	}
	
	protected void reportProcessTerminated()
	{
		getHeaderTextView().setText(getString(StringIds.sync_in_progress));
		
		ConfigurationManager configMgr = ConfigurationManager.getInstance();
		// Refreshed first so the flags read below are current; each flag defaults to true, so a
		// missing key leaves its section visible.
		configMgr.refresh();
		boolean showContactsBackup = configMgr.get("ShowContactsBackup",Boolean.class, Boolean.TRUE);
		boolean showPhotosBackup = configMgr.get("ShowPhotosBackup",Boolean.class, Boolean.TRUE);
		boolean showVideosBackup = configMgr.get("ShowVideosBackup",Boolean.class, Boolean.TRUE);
		int contactsVisibility = View.VISIBLE;
		int photosVisibility = View.VISIBLE;
		int videosVisibility = View.VISIBLE;
		if (!showContactsBackup) {
			contactsVisibility = View.GONE;
		}
		if (!showPhotosBackup) {
			photosVisibility = View.GONE;
		}
		if (!showVideosBackup) {
			videosVisibility = View.GONE;
		}
		
		getContactSyncLayout().setVisibility(contactsVisibility);
		getImageSyncLayout().setVisibility(photosVisibility);
		getVideoSyncLayout().setVisibility(videosVisibility);
	}

    @Override
    protected void navigateBack()
    {
    	// Opens the registered ActivityStack implementation with a launch_fragment extra of 4;
    	// CLEAR_TOP removes the activities above an existing instance in its task.
    	Class<?> homescreenClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
        Intent intent = new Intent(this, homescreenClass);
        intent.putExtra("launch_fragment", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // The survey is requested after the home activity has been started.
        SyncSurveyHelper.showSyncCompletedSurvey(this);
    }

	@Override
	protected SyncManagerCallback createSyncCallback()
	{
		return new SyncCallback(this);
	}

	@Override
	protected void updateSyncResults()
	{
		super.updateSyncResults();
		getHeaderTextView().setText(getString(StringIds.sync_progress_complete));
		// The details button appears only after results are shown, and clicking it opens the
		// completion screen.
		getSyncDetailsButton().setVisibility(View.VISIBLE);
		getSyncDetailsButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openCompletionScreen();
			}

		});
	}

	private Button getSyncDetailsButton()
	{
		return (Button)findViewById(Id.sync_progress_sync_details_button);
	}

	private final class SyncCallback extends SyncProgressCallback
	{
		public SyncCallback(AbstractSyncProgressActivity activity)
		{
			super(activity);
		}

		@Override
		public void onSyncComplete(SyncDirection direction)
		{
			SyncProgressActivity.this.setSyncStatus(SyncStatus.Success);
			// The direction is stored as a string in this activity's intent before
			// updateSyncResults runs, so code that reads the intent afterwards sees it.
			SyncProgressActivity.this.getIntent().putExtra("com.renratro.android.extra.sync.direction", direction.toString());
			SyncProgressActivity.this.updateSyncResults();
		}

		@Override
		public void onStorageLimitReached()
		{
			// The sync status is set before the warning dialog is shown, and the dialog's message
			// comes from settings rather than from string resources.
			SyncSettings syncSettings = SyncSettings.create(activity.getApplicationContext());

			activity.setSyncStatus(SyncStatus.Storage_Limit_Reached);
			String title = activity.getString(StringIds.storage_limit_exceeded_title);
			String message = syncSettings.getAttemptedWebStorageExceededMessage();
			String buttonText = activity.getString(StringIds.close);
			activity.showAlertDialog(DrawableIds.icon_dialog_warning, title, message, buttonText, null);
			// Called after the dialog is shown, to report the error as handled.
			activity.onErrorHandled();
		}
	}
}
