/*
 * Shows sync progress for contacts, photos and videos by starting the sync backup service or
 * binding to one that is already running. The service class is looked up through
 * ImplementationRegistry. onCreate builds the callback and views, reads the launch extras, then
 * calls startOrBindSync, which starts, binds, or finishes the screen when the service it expected
 * has gone. Error dialogs run in CustomAlertDialogActivity; their request and result codes lead to
 * cancelWithReason or retrySync, and both branch on the syncStatus field. Stopping unbinds, stops
 * the service and waits for a cancel broadcast before leaving, while serviceState keeps a nested
 * Bundle of values for each SyncState.
 */
package com.renratro.android.common.ui.backup;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.common.ui.ResourceIds.AnimResources;
import com.renratro.android.common.ui.ResourceIds.ColorResources;
import com.renratro.android.common.ui.ResourceIds.DrawableIds;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.servicecommon.ama.survey.reporting.Survey;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.callbacks.SyncManagerCallback.SyncState;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.sync.notification.SyncNotificationManager;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.sync.service.SyncBackupService;
import com.renratro.android.sync.service.SyncServiceConnection;
import com.renratro.android.sync.util.SyncSurveyHelper;
import com.renratro.android.util.enums.SyncStatus;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.util.util.ServiceUtil;
import com.renratro.android.util.util.StorageUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Shows the sync progress. Starts or binds to the sync backup service and
 * shows the progress of contacts, photos, and videos.
 */
public abstract class AbstractSyncProgressActivity extends BaseActionBarHeader {

    private static final Logger logger = LoggerFactory.getLogger(AbstractSyncProgressActivity.class);
    /**
     * Created once in onCreate before any binding, so every SyncServiceConnection made by
     * startOrBindSync gets this same callback; updateSyncProgress also drives it directly.
     */
    protected SyncManagerCallback syncCallback;
    /**
     * Null whenever no connection is held; unbindSyncService resets it to null, which lets
     * startOrBindSync's null check create a new connection on the next retry.
     */
    protected SyncServiceConnection serviceConnection;
    /**
     * Built lazily by getAlertDialog and dropped by clearAlertDialog, so each dialog after a clear
     * starts with empty fields.
     */
    protected CustomAlertDialog alertDialog;
    /**
     * Comes from the launching intent's extras and may be null; getStateBundle creates it when
     * it is missing.
     */
    Bundle serviceState;
    /**
     * Only set while a stop is pending, and only if the activity is not finishing; CancelReceiver
     * dismisses it through dismissCancelDialog.
     */
    private ProgressDialog cancelProgressDialog;
    /**
     * Registered by cancelSync after the service is stopped; it unregisters itself on its first
     * broadcast.
     */
    private CancelReceiver cancelReceiver;
    /**
     * Defaults to true; a launch extra may override it, and createSyncServiceIntent passes the
     * value on to the service.
     */
    private boolean networkErrorDialogsEnabled = true;
    /**
     * Same handling as the network flag: true by default, overridable from the intent, and
     * forwarded to the service.
     */
    private boolean batteryErrorDialogsEnabled = true;
    /**
     * startOrBindSync sets In_Progress at its end on every path, so it is non-null after onCreate
     * unless a caller passes null; cancelWithReason and retrySync branch on it.
     */
    private SyncStatus syncStatus;

    /** {@inheritDoc} */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Base setup must run before initViews calls setContentView.
        super.onCreate(savedInstanceState);

        // The callback has to exist before startOrBindSync hands it to a new
        // SyncServiceConnection.
        syncCallback = createSyncCallback();

        // Init Layout from XML
        initViews();

        // Check if sync service needs to be started
        boolean needsToStart = false;
        Intent intent = getIntent();
        if (intent != null) {
            // The default is whether the service is running now. With no extra and a running
            // service this gives true, but startOrBindSync will not start it again and only binds.
            // With no extra and no service it gives false, which makes startOrBindSync treat the
            // service as terminated and finish.
            needsToStart = intent.getBooleanExtra(
                    "com.renratro.android.extra.sync.content", isSyncServiceRunning());
            networkErrorDialogsEnabled = intent.getBooleanExtra(
                    "com.renratro.android.extra.network.settings.error.dialogs.on", networkErrorDialogsEnabled);
            batteryErrorDialogsEnabled = intent.getBooleanExtra(
                    "com.renratro.android.extra.battery.error.dialogs.on", batteryErrorDialogsEnabled);
            // May be null here; getStateBundle creates the outer Bundle the first time a state is
            // written.
            serviceState = intent.getBundleExtra("com.renratro.android.extra.sync.service.instance.state");
        }

        // Example: extra true and no service gives start, reset and bind. Extra false and service
        // running gives bind only. Extra false and no service gives a termination report and
        // finish.
        startOrBindSync(needsToStart);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        // Passes false so unbinding on screen teardown does not ask for notifications to be
        // cancelled, unlike the stop and termination paths.
        unbindSyncService(false);
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public Menu inflateMenu(Menu menu) {
        // do nothing
        return null;
    }

    /**
     * Initializes the activity's views.
     */
    protected void initViews() {

        // The layout must be set before any of the findViewById getters, starting with
        // getStopSyncButton just below.
        setContentView(LayoutIds.sync_progress_new);
        Button stopButton = getStopSyncButton();

        stopButton.setOnClickListener(new StopClickListener());
        stopButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the completion screen.
     */
    protected void openCompletionScreen() {

        // Asks for no transition animation, matching the NO_ANIMATION flag added to the next
        // intent.
        overridePendingTransition(0, 0);

        Intent intent = new Intent(this, getNextActivityClass());

        // Copies every launch extra so the next screen receives the same inputs this one was
        // started with.
        intent.putExtras(getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // A survey is attached only when SurveyLauncher returns one for the manual-success event;
        // otherwise the intent goes without it.
        Survey survey = SurveyLauncher.getSurvey(getApplicationContext(),
                SurveyEventTypes.SYNC_MANUAL_SUCCESS);
        if (survey != null) {
            attachSurvey(survey, intent);
        }

        startActivity(intent);

        // Finishing here takes the progress screen off the back stack once the completion screen
        // is up.
        finish();
    }

    /**
     * Called once from onCreate; subclasses can override it to supply a different callback.
     */
    protected SyncManagerCallback createSyncCallback() {
        return new SyncProgressCallback(this);
    }

    private void attachSurvey(Survey survey, Intent intent) {
        // Survey must be storable in an Intent extra, since putExtra is given it directly.
        intent.putExtra("com.renratro.android.extra.survey.object", survey);
    }

    /**
     * Starts or rebinds to a sync service depending on start and existing
     * flags.
     *
     * @param startAndBind
     *            flag to start and bind to the sync service if it isn't already
     *            running on false just bind to it
     */
    private void startOrBindSync(boolean startAndBind) {

        // Start Sync Service if we're supposed to

        if (startAndBind && !isSyncServiceRunning()) {
            // Only starts when asked and not already running, so a second launch never starts a
            // duplicate; resetProgressViews clears rows left from an earlier run.
            logger.b("Starting Sync Service and Resetting Screen");
            startService(createSyncServiceIntent());
            resetProgressViews();
        }

        // Bind to the already running service.
        // This is also how we bind to the service we just started above.
        if (isSyncServiceRunning() && (serviceConnection == null || !serviceConnection.isBound())) {
            // Runs when there is no connection or it is no longer bound. Because
            // isSyncServiceRunning is checked again after startService, this same block also binds
            // to a service just started above, as long as the check already sees it.
            serviceConnection = new SyncServiceConnection(syncCallback);
            bindService(createSyncServiceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // Having said we would bind to the sync service
        // we find that the service is no longer running
        // - it must have been shutdown by the os
        //
        if (!startAndBind && !isSyncServiceRunning()) {
            // Example: launched with the sync extra false while no service runs, so exception
            // 30001 is recorded, notifications are cancelled through the unbind, and the activity
            // finishes.
            reportProcessTerminated();
            logger.d("Expected to bind to an existing service, but the service is not running! Cancelling notifications, releasing service connection, and finishing activity.");
            unbindSyncService(true); // remove notifications
            finish();
        }

        // Reached on every path, including right after finish above.
        setSyncStatus(SyncStatus.In_Progress);
    }

    private void reportProcessTerminated() {
        SyncSettings settings = SyncSettings.create(getApplicationContext());
        SyncReporter reporter = SyncReporter.getInstance(getApplicationContext());
        // Sets the stored transaction id on the reporter before recording, so the exception is
        // tied to the current sync.
        reporter.setSyncId(settings.getSyncTranscationId());

        // Records code 30001 with the message text and the fixed values -1 and null; the meaning
        // of those parameters lies with SyncReporter.
        reporter.recordSyncException(30001, "Process Terminated by OS", null, null, -1, null);
    }

    private void cancelSync(boolean cancelNotifications) {
        // Calls the empty hook first; subclasses use it to clear their own error state.
        onErrorHandled();

        if (isSyncServiceRunning()) {
            if (!isFinishing()) {
                // Indeterminate and not cancelable, so it stays on screen until CancelReceiver
                // dismisses it.
                cancelProgressDialog = ProgressDialog.show(this, "",
                        getString(StringIds.cancelling_ellipsis), true, false);
            }

            // False comes from the stop button and records USER_STOPPED. cancelWithReason passes
            // true because it has already stored its own reason in SyncSettings.
            if (!cancelNotifications) {
                // store that the user stopped the backup
                storeUserStoppedResults();
            }
            // The connection is released before stopService is called; cancelling notifications
            // happens here and again just below.
            unbindSyncService(true);
            Class<?> theClass = ImplementationRegistry.getInstance().getImplementationClass(
                    SyncBackupServiceBean.class);
            stopService(new Intent(this, theClass));
            SyncNotificationManager.cancelNotification(this);
            cancelReceiver = new CancelReceiver();
            // The screen stays open until a CANCEL_SYNC_ACTION broadcast arrives, and only then
            // does CancelReceiver exit.
            registerReceiver(cancelReceiver, new IntentFilter(AppConstants.CANCEL_SYNC_ACTION));
        } else {
            // With no service there is nothing to wait for, so the screen leaves at once.
            exitWithSurvey();
        }
    }

    /**
     * Update labels and progress bars when sync results are ready
     */
    protected void updateSyncResults() {

        // Clear alert dialog
        clearAlertDialog();

        // Sync has ended, so the sub-header is cleared and the stop button is removed from the
        // layout.
        getSubHeaderTextView().setText("");
        getStopSyncButton().setVisibility(View.GONE);

        SyncSettings settings = SyncSettings.create(getApplicationContext());
        int contactsSkipped = settings.getNumContactsSkipped();

        // Shown in red only when at least one contact was skipped; the count fills the format
        // string.
        if (contactsSkipped > 0) {
            setStatusText(String.format(getString(StringIds.contacts_skipped), contactsSkipped),
                    getResources().getColor(ColorResources.red));
        }

        // update failed images info
        if (settings.isImagesSynced()
                && (settings.getTotalNumImagesFailedServer() > 0 || settings
                        .getTotalNumImagesFailedClient() > 0)) {

            // Server and client failures are added. Example: 2 server plus 3 client gives "5 "
            // followed by the localized failed text in the photo status.
            int numImagesFailed = settings.getTotalNumImagesFailedServer()
                    + settings.getTotalNumImagesFailedClient();

            getPhotoStatusView().setText(
                    numImagesFailed + " " + getString(StringIds.failed));
        }

        // update failed videos info
        if (settings.isVideosSynced()
                && (settings.getTotalNumVideosFailedServer() > 0 || settings
                        .getTotalNumVideosFailedClient() > 0)) {

            int numVideosFailed = settings.getTotalNumVideosFailedServer()
                    + settings.getTotalNumVideosFailedClient();

            // Same rule as photos, applied only when videos were synced and at least one video
            // failed.
            getVideoStatusView().setText(numVideosFailed + " " + getString(StringIds.failed));
        }

        // Removes the preparation layer last, after the result text is in place.
        hidePreparing();
    }

    public void exitWithSurvey() {
        // Finishes first, then asks the helper to show the cancelled-sync survey.
        finish();
        SyncSurveyHelper.showSyncCancelledSurvey(this);
    }

    private void storeUserStoppedResults() {

        // The result marked USER_STOPPED is both stored and registered by class in
        // ServiceRegistry, so other code can look it up without reading storage.
        SyncResults results = new SyncResults(getApplicationContext(), false);
        results.setSyncCancellationReason(SyncResults.SyncCancellationReason.USER_STOPPED);
        results.store(this);

        ServiceRegistry.getInstance().register(SyncResults.class, results);
    }

    /**
     * Sets progress bar value for either contacts or media file transfer.
     *
     */
    void updateProgressBar(ProgressBar progressBar, int progress, int max, boolean visible) {

        if (progressBar != null) {
            // A max below 1 becomes 100, so the bar never has a zero or negative range. Example:
            // max 0 and progress 0 draw an empty bar out of 100.
            progressBar.setMax(max < 1 ? 100 : max);
            progressBar.setProgress(progress);
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {

        // Normal back handling runs first, then the completed-sync survey is offered.
        super.onBackPressed();

        SyncSurveyHelper.showSyncCompletedSurvey(this);

    }

    /**
     * Gets rid of dialog.
     */
    private void dismissCancelDialog() {

        // Nulling the field keeps a second call from dismissing the same dialog twice.
        if (cancelProgressDialog != null) {
            cancelProgressDialog.dismiss();
            cancelProgressDialog = null;
        }
    }

    /**
     * Returns true if the syncbackup service is running.
     * @return  true if sync service is running
     */
    private boolean isSyncServiceRunning() {

        Class<?> theClass = ImplementationRegistry.getInstance().getImplementationClass(
                SyncBackupServiceBean.class);

        // The implementation class is resolved at each call, so this check always matches the
        // class that cancelSync stops.
        return ServiceUtil.isServiceRunning(this, theClass);
    }

    /**
     * Unbinds from sync service.
     * @param cancelNotifications   flag to cancel notification
     */
    private void unbindSyncService(boolean cancelNotifications) {
        // A second call does nothing, because the field is nulled after the first unbind.
        if (serviceConnection != null) {
            serviceConnection.unbind(this, cancelNotifications);
            serviceConnection = null;
        }
    }

    /**
     * Empty hook; cancelSync and showConnectionError call it so subclasses can react.
     */
    public void onErrorHandled() {
    }

    /**
     * Clears the stored sync error.
     */
    private void clearSyncError() {

        if (serviceConnection != null && serviceConnection.isBound()) {

            // The binder may return no service, so the result is checked before use.
            SyncBackupService service = serviceConnection.getBinder().getService();

            if (service != null) {

                // clear stored error
                Bundle state = service.getInstanceState();

                if (state != null) {
                    // Only the sync_error entry is removed from the service's saved state; the
                    // rest is kept.
                    state.remove("sync_error");
                }
            }
        }
    }

    /**
     * Create a dialog to show connection error to user.
     * @param failedInBeginning flag indicating if sync failed in beginning.
     */
    protected void showConnectionError(boolean failedInBeginning) {

        // Only failures at the start produce a dialog; otherwise this method does nothing.
        if (failedInBeginning) {

            String title = getString(StringIds.connection_error_title);
            String message = getString(StringIds.connection_error_dialog_start_message);
            String centerButton = getString(StringIds.ok);

            // With only the center button, showAlertDialog sends request code 100, so any result
            // leads to cancelWithReason.
            showAlertDialog(DrawableIds.icon_dialog_warning, title, message, centerButton, null);

            onErrorHandled();
        }
    }

    /**
     * Method showAlertDialog.
     * @param icon  icon id
     * @param title title text
     * @param message message text
     * @param rightButtonText   right button text
     * @param leftButtonText   left button text
     */
    public void showAlertDialog(int icon, String title, String message, String rightButtonText,
                                String leftButtonText) {
        // Set to 1 only when exactly one button is given; it picks request code 100 instead of
        // 101.
        int requestCode = 0;

        getAlertDialog().setIcon(icon);
        getAlertDialog().setTitle(title);
        getAlertDialog().setMessage(message);

        // Example: ("OK", null) and (null, "OK") both give a single center button and code 100.
        // Two labels give left and right buttons and code 101. Two nulls give no buttons and also
        // 101.
        if (leftButtonText == null || rightButtonText == null) {
            // a single button is shown in the center
            if (rightButtonText != null) {
                getAlertDialog().setCenterButtonText(rightButtonText);
                requestCode = 1;
            } else if (leftButtonText != null) {
                getAlertDialog().setCenterButtonText(leftButtonText);
                requestCode = 1;
            }

            getAlertDialog().setLeftButtonText(null);
            getAlertDialog().setRightButtonText(null);

        } else {
            getAlertDialog().setLeftButtonText(leftButtonText);
            getAlertDialog().setRightButtonText(rightButtonText);
            getAlertDialog().setCenterButtonText(null);
        }

        Intent intent = new Intent(getApplicationContext(), CustomAlertDialogActivity.class);
        // The whole CustomAlertDialog model is handed to the dialog activity as one extra.
        intent.putExtra("com.renratro.android.common.ui.dialog.model", getAlertDialog());

        // 100 goes to onDialogOkResult, which ignores the result code; 101 goes to onDialogResult,
        // which reads it.
        startActivityForResult(intent, requestCode != 0 ? 100 : 101);
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes only reach the superclass call below.
        switch (requestCode) {
            case 100:
                onDialogOkResult(resultCode);
                break;
            case 101:
                onDialogResult(resultCode);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels the sync with the current status as reason.
     * @param resultCode result code
     */
    private void onDialogOkResult(int resultCode) {
        // Ignores resultCode: any way the single-button dialog closes cancels the sync.
        cancelWithReason();
    }

    @SuppressLint("DefaultLocale")
    protected boolean isRetryDialog(CustomAlertDialog retryDialog) {
        String title = retryDialog.getTitle();
        String message = retryDialog.getMessage();
        // Needs the title to be exactly "Connection Error" with a single whitespace, and the
        // message to contain "retry" in any case. Example: title "Connection Error" with message
        // "Tap Retry" returns true. toLowerCase uses the default locale, as the suppression above
        // allows.
        return title != null && title.matches("^Connection\\sError$") && message != null && message.toLowerCase().contains("retry");
    }

    protected void showSyncState(SyncState syncState) {

        // Each state change first clears the sub-header, bars, error views and resumable text.
        resetProgressViews();

        setSyncStatus(SyncStatus.In_Progress);

        // getAlertDialog creates an empty model when none exists, and its null title makes this
        // false, so only a pending retry dialog gets cleared.
        if (isRetryDialog(getAlertDialog())) {

            clearAlertDialog();
        }

        getContactErrorView().setVisibility(View.GONE);
        getPhotoErrorView().setVisibility(View.GONE);
        getVideoErrorView().setVisibility(View.GONE);

        getContactProgressView().setVisibility(View.VISIBLE);
        getPhotoProgressView().setVisibility(View.VISIBLE);
        getVideoProgressView().setVisibility(View.VISIBLE);

        getContactStatusView().setVisibility(View.VISIBLE);
        getPhotoStatusView().setVisibility(View.VISIBLE);
        getVideoStatusView().setVisibility(View.VISIBLE);

        // Contact_Sync resets only the contact row. Photos_Sync resets photo and video rows.
        // Videos_Sync resets only the video row.
        if (syncState == SyncState.Contact_Sync) {
            getContactCheckmark().setVisibility(View.INVISIBLE);
            getContactStatusView().setText("");
            getContactProgressView().setText("");
        } else if (syncState == SyncState.Photos_Sync || syncState == SyncState.Videos_Sync) {

            if (syncState == SyncState.Photos_Sync) {
                getPhotoCheckmark().setVisibility(View.INVISIBLE);
                getPhotoStatusView().setText("");
                getPhotoProgressView().setText("");
            }
            getVideoCheckmark().setVisibility(View.INVISIBLE);
            getVideoStatusView().setText("");
            getVideoProgressView().setText("");
        }
    }

    protected void updateSyncProgress(SyncState syncState, int currentCount, int totalCount) {

        // Fetches or creates this state's nested Bundle, so the writes below end up in
        // serviceState.
        Bundle stateBundle = getStateBundle(syncState);

        // A total of zero shows the no-changes text, which is also kept in the state bundle.
        if (totalCount == 0) {

            syncCallback.setProgressBarVisible(syncState, View.GONE);
            syncCallback.setStatusMessage(syncState, getString(StringIds.no_changes));

            // The bar-visibility key is removed in both branches; status_message is kept only for
            // the no-changes case.
            stateBundle.remove("progress_bar_visible");
            stateBundle.putString("status_message", getString(StringIds.no_changes));

        } else {

            syncCallback.setProgressBarVisible(syncState, View.GONE);
            syncCallback.setStatusMessage(syncState, "");

            stateBundle.remove("progress_bar_visible");
            stateBundle.remove("status_message");

            // Reached only with a non-zero total. Example: Photos_Sync at 5 of 5 shows the photo
            // checkmark, while 4 of 5 changes nothing.
            if (currentCount == totalCount) {
                if (syncState == SyncState.Contact_Sync) {
                    getContactCheckmark().setVisibility(View.VISIBLE);
                } else if (syncState == SyncState.Photos_Sync) {
                    getPhotoCheckmark().setVisibility(View.VISIBLE);
                } else if (syncState == SyncState.Videos_Sync) {
                    getVideoCheckmark().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected final Bundle getStateBundle(SyncState state) {
        // The outer Bundle may be missing when the launch intent carried none.
        if (serviceState == null) {
            serviceState = new Bundle();
        }
        // Each SyncState gets its own Bundle keyed by the enum name, created and stored on first
        // use so later calls return the same instance.
        Bundle stateBundle = serviceState.getBundle(state.name());
        if (stateBundle == null) {
            stateBundle = new Bundle();
            serviceState.putBundle(state.name(), stateBundle);
        }
        return stateBundle;
    }

    /**
     * Shows the preparation screen.
     */
    protected void showPreparing() {

        if (getPreparationLayout() != null) {
            getPreparationLayout().setVisibility(View.VISIBLE);
        }

        // The spin animation is loaded even when the image view is missing, and is then not used.
        Animation anim = AnimationUtils.loadAnimation(this, AnimResources.spin);

        if (getPreparationImageView() != null) {
            getPreparationImageView().startAnimation(anim);
        }
    }

    /**
     * Hides the preparation screen.
     *
     */
    protected void hidePreparing() {

        if (getPreparationLayout() != null) {
            getPreparationLayout().setVisibility(View.GONE);
        }

        if (getPreparationImageView() != null) {
            getPreparationImageView().clearAnimation();
        }
    }

    private void onDialogResult(int resultCode) {

        // 101 cancels and 100 retries; any other result code leaves the sync as it is.
        if (resultCode == 101) {

            cancelWithReason();

        } else if (resultCode == 100) {

            retrySync();
        }
    }

    public void cancelWithReason() {
        // The dialog and the service's stored error are cleared before the reason is recorded.
        clearAlertDialog();
        clearSyncError();
        SyncSettings settings = SyncSettings.create(getApplicationContext());
        // Statuses not listed leave the previously stored cancellation reason unchanged.
        switch (getSyncStatus()) {
            case Low_Battery:
                settings.setLastSyncCancellationReason(SyncResults.SyncCancellationReason.LOW_BATTERY.name());
                break;

            case Time_Consuming:
                settings.setLastSyncCancellationReason(SyncResults.SyncCancellationReason.TIME_CONSUMING.name());
                break;

            case Network_Failure:
                settings.setLastSyncCancellationReason(SyncResults.SyncCancellationReason.NETWORK_ERROR.name());
                break;

            case File_Not_Found:
                settings.setLastSyncCancellationReason(SyncResults.SyncCancellationReason.FILE_NOT_FOUND.name());
                break;

            case Network_Settings_Error:
                settings.setLastSyncCancellationReason(SyncResults.SyncCancellationReason.NETWORK_SETTINGS_CONFLICT.name());
                break;

            case Network_Roaming_Error:
                settings.setLastSyncCancellationReason(SyncResults.SyncCancellationReason.NETWORK_ROAMING_DETECTED.name());
                break;

            case SDCard_Not_Available:
                settings.setLastSyncCancellationReason(SyncResults.SyncCancellationReason.SD_UNAVAILABLE.name());
                break;
        }
        // True keeps cancelSync from replacing the reason just stored with USER_STOPPED.
        cancelSync(true);
    }

    public void retrySync() {
        // Asks the manager to cancel error notifications only when a connection and its manager
        // exist.
        if (serviceConnection != null && serviceConnection.getSyncManager() != null)
            serviceConnection.getSyncManager().cancelErrorNotifications(true, null);
        clearAlertDialog();
        clearSyncError();

        switch (getSyncStatus()) {
            // from file not found or SD Card not available
            case SDCard_Not_Available:
            case File_Not_Found:
                // Leaves only when the service has stopped and the SD card is still missing;
                // otherwise execution falls through into the roaming case.
                if (!isSyncServiceRunning() && !StorageUtils.isSdCardAvailable()) {
                    exitWithSurvey();
                    break;
                }
                // otherwise retry the same way as after roaming

            case Network_Roaming_Error:
                // A running service gets a retry broadcast and is bound if no connection is held.
                // A stopped one has its stale connection released and is started again.
                if (isSyncServiceRunning()) {
                    sendBroadcast(new Intent(AppConstants.RETRY_SYNC_ACTION));

                    if (serviceConnection == null) {
                        startOrBindSync(true);
                    }
                } else {
                    unbindSyncService(false);
                    startOrBindSync(true);
                }
                break;

            case Network_Settings_Error:
                SyncSettings settings = SyncSettings.create(getApplicationContext());
                // Records the settings conflict as the cancellation reason before leaving the
                // screen.
                settings.setLastSyncCancellationReason(SyncResults.SyncCancellationReason.NETWORK_SETTINGS_CONFLICT.name());
                onNetworkSettingsClosed();
                finish();
                break;

            // Just exit on this critical problems.
            case Airplane_Mode:
            // These statuses close the screen without recording a reason.
            case Network_Failure:
            case Storage_Limit_Reached:
            case Phone_Storage_Limit_Reached:
            case Application_Error:
                finish();
                break;

            case Log_In_Failed:
            case Sync_Failed:
                // Retry sync.
                unbindSyncService(false);
                startOrBindSync(true);
                break;

            default:
                // Any other status, including In_Progress, just goes back to In_Progress.
                setSyncStatus(SyncStatus.In_Progress);
                break;
        }

    }

    protected void resetProgressViews() {

        getSubHeaderTextView().setText("");
        // The bars are made INVISIBLE so they keep their space, while the error views and
        // resumable text are set to GONE.
        getContactProgressBar().setVisibility(View.INVISIBLE);
        getPhotoProgressBar().setVisibility(View.INVISIBLE);
        getVideoProgressBar().setVisibility(View.INVISIBLE);
        getContactErrorView().setVisibility(View.GONE);
        getPhotoErrorView().setVisibility(View.GONE);
        getVideoErrorView().setVisibility(View.GONE);
        getResumableTextView().setVisibility(View.GONE);
    }

    /**
     * Empty hook, called by retrySync before it finishes on a settings error.
     */
    private void onNetworkSettingsClosed() {
    }

    /**
     * The class that openCompletionScreen starts once the sync is done.
     */
    protected abstract Class<?> getNextActivityClass();

    /**
     * Defaults to Sync; its name is sent to the service as the sync direction.
     */
    protected SyncDirection getSyncDirection() {
        return SyncDirection.Sync;
    }

    protected Intent createSyncServiceIntent() {
        Intent intent = getIntent();
        String syncUserIntendedDirection = intent
                .getStringExtra("com.renratro.android.extra.sync.direction");

        SyncSettings settings = SyncSettings.create(getApplicationContext());
        // A full sync is requested whenever no earlier backup has been marked done.
        boolean isFullBackup = !settings.isBackupDone();
        Class<?> theClass = ImplementationRegistry.getInstance().getImplementationClass(
                SyncBackupServiceBean.class);
        Intent serviceIntent = new Intent(this, theClass);
        serviceIntent.putExtra("com.renratro.android.extra.full.sync", isFullBackup);
        serviceIntent.putExtra("com.renratro.android.extra.network.settings.error.dialogs.on",
                networkErrorDialogsEnabled);
        serviceIntent.putExtra("com.renratro.android.extra.battery.error.dialogs.on",
                batteryErrorDialogsEnabled);
        serviceIntent.putExtra("com.renratro.android.extra.sync.direction", getSyncDirection().name());
        serviceIntent.putExtra("com.renratro.android.extra.sync.user.intended.direction",
                syncUserIntendedDirection);

        // Add UI intent extras
        serviceIntent.putExtra("com.renratro.android.extra.sync.ui.intent", getIntent().getExtras());

        return serviceIntent;
    }

    protected void clearAlertDialog() {
        // The next getAlertDialog call then builds an empty model.
        alertDialog = null;
    }

    protected CustomAlertDialog getAlertDialog() {

        if (alertDialog == null) {
            // Created on demand, so showAlertDialog and isRetryDialog never see a null model.
            alertDialog = new CustomAlertDialog();
        }

        return alertDialog;
    }


    protected final Button getStopSyncButton() {
        // Each of these getters calls findViewById every time, so they return views only after
        // initViews has set the layout.
        return (Button) findViewById(Id.sync_progress_stop_sync_button);
    }

    protected final TextView getHeaderTextView() {
        return (TextView) findViewById(Id.sync_progress_header_textview);
    }

    protected final TextView getSubHeaderTextView() {
        return (TextView) findViewById(Id.sync_progress_sub_header_textview);
    }

    protected final TextView getContactProgressView() {
        return (TextView) findViewById(Id.sync_progress_contact_progress);
    }

    protected final TextView getContactErrorView() {
        return (TextView) findViewById(Id.sync_progress_contact_error);
    }

    protected final TextView getPhotoErrorView() {
        return (TextView) findViewById(Id.sync_progress_photo_error);
    }

    protected final TextView getVideoErrorView() {
        return (TextView) findViewById(Id.sync_progress_video_error);
    }

    protected final TextView getPhotoProgressView() {
        return (TextView) findViewById(Id.sync_progress_photo_progress);
    }

    protected final TextView getVideoProgressView() {
        return (TextView) findViewById(Id.sync_progress_video_progress);
    }

    protected final TextView getContactStatusView() {
        return (TextView) findViewById(Id.sync_progress_contact_status);
    }

    protected final TextView getPhotoStatusView() {
        return (TextView) findViewById(Id.sync_progress_photo_status);
    }

    protected final TextView getVideoStatusView() {
        return (TextView) findViewById(Id.sync_progress_video_status);
    }

    protected final ProgressBar getContactProgressBar() {
        return (ProgressBar) findViewById(Id.sync_progress_contact_task_progress_bar);
    }

    protected final ProgressBar getPhotoProgressBar() {
        return (ProgressBar) findViewById(Id.sync_progress_photo_task_progress_bar);
    }

    protected final ProgressBar getVideoProgressBar() {
        return (ProgressBar) findViewById(Id.sync_progress_video_task_progress_bar);
    }

    protected final ImageView getContactCheckmark() {
        return (ImageView) findViewById(Id.sync_progress_contact_checkmark);
    }

    protected final ImageView getPhotoCheckmark() {
        return (ImageView) findViewById(Id.sync_progress_photo_checkmark);
    }

    protected final ImageView getVideoCheckmark() {
        return (ImageView) findViewById(Id.sync_progress_video_checkmark);
    }

    /**
     * Not final and possibly null; showPreparing and hidePreparing check for null before use.
     */
    protected View getPreparationLayout() {
        return findViewById(Id.sync_preparation_layout);
    }

    protected ImageView getPreparationImageView() {
        return (ImageView) findViewById(Id.sync_preparation_imageview);
    }

    protected final TextView getResumableTextView() {
        return (TextView) findViewById(Id.sync_file_transfer_resumable_textview);
    }

    void setStatusText(String statusText, final int textColor) {

        // Posts to the main looper, so callers on any thread can set the status text safely on the
        // UI thread.
        new Handler(getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                // A null text keeps the current text but still applies the color.
                if (statusText != null) {
                    getContactStatusView().setText(statusText);
                }

                getContactStatusView().setTextColor(textColor);
            }
        });
    }

    /**
     * Sets the value of SyncStatus.
     */
    public void setSyncStatus(SyncStatus syncStatus) {
        // Public, so other code can set error statuses that retrySync and cancelWithReason later
        // branch on.
        this.syncStatus = syncStatus;
    }

    /**
     * Gets the value of SyncStatus.
     */
    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    protected View getContactSyncLayout() {
        return findViewById(Id.contact_sync_layout);
    }

    protected View getImageSyncLayout() {
        return findViewById(Id.image_sync_layout);
    }

    protected View getVideoSyncLayout() {
        return findViewById(Id.video_sync_layout);
    }


    /**
     * Ends the wait started by cancelSync once the service broadcasts that the cancel has
     * finished.
     */
    private final class CancelReceiver extends BroadcastReceiver {

        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {

            // The dialog is dismissed, then the screen exits, then the receiver unregisters itself
            // so it handles only one broadcast.
            dismissCancelDialog();
            exitWithSurvey();
            unregisterReceiver(this);
        }
    }

    protected final class StopClickListener implements View.OnClickListener {

        public StopClickListener() {
        }

        /** {@inheritDoc} */
        @Override
        public void onClick(View v) {
            logger.b("Stopping the Sync");
            // False marks the stop as user-initiated, so USER_STOPPED is recorded before the
            // service is stopped.
            cancelSync(false);
        }
    }
}
