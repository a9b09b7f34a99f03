/*
 * Runs a sync progress screen tied to a background sync service. On creation it starts or binds
 * the service, then takes progress, stage and error events through an inner SyncManagerCallback
 * and shows them on three rows of views for contacts, photos and videos. The syncStatus field
 * holds the last reported outcome. The error dialog's two buttons lead to onErrorDismissed and
 * onRetryClicked, which branch on that status to cancel, restart, rebind or finish. Per-task
 * progress lives in a Bundle shared with the service (serviceState), so a screen that rebinds can
 * rebuild its rows in setService. Cancelling stops the service and waits for a stop broadcast
 * before finishing, while a successful sync shows a summary and then opens the subclass's next
 * activity.
 */
package com.renratro.android.sync.ui.activity;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.flow.ActivityNavigator;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.service.beans.SyncBackupServiceBean;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.callbacks.SyncManagerCallback.SyncState;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.sync.models.SyncResults.SyncCancellationReason;
import com.renratro.android.sync.notification.SyncNotificationManager;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.sync.service.SyncBackupService;
import com.renratro.android.sync.service.SyncServiceConnection;
import com.renratro.android.sync.util.SyncSurveyHelper;
import com.renratro.android.util.enums.SyncStatus;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.DialogHelper;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.util.util.ServiceUtil;
import com.renratro.android.util.util.SizeUtils;
import com.renratro.android.util.util.StorageUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Base screen that shows the sync progress for contacts, photos and videos
 * and handles the errors reported by the sync service. Subclasses provide
 * the activity to open after a successful sync.
 */
public abstract class AbstractSyncProgressActivity extends BaseActivityWithApplicationHeader
{

    /** A Logger object to use. **/
    private static final Logger log = LoggerFactory.getLogger(AbstractSyncProgressActivity.class);


    /** Field that corresponds to network settings dialogs being displayed. **/
    private boolean networkSettingsDialogsEnabled = true;

    /** Field that corresponds to battery dialogs being displayed. **/
    private boolean batteryDialogsEnabled = true;

    /** Used for connecting with the sync service. **/
    protected SyncServiceConnection syncService;

    /** Progress dialog for cancelling. **/
    private ProgressDialog progressDialog;

    /** Receiver that finishes the activity once the sync has stopped. **/
    private StopReceiverHolder stopReceiver;

    /** Display orientation when the activity was created. If it is unchanged
     * when the activity is paused and the sync was not successful, the
     * activity is finished. **/
    private int orientation;

    /** Field that corresponds to state of the sync process so far,
     * e.g. 'Airplane Mode', 'In Progress', 'Success', etc. **/
    private SyncStatus syncStatus;

    /** Saved state of the sync service. **/
    private Bundle serviceState;


    /** The dialog helper to use. **/
    protected DialogHelper alertHelper;

    /** Whether to finish instead of retrying after a failed sync. **/
    private boolean finishOnExit = false;

    /**
     * The callback wired to the current syncService connection. startOrBindService replaces it
     * each time it runs, and updateStateProgress and onStateProgress call through whichever
     * instance is current.
     */
    protected SyncManagerCallback syncCallback;


    /**
     * The orientation is read before anything else so onPause can compare it later. The service
     * state bundle from the intent becomes serviceState until setService replaces it with the
     * service's own bundle. The layout is inflated before the service is started, because the
     * callbacks write straight into those views.
     */
    @Override
    public final void onCreate(Bundle savedInstance) {

        orientation = getWindowManager().getDefaultDisplay().getOrientation();

        super.onCreate(savedInstance);

        initViews();
        boolean startOrBind = false;
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent, the default is whether the service is already running. So
            // a plain relaunch with a running service just rebinds, and a relaunch with a stopped
            // service takes startOrBindService's process-terminated branch.
            startOrBind = intent.getBooleanExtra("com.renratro.android.extra.sync.content", isSyncServiceRunning());
            networkSettingsDialogsEnabled = intent.getBooleanExtra("com.renratro.android.extra.network.settings.error.dialogs.on",
                    networkSettingsDialogsEnabled);
            batteryDialogsEnabled = intent.getBooleanExtra("com.renratro.android.extra.battery.error.dialogs.on", batteryDialogsEnabled);
            serviceState = intent.getBundleExtra("com.renratro.android.extra.sync.service.instance.state");
        }
        startOrBindService(startOrBind);
    }

    /**
     * Releases the connection, the stop receiver and both dialogs on every pause, since they
     * belong to this activity instance. Unless the sync ended in Success, the screen closes itself
     * when the orientation matches the one captured in onCreate. Example: created in portrait and
     * paused in portrait calls finish(), while a pause after turning to landscape does not call it
     * here.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        unbindSyncService(false);
        unregisterStopReceiver();
        getAlertHelper().dismissDialog();
        dismissProgressDialog();
        if (getSyncStatus() != SyncStatus.Success) {
            int newOrientation = getWindowManager().getDefaultDisplay().getOrientation();
            if (orientation == newOrientation && !isFinishing())
                finish();
        }
    }

    /**
     * The base class handles back first, then the completion survey is shown from this activity.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        SyncSurveyHelper.showSyncCompletedSurvey(this);
    }

    /**
     * Inflates the progress layout and wires the stop button to StopClickListener, which calls
     * cancelSync(false). Every view getter below looks its id up in this layout, so an override
     * that sets a different layout needs the same ids.
     */
    protected void initViews() {
        setContentView(ResourceIds.LayoutIds.sync_progress);
        configureHeader(false, false, false);
        Button stopSync = getStopButton();
        stopSync.setOnClickListener(new StopClickListener());
        stopSync.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the next activity and finishes this one.
     */
    protected void openNextActivity() {
        // overridePendingTransition(0, 0) and FLAG_ACTIVITY_NO_ANIMATION together suppress the
        // transition. The copied extras include the sync direction that onSyncComplete wrote into
        // this activity's intent. finish() after startActivity removes this screen from the back
        // stack.
        overridePendingTransition(0, 0);
        // Create a new Intent based on the current intent and go to
        // the next activity

        Intent intent = new Intent(this, getNextActivityClass());

        // Copy over the extras from the original intent
        intent.putExtras(getIntent());

        // Open the next screen without a transition animation
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);

        finish();
    }

    /**
     * Gets a new SyncManagerCallback for this class to use.
     *
     * @return The callback.
     */
    protected SyncManagerCallback createSyncCallback() {
        // Override point. startOrBindService calls this for every new connection, so a subclass
        // that returns its own callback gets it wired to each bind.
        return new ActivitySyncCallback();
    }

    /**
     * Starts the sync service if requested and not yet running, then binds to it.
     *
     * @param hasSyncServiceBeenStarted Flag for if the sync service
     * should be started when it is not running.
     */
    private void startOrBindService(boolean hasSyncServiceBeenStarted) {

        // A callback and connection are built up front so syncService is non-null even when no
        // bind happens. The running branch below builds fresh ones again before it binds.
        syncCallback = createSyncCallback();
        syncService = new SyncServiceConnection(syncCallback);

        // Start the Sync service if it is not running
        if (hasSyncServiceBeenStarted && !isSyncServiceRunning()) {
            // Start path: a requested sync whose service is not running is started with the intent
            // from buildSyncIntent, and the rows are cleared for the new run.
            log.b("Starting Sync Service and Resetting Screen");
            startService(buildSyncIntent());
            resetProgressViews();
        }
        // Binds whenever the running check succeeds, whether the service was just started above or
        // already existed. BIND_AUTO_CREATE keeps the service alive while this connection is
        // bound.
        if (isSyncServiceRunning()) {
            syncCallback = createSyncCallback();
            syncService = new SyncServiceConnection(syncCallback);
            bindService(buildSyncIntent(), syncService, Context.BIND_AUTO_CREATE);
        }
        // Reached only when the caller expected an existing service and none runs. The sync is
        // logged as terminated, the connection is released with true, and the screen closes.
        if (!hasSyncServiceBeenStarted && !isSyncServiceRunning()) {
            // this shouldn't happen here unless the process has gone away
            reportProcessTerminated();

            log.d("Expected to bind to an existing service, but the service is not running! " +
                    "Cancelling notifications, releasing service connection, and finishing activity.");
            unbindSyncService(true);
            finish();
        }
        // Set on every path, including the one that has just called finish(), so a later onPause
        // sees a status other than Success.
        setSyncStatus(SyncStatus.In_Progress);
    }

    /**
     * Record that the process was terminated by the OS by finding the latest syncTransactionId
     * from SyncSettings, setting that into SyncReporter, and then reporting the problem
     */
    private void reportProcessTerminated() {
        // The last transaction id from SyncSettings is set on the reporter so the exception is
        // attributed to that sync. The code 30001 and the text are fixed values, and the remaining
        // arguments are null or -1.
        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
        SyncReporter syncReporter = SyncReporter.getInstance(getApplicationContext());
        syncReporter.setSyncId(syncSettings.getSyncTranscationId());
        syncReporter.recordSyncException(30001, "Process Terminated by OS", null,
                null, -1, null);
    }

    /**
     * Cancels the sync: stops the sync service and shows a progress dialog
     * until the service reports that it has stopped. If the service is not
     * running, the activity is finished right away.
     *
     * @param syncUnbound True when cancelling after an error dialog, false
     * when the user stopped the sync (a user-stopped result is then stored).
     */
    private void cancelSync(boolean syncUnbound) {
        // Spinners stop at once so the screen looks halted while the service winds down.
        hideSpinners();
        if (isSyncServiceRunning()) {
            // Shows an indeterminate dialog that the user cannot cancel (last argument false). It
            // stays up until the stop broadcast finishes the screen or onPause dismisses it.
            progressDialog = ProgressDialog.show(this, "",
                    getString(ResourceIds.StringIds.cancelling_ellipsis), true, false);
            // Only the user stop path, cancelSync(false), stores a USER_STOPPED result. The error
            // path through onErrorDismissed has already written its own cancellation reason to
            // SyncSettings.
            if (!syncUnbound) {
                saveCancelledResult();
            }
            unbindSyncService(true);

            Intent intent;
            // The class to stop is resolved from the registry, the same lookup used to start, bind
            // and detect the service.
            Class<?> serviceClass = ImplementationRegistry.getInstance()
                    .getImplementationClass(SyncBackupServiceBean.class);
            intent = new Intent(this, serviceClass);
            stopService(intent);

            // Clear the sync notifications.
            SyncNotificationManager.cancelNotification(this);
            // Registered after stopService, so finishWithSurvey runs when the service broadcasts
            // ACTION_SYNC_STOPPED. onPause unregisters it if the screen goes away first.
            stopReceiver = new StopReceiverHolder();
            registerReceiver(stopReceiver, new IntentFilter(AppConstants.ACTION_SYNC_STOPPED));
        } else {
            // With no running service there is nothing to wait for, so the screen closes right
            // away.
            finishWithSurvey();
        }
    }

    /**
     * Shows the final summary of the sync: skipped contacts and the number
     * of failed photos and videos, if any.
     */
    protected void showSyncResultSummary() {
        // Any open alert is dismissed first so the summary is not hidden behind a dialog. Stop
        // button and arrows are removed because the sync is over.
        getAlertHelper().dismissDialog();

        // We won't be using the subhead anymore
        getSubHeaderTextView().setText("");

        getStopButton().setVisibility(View.GONE);
        getContactArrows().setVisibility(View.INVISIBLE);
        getPhotoArrows().setVisibility(View.INVISIBLE);
        getVideoArrows().setVisibility(View.INVISIBLE);

        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
        int skippedContacts = syncSettings.getNumContactsSkipped();
        if (skippedContacts > 0) {
            // The skipped count fills the contacts_skipped format. The text is applied through a
            // runnable posted to the main looper, so it lands after this method returns.
            setStatusTextWithColor(String.format(getString(ResourceIds.StringIds.contacts_skipped),
                    skippedContacts), getResources().getColor(ResourceIds.ColorIds.red));
        }

        // A media row shows a count only when that type was synced and at least one file failed on
        // the server or client side. The total adds both counts: 2 server and 3 client failures
        // give "5 " followed by the failed string.
        if (syncSettings.isImagesSynced() &&
                (syncSettings.getTotalNumImagesFailedServer() > 0 || syncSettings.getTotalNumImagesFailedClient() > 0)) {
            int failedImagesServer = syncSettings.getTotalNumImagesFailedServer();
            int failedImagesClient = syncSettings.getTotalNumImagesFailedClient();
            int numberFailedPhotos = 0;
            numberFailedPhotos += failedImagesServer;
            numberFailedPhotos += failedImagesClient;

            getPhotoStatusText().setText(numberFailedPhotos + " " + getString(ResourceIds.StringIds.failed));
        }
        // Same rule for videos: the row is written only when videos were synced and at least one
        // side reports failures, and the shown number is the sum of both sides.
        if (syncSettings.isVideosSynced() &&
                (syncSettings.getTotalNumVideosFailedServer() > 0 || syncSettings.getTotalNumVideosFailedClient() > 0)) {
            int failedVideosServer = syncSettings.getTotalNumVideosFailedServer();
            int failedVideosClient = syncSettings.getTotalNumVideosFailedClient();
            int numberFailedVideos = 0;
            numberFailedVideos += failedVideosServer;
            numberFailedVideos += failedVideosClient;

            getVideoStatusText().setText(numberFailedVideos + " " + getString(ResourceIds.StringIds.failed));
        }
        // The preparation spinner may still be up if the sync ended before a Transfer stage, so it
        // is cleared here.
        hidePreparationAnimation();
    }

    /**
     * Reached from the stop receiver and from cancelSync when no service runs. finish() is
     * requested first, and the cancelled-sync survey is then shown from this context.
     */
    public void finishWithSurvey() {
        finish();
        SyncSurveyHelper.showSyncCancelledSurvey(this);
    }

    /**
     * The result is stored through SyncResults.store and also registered under SyncResults.class
     * in ServiceRegistry, so code that looks the class up gets this USER_STOPPED instance.
     */
    private void saveCancelledResult() {
        SyncResults results = new SyncResults(getApplicationContext(), false);
        results.setSyncCancellationReason(SyncCancellationReason.USER_STOPPED);
        results.store(this);
        ServiceRegistry.getInstance().register(SyncResults.class, results);
    }

    /**
     * Arrows and bars become INVISIBLE, which keeps their space in the layout, while error texts
     * become GONE. The resumable indicator is set INVISIBLE rather than GONE, because onStateFlag
     * leaves a GONE indicator untouched.
     */
    protected void resetProgressViews() {
        // Don't show the subHeaderTextView - will show when Sync reports a value
        getSubHeaderTextView().setText("");
        getContactArrows().setVisibility(View.INVISIBLE);
        getPhotoArrows().setVisibility(View.INVISIBLE);
        getVideoArrows().setVisibility(View.INVISIBLE);

        getContactProgressBar().setVisibility(View.INVISIBLE);
        getPhotoProgressBar().setVisibility(View.INVISIBLE);
        getVideoProgressBar().setVisibility(View.INVISIBLE);

        getContactErrorText().setVisibility(View.GONE);
        getPhotoErrorText().setVisibility(View.GONE);
        getVideoErrorText().setVisibility(View.GONE);

        getResumableTextView().setVisibility(View.INVISIBLE);
    }

    /**
     * Releases the connection to the sync service.
     */
    private void unbindSyncService(boolean syncUnbound) {

        // Nulling the field makes repeat calls do nothing and tells onRetryClicked that a new
        // connection is needed. The syncUnbound flag is passed straight to
        // SyncServiceConnection.unbind.
        if (syncService != null) {
            syncService.unbind(this, syncUnbound);
            syncService = null;
        }
    }

    /**
     * Guarded because Android throws IllegalArgumentException when unregistering a receiver that
     * is not registered. The field is set only in cancelSync.
     */
    private void unregisterStopReceiver() {
        if (stopReceiver != null) {
            unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }
    }

    /**
     * Stops all the spinners running on the screen and does nothing
     * otherwise.
     */
    protected void hideSpinners() {
        stopSpinner(getContactArrows());
        stopSpinner(getPhotoArrows());
        stopSpinner(getVideoArrows());
    }

    private void stopSpinner(ImageView spinnerImage) {
        // Expects the background to be the AnimationDrawable set by startSpinner. An ImageView
        // with no background is skipped.
        if (spinnerImage.getBackground() != null) {
            ((AnimationDrawable) spinnerImage.getBackground()).stop();
        }
    }

    /**
     * Null-guarded so a missing bar is skipped. A max below 1 is replaced by 100, so a task with
     * nothing to count shows an empty bar: value 0 with max 0 becomes 0 of 100.
     */
    private void updateProgressBar(final ProgressBar progressBar, final int value, final int max,
            boolean visible) {
        if (null != progressBar) {
            progressBar.setMax(max < 1 ? 100 : max);
            progressBar.setProgress(value);
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Launches a spinner on the specified ImageView using an AnimationDrawable.
     *
     * @param view The view to use the spinner on.
     */
    private void startSpinner(final ImageView view) {
        view.setVisibility(View.VISIBLE);
        view.setBackgroundResource(ResourceIds.DrawableIds.sync_icon_rotation_animation_list);
        // start() is posted to the view's queue so it runs after the new background is attached.
        // An AnimationDrawable started before its view is attached may not animate.
        view.post(new Runnable() {
            public void run() {
                ((AnimationDrawable) view.getBackground()).start();
            }
        });
    }

    /**
     * Returns whether the Sync service is running or not.
     *
     * @return True if it is running, and false if not.
     */
    private boolean isSyncServiceRunning() {
        // Uses the registry's implementation class, the same one that buildSyncIntent and
        // cancelSync use, so all three agree on which service counts.
        return ServiceUtil.isServiceRunning(this,
                ImplementationRegistry.getInstance()
                        .getImplementationClass(SyncBackupServiceBean.class));
    }

    /**
     * Dismisses the progress dialog if it is previously shown.
     */
    private void dismissProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Removes the saved "sync_error" entry from the bound service's state. setService replays any
     * saved error as a dialog, so without this a rebind would show an error the user has already
     * answered. Does nothing when no service is bound.
     */
    private void clearSyncError() {
        if (syncService != null && syncService.isBound()) {
            SyncBackupService syncBackupService = syncService.getBinder().getService();
            if (syncBackupService != null) {
                Bundle instanceState = syncBackupService.getInstanceState();
                if (instanceState != null) {
                    instanceState.remove("sync_error");
                }
            }
        }
    }

    /**
     * Sets the main connection error alert.
     */
    protected void showConnectionError(boolean running) {
        // Only a running sync gets the dialog. For false, the status set by onNetworkFailure is
        // the only change, and the spinners keep turning.
        if (running) {
            String connectionErrorTitle = getString(ResourceIds.StringIds.connection_error_title);
            String connectionErrorMessage = getString(ResourceIds.StringIds.connection_error_dialog_start_message);
            String positiveText = getString(ResourceIds.StringIds.ok);
            showAlertDialog(ResourceIds.DrawableIds.icon_dialog_warning, connectionErrorTitle,
                    connectionErrorMessage, positiveText, null);
            hideSpinners();
        }
    }

    /**
     * Shows an alert with the given icon, title, message and button
     * texts using the dialog helper.
     */
    protected void showAlertDialog(int icon, String title, String message,
            String positiveText, String negativeText) {
        getAlertHelper().showDialog(icon, title, message, positiveText, negativeText);
    }

    /**
     * Returns whether the current error is about a connection error
     * that is retryable.
     *
     * @return True if it is retryable, and false if not.
     */
    protected boolean isConnectionErrorRetryable(DialogHelper dialogHelper) {
        // The title must be exactly "Connection", one whitespace character, then "Error", and the
        // message must contain "retry" in any case. Example: "Connection Error" with "Tap Retry to
        // try again" gives true, while a title with two spaces between the words gives false.
        // Values come from the helper's last title and message.
        String errorTitle = dialogHelper.getTitle();
        String errorMessage = dialogHelper.getMessage();
        return errorTitle != null &&
                errorTitle.matches("^Connection\\sError$") &&
                errorMessage != null &&
                errorMessage.toLowerCase().contains("retry");
    }

    /**
     * Called when the service moves to a new task. A retryable connection error dialog is
     * dismissed because the sync has moved on; other dialogs stay up. Entering Contact_Sync clears
     * the contact row, Photos_Sync clears both the photo and video rows, and Videos_Sync the video
     * row. Clearing hides the checkmark and blanks the status and progress texts.
     */
    protected void updateForSyncState(SyncState syncState) {
        resetProgressViews();
        setSyncStatus(SyncStatus.In_Progress);

        DialogHelper dialogHelper = getAlertHelper();
        if (isConnectionErrorRetryable(dialogHelper)) {
            dialogHelper.dismissDialog();
        }

        getContactErrorText().setVisibility(View.GONE);
        getPhotoErrorText().setVisibility(View.GONE);
        getVideoErrorText().setVisibility(View.GONE);

        getContactProgressText().setVisibility(View.VISIBLE);
        getPhotoProgressText().setVisibility(View.VISIBLE);
        getVideoProgressText().setVisibility(View.VISIBLE);

        getContactStatusText().setVisibility(View.VISIBLE);
        getPhotoStatusText().setVisibility(View.VISIBLE);
        getVideoStatusText().setVisibility(View.VISIBLE);

        if (syncState == SyncState.Contact_Sync) {
            getContactCheckmark().setVisibility(View.INVISIBLE);

            // clear status and progress texts
            getContactStatusText().setText("");
            getContactProgressText().setText("");
        } else if (syncState == SyncState.Photos_Sync || syncState == SyncState.Videos_Sync) {
            if (syncState == SyncState.Photos_Sync) {
                getPhotoCheckmark().setVisibility(View.INVISIBLE);

                // clear status and progress texts
                getPhotoStatusText().setText("");
                getPhotoProgressText().setText("");
            }
            getVideoCheckmark().setVisibility(View.INVISIBLE);

            // clear status and progress texts
            getVideoStatusText().setText("");
            getVideoProgressText().setText("");
        }
    }

    /**
     * Called from onProgressUpdate when a task reports End. A total of 0 means nothing to sync:
     * the bar is hidden and "no changes" is shown and also written to the state bundle, so a
     * rebind restores it. Otherwise the status is cleared on screen and in the bundle. When count
     * equals total, e.g. 12 of 12, the row's arrows give way to its checkmark; 10 of 12 leaves the
     * arrows as they are.
     */
    protected void updateStateProgress(SyncState state, int syncProgress, int syncMax) {
        Bundle stateBundle = getStateBundle(state);
        if (syncMax == 0) {
            syncCallback.setProgressBarVisible(state, View.INVISIBLE);
            syncCallback.setStatusMessage(state, getString(ResourceIds.StringIds.no_changes));
            // Dropping the visibility key makes restoreProgressBar fall back to the stage check
            // when it rebuilds this row.
            stateBundle.remove("progress_bar_visible");
            stateBundle.putString("status_message", getString(ResourceIds.StringIds.no_changes));
        } else {
            syncCallback.setProgressBarVisible(state, View.INVISIBLE);
            syncCallback.setStatusMessage(state, "");
            stateBundle.remove("progress_bar_visible");
            stateBundle.remove("status_message");
            if (syncProgress == syncMax) {
                if (state == SyncState.Contact_Sync) {
                    getContactArrows().setVisibility(View.INVISIBLE);
                    getContactCheckmark().setVisibility(View.VISIBLE);
                } else if (state == SyncState.Photos_Sync) {
                    getPhotoArrows().setVisibility(View.INVISIBLE);
                    getPhotoCheckmark().setVisibility(View.VISIBLE);
                } else if (state == SyncState.Videos_Sync) {
                    getVideoArrows().setVisibility(View.INVISIBLE);
                    getVideoCheckmark().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns the saved state bundle of the given sync state, creating it if missing.
     *
     * @param state The sync state.
     * @return The state bundle.
     */
    protected final Bundle getStateBundle(SyncState state) {
        // Sub-bundles are keyed by the enum name, e.g. "Photos_Sync", the same keys setService and
        // restoreProgressBar read. A missing one is created and stored in serviceState so later
        // writes land in the shared bundle. serviceState itself must be non-null here.
        Bundle ret = serviceState.getBundle(state.name());
        if (ret == null) {
            ret = new Bundle();
            serviceState.putBundle(state.name(), ret);
        }
        return ret;
    }

    protected void showPreparationAnimation() {
        // Both preparation views are null-checked because findViewById returns null when the
        // layout lacks these ids. The spin animation is loaded fresh on each call.
        if (getPreparationLayout() != null) {
            getPreparationLayout().setVisibility(View.VISIBLE);
        }

        Animation rotateAnimation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.spin);
        if (getPreparationImage() != null) {
            getPreparationImage().startAnimation(rotateAnimation);
        }
    }

    protected void hidePreparationAnimation() {
        if (getPreparationLayout() != null) {
            getPreparationLayout().setVisibility(View.GONE);
        }
        // clearAnimation stops the spin that showPreparationAnimation started on this view.
        if (getPreparationImage() != null) {
            getPreparationImage().clearAnimation();
        }
    }

    /**
     * Runs from the dialog's positive button. For the listed statuses it stores why the sync ended
     * as a SyncCancellationReason name. Any other status, such as Airplane_Mode or Sync_Failed,
     * leaves the stored reason unchanged. It then cancels with true, so no USER_STOPPED result is
     * saved.
     */
    public void onErrorDismissed() {
        getAlertHelper().dismissDialog();
        clearSyncError();
        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
        switch (getSyncStatus()) {
            case File_Not_Found:
                syncSettings.setLastSyncCancellationReason(SyncCancellationReason.FILE_NOT_FOUND.name());
                break;
            case Network_Failure:
                syncSettings.setLastSyncCancellationReason(SyncCancellationReason.NETWORK_ERROR.name());
                break;
            case Network_Settings_Error:
                syncSettings.setLastSyncCancellationReason(SyncCancellationReason.NETWORK_SETTINGS_CONFLICT.name());
                break;
            case Network_Roaming_Error:
                syncSettings.setLastSyncCancellationReason(SyncCancellationReason.NETWORK_ROAMING_DETECTED.name());
                break;
            case Low_Battery:
                syncSettings.setLastSyncCancellationReason(SyncCancellationReason.LOW_BATTERY.name());
                break;
            case SDCard_Not_Available:
                syncSettings.setLastSyncCancellationReason(SyncCancellationReason.SD_UNAVAILABLE.name());
                break;
            case Time_Consuming:
                syncSettings.setLastSyncCancellationReason(SyncCancellationReason.TIME_CONSUMING.name());
                break;
            default:
                break;
        }
        cancelSync(true);
    }

    public void onRetryClicked() {
        // Runs from the dialog's negative button. Error notifications are cancelled only while a
        // connection with a sync manager exists, and the saved error is cleared before the status
        // decides what happens next.
        if (syncService != null && syncService.getSyncManager() != null) {
            syncService.getSyncManager().cancelErrorNotifications(true, null);
        }
        getAlertHelper().dismissDialog();
        clearSyncError();
        switch (getSyncStatus()) {
            case File_Not_Found:
            case SDCard_Not_Available:
                // A stopped service with no card present shows the card dialog again instead of
                // retrying. Otherwise control falls into the roaming branch below.
                if (!isSyncServiceRunning() && !StorageUtils.isSdCardAvailable()) {
                    syncCallback.onSdCardNotAvailable();
                    break;
                }
                // fall through
            case Network_Roaming_Error:
                // A running service is told to retry by broadcast and is rebound if this screen
                // has lost its connection. A stopped one is restarted through a fresh connection.
                if (isSyncServiceRunning()) {
                    sendBroadcast(new Intent(AppConstants.ACTION_SYNC_RETRY));
                    if (syncService == null) {
                        startOrBindService(true);
                    }
                } else {
                    unbindSyncService(false);
                    startOrBindService(true);
                }
                break;
            // These statuses offer no retry, so the screen just closes.
            case Network_Failure:
            case Airplane_Mode:
            case Storage_Limit_Reached:
            case Phone_Storage_Limit_Reached:
            case Application_Error:
                finish();
                break;
            case Network_Settings_Error:
                // The reason is stored before the settings screen opens, the same value
                // onErrorDismissed writes for this status.
                SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
                syncSettings.setLastSyncCancellationReason(SyncCancellationReason.NETWORK_SETTINGS_CONFLICT.name());
                openSyncSettings();
                finish();
                break;
            case Sync_Failed:
            case Log_In_Failed:
                // finishOnExit is set by onSyncFailed for failures offered with OK only. Otherwise
                // the failed sync is unbound and started again.
                if (finishOnExit) {
                    finish();
                } else {
                    unbindSyncService(false);
                    startOrBindService(true);
                }
                break;
            default:
                // Statuses without a case, such as Low_Battery or Time_Consuming, just return to
                // In_Progress; nothing here stops the service.
                setSyncStatus(SyncStatus.In_Progress);
        }
    }

    private void openSyncSettings() {
        // The settings screen class is resolved through the implementation registry from
        // ActivityNavigator and SyncSettingsActivity, then opened without a transition animation.
        Class<?> clas = ImplementationRegistry.getInstance().resolveImplementation(ActivityNavigator.class,
                SyncSettingsActivity.class);
        Intent intent = new Intent(this, clas);
        // Open the settings screen without a transition animation
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Posted to the main looper so it can be called from any thread. It runs after the current UI
     * work, so it replaces text set earlier in the same pass, as in setStatusMessage. A null text
     * keeps the current text and changes only the color.
     */
    private void setStatusTextWithColor(final String text, final int color) {
        // Set the main (contact) status text to describe this
        // error.
        new Handler(getMainLooper()).post(new Runnable() {
            public void run() {
                if (text != null) {
                    getContactStatusText().setText(text);

                }
                getContactStatusText().setTextColor(color);
            }
        });
    }

    /**
     * Override point. buildSyncIntent sends the returned value's name to the service as the sync
     * direction.
     */
    protected SyncDirection getSyncDirection() {
        return SyncDirection.Sync;
    }

    /**
     * Gets the sync intent.
     *
     * @return The sync intent.
     */
    protected Intent buildSyncIntent() {
        // Comes from the launching intent and may be null, in which case the user-intended
        // direction extra is sent as null.
        String userIntendedDirection = getIntent().getStringExtra("com.renratro.android.extra.sync.direction");

        Intent intent;
        SyncSettings syncSettings = SyncSettings.create(getApplicationContext());

        Class<?> serviceClass = ImplementationRegistry.getInstance()
                .getImplementationClass(SyncBackupServiceBean.class);
        intent = new Intent(this, serviceClass);
        // A full sync is requested until SyncSettings reports that a backup is done.
        boolean fullSync = !syncSettings.isBackupDone();
        intent.putExtra("com.renratro.android.extra.full.sync", fullSync);
        intent.putExtra("com.renratro.android.extra.network.settings.error.dialogs.on", networkSettingsDialogsEnabled);
        intent.putExtra("com.renratro.android.extra.battery.error.dialogs.on", batteryDialogsEnabled);
        intent.putExtra("com.renratro.android.extra.sync.direction", getSyncDirection().name());
        intent.putExtra("com.renratro.android.extra.sync.user.intended.direction", userIntendedDirection);
        // The whole extras bundle of the launching intent goes along, so the service can read the
        // values this screen was started with.
        intent.putExtra("com.renratro.android.extra.sync.ui.intent", getIntent().getExtras());

        return intent;
    }

    /**
     * Returns the dialog helper, creating it (and setting its listeners)
     * if necessary.
     *
     * @return The dialog helper.
     */
    protected DialogHelper getAlertHelper() {
        // Created on first use so the dialogs shown through showAlertDialog share one helper. The
        // positive button runs onErrorDismissed and the negative button onRetryClicked, whatever
        // labels a given dialog puts on them.
        if (alertHelper == null) {
            alertHelper = new DialogHelper(this, null);
            alertHelper.setPositiveListener(new ErrorDismissListener());
            alertHelper.setNegativeListener(new RetryClickListener());
        }
        return alertHelper;
    }

    /** The cancel sync button. */
    protected final Button getStopButton() {
        // Each view getter calls findViewById on every use rather than caching, and returns null
        // if the current layout lacks the id.
        return (Button) findViewById(ResourceIds.ViewIds.sync_progress_stop_sync_button);
    }

    /** The header title text view. */
    protected final TextView getHeaderTextView() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_header_textview);
    }

    /** The subheader text view, showing the remaining time. */
    protected final TextView getSubHeaderTextView() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_sub_header_textview);
    }

    /** The image view for the contact sync arrows. **/
    protected ImageView getContactArrows() {
        // The arrow getters are not final, so a subclass can point them at other views;
        // setStateAndStage null-checks their results.
        return (ImageView) findViewById(ResourceIds.ViewIds.sync_progress_contact_circulating_arrows);
    }

    /** The image view for the photo sync arrows. **/
    protected ImageView getPhotoArrows() {
        return (ImageView) findViewById(ResourceIds.ViewIds.sync_progress_photo_circulating_arrows);
    }

    /** The image view for the video sync arrows. **/
    protected ImageView getVideoArrows() {
        return (ImageView) findViewById(ResourceIds.ViewIds.sync_progress_video_circulating_arrows);

    }

    /** The field that shows the progress of the contacts sync task. **/
    protected final TextView getContactProgressText() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_contact_progress);
    }

    /** The field that shows errors that happened for the contacts sync task. **/
    protected final TextView getContactErrorText() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_contact_error);
    }

    /** The field that shows errors that happened for the photo sync task. **/
    protected final TextView getPhotoErrorText() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_photo_error);
    }

    /** The field that shows errors that happened for the video sync task. **/
    protected final TextView getVideoErrorText() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_video_error);
    }

    /** The field that shows the progress of the photo sync task. **/
    protected final TextView getPhotoProgressText() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_photo_progress);
    }

    /** The field that shows the progress of the video sync task. **/
    protected final TextView getVideoProgressText() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_video_progress);
    }

    /** The field that shows the status of the contacts sync task. **/
    protected final TextView getContactStatusText() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_contact_status);
    }

    /** The field that shows the status of the photo sync task. **/
    protected final TextView getPhotoStatusText() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_photo_status);
    }

    /** The field that shows the status of the video sync task. **/
    protected final TextView getVideoStatusText() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_progress_video_status);
    }

    /** The progress bar for contact sync. **/
    protected final ProgressBar getContactProgressBar() {
        return (ProgressBar) findViewById(ResourceIds.ViewIds.sync_progress_contact_task_progress_bar);
    }

    /** The progress bar for photo sync. **/
    protected final ProgressBar getPhotoProgressBar() {
        return (ProgressBar) findViewById(ResourceIds.ViewIds.sync_progress_photo_task_progress_bar);
    }

    /** The progress bar for video sync. **/
    protected final ProgressBar getVideoProgressBar() {
        return (ProgressBar) findViewById(ResourceIds.ViewIds.sync_progress_video_task_progress_bar);
    }

    /** The checkmark shown when the contact sync is complete. **/
    protected final ImageView getContactCheckmark() {
        return (ImageView) findViewById(ResourceIds.ViewIds.sync_progress_contact_checkmark);
    }

    /** The checkmark shown when the photo sync is complete. **/
    protected final ImageView getPhotoCheckmark() {
        return (ImageView) findViewById(ResourceIds.ViewIds.sync_progress_photo_checkmark);
    }

    /** The checkmark shown when the video sync is complete. **/
    protected final ImageView getVideoCheckmark() {
        return (ImageView) findViewById(ResourceIds.ViewIds.sync_progress_video_checkmark);
    }

    /**
     * Not final, and callers null-check the result, so a layout without a preparation section
     * still works.
     */
    protected View getPreparationLayout() {
        return findViewById(ResourceIds.ViewIds.sync_preparation_layout);
    }

    protected ImageView getPreparationImage() {
        return (ImageView) findViewById(ResourceIds.ViewIds.sync_preparation_imageview);

    }

    /** The indicator that the file transfer is resumable. **/
    protected final TextView getResumableTextView() {
        return (TextView) findViewById(ResourceIds.ViewIds.sync_file_transfer_resumable_textview);

    }

    /** The Activity class to start next after a successful sync. */
    protected abstract Class<?> getNextActivityClass();

    /**
     * Gets the field that corresponds to state of the sync process
     * so far, e.g. 'Airplane Mode', 'In Progress', 'Success', etc.
     * The value can be null.
     *
     * @return The current sync state.
     */
    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    /**
     * Sets the field that corresponds to state of the sync process
     * so far, e.g. 'Airplane Mode', 'In Progress', 'Success', etc.
     *
     * @param value The value to use.
     */
    public void setSyncStatus(SyncStatus value) {
        syncStatus = value;
    }

    /** Dialog click listener that dismisses the error, clears the sync error
     * and cancels the sync.
     */
    protected final class ErrorDismissListener implements DialogInterface.OnClickListener {

        public ErrorDismissListener() {
        }

        /**
         * Attached to the dialog's positive button by getAlertHelper.
         */
        public void onClick(DialogInterface dialog, int which) {
            onErrorDismissed();
        }
    }

    /** Dialog click listener that attempts to restart the sync, depending on
     * the current sync status. **/
    protected final class RetryClickListener implements DialogInterface.OnClickListener {

        public RetryClickListener() {
        }

        /**
         * Attached to the dialog's negative button by getAlertHelper.
         */
        public void onClick(DialogInterface dialog, int which) {
            onRetryClicked();
        }
    }

    /** The stop sync click listener. See cancelSync(). */
    protected final class StopClickListener implements View.OnClickListener {

        public StopClickListener() {
        }

        /**
         * A user stop: cancelSync(false) also stores a USER_STOPPED result before stopping the
         * service.
         */
        public void onClick(View v) {
            log.b("Stopping the Sync");
            cancelSync(false);
        }
    }

    /** A BroadcastReceiver for the sync cancellation process to finish with the onReceive()
     * method kicking in once the sync has actually stopped. */
    private final class StopReceiverHolder extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            finishWithSurvey();
        }
    }

    /** The callback for syncManager. **/
    public class ActivitySyncCallback extends SyncManagerCallback
    {

        public ActivitySyncCallback() {
        }

        @Override
        public void onStateChanged(SyncState newSyncState) {
            // A task change resets the rows and clears the new task's texts through
            // updateForSyncState.
            updateForSyncState(newSyncState);
        }

        /**
         * @see com.renratro.android.sync.callbacks.SyncManagerCallback#setService(android.app.Service)
         */
        @Override
        public void setService(Service service) {
            // Called with the bound service. If the launching intent lacks a direction, the
            // service's user-intended direction, or Sync when it has none, is written into it so
            // openNextActivity passes it on.
            SyncBackupService syncService = (SyncBackupService) service;
            Intent intent = getIntent();
            if (intent != null && !intent.hasExtra("com.renratro.android.extra.sync.direction")) {
                SyncDirection direction = syncService.getUserIntendedDirection();
                if (direction == null)
                    direction = SyncDirection.Sync;
                intent.putExtra("com.renratro.android.extra.sync.direction", direction.name());
            }
            Bundle instanceState = syncService.getInstanceState();
            // From here serviceState is the service's own bundle, so getStateBundle and
            // onStateFlag write straight into state held by the service.
            serviceState = instanceState;
            showPreparationAnimation();
            // An empty or missing bundle means there is nothing to restore, and the preparation
            // animation stays until a stage change hides it.
            if (instanceState != null && !instanceState.isEmpty()) {
                // update UI from the saved state
                if (instanceState.containsKey("sync_state")) {
                    // The saved task's sub-bundle must hold a "stage". The state and stage are
                    // replayed through setStateAndStage, which restarts the right spinner.
                    SyncState curSyncState = SyncState.valueOf(instanceState.getString("sync_state"));
                    {
                        Bundle syncInfo = instanceState.getBundle(curSyncState.name());
                        SyncStage curStage = SyncStage.valueOf(syncInfo.getString("stage"));
                        setStateAndStage(curSyncState, curStage);
                        if (curStage == SyncStage.Transfer) {
                            hidePreparationAnimation();
                        }
                    }
                }
                // All three rows are restored, not just the current one, so finished rows keep
                // their bars, counts and messages.
                restoreProgressBar(instanceState, SyncState.Contact_Sync, getContactProgressBar());
                restoreProgressBar(instanceState, SyncState.Photos_Sync, getPhotoProgressBar());
                restoreProgressBar(instanceState, SyncState.Videos_Sync, getVideoProgressBar());
                String sTimeRemaining = instanceState.getString("time_remaining");
                if (sTimeRemaining != null) {
                    setTimeRemaining(sTimeRemaining);
                }
                // A missing "file_resumable" key reads as false, which hides an indicator that is
                // not GONE.
                onStateFlag(instanceState.getBoolean("file_resumable"));

                // A saved error is replayed through its handler so its dialog appears again.
                // clearSyncError removes this entry once the user answers.
                Bundle sError = instanceState.getBundle("sync_error");
                if (sError != null) {
                    SyncStatus sErrorType = SyncStatus.valueOf(sError.getString("sync_error_type"));
                    switch (sErrorType) {
                        case File_Not_Found:
                            onFileNotFound(sError.getString("sync_error_value"));
                            break;
                        case Network_Failure:
                            onNetworkFailure(false);
                            break;
                        case Network_Settings_Error:
                            onNetworkSettingsError(sError.getString("sync_error_value"));
                            break;
                        case Network_Roaming_Error:
                            // A saved roaming error maps to onCleanup, which does nothing in this
                            // callback.
                            onCleanup();
                            break;
                        case Low_Battery:
                            onTotalAbstract(sError.getInt("sync_error_value"));
                            break;
                        case SDCard_Not_Available:
                            onSdCardNotAvailable();
                            break;
                        case Airplane_Mode:
                            onAirplaneMode();
                            break;
                        case Storage_Limit_Reached:
                            onStorageLimitReached();
                            break;
                        case Phone_Storage_Limit_Reached:
                            onPhoneStorageLimitReached();
                            break;
                        default:
                            // Any other type, including Sync_Failed and Log_In_Failed, shows the
                            // generic failure dialog with Retry and Cancel, because a null message
                            // takes onSyncFailed's last branch.
                            onSyncFailed((String) null, 0);
                    }
                }
            }
        }

        private void restoreProgressBar(Bundle instanceState, SyncState curSyncState,
                ProgressBar progressBar) {
            // Bar visibility uses the saved flag when present; otherwise the bar shows only if the
            // saved stage is Transfer. Progress text is rebuilt through onProgressUpdate, and the
            // saved status message, possibly null, is applied again.
            Bundle syncInfo = instanceState.getBundle(curSyncState.name());
            if (syncInfo != null && !syncInfo.isEmpty()) {
                if (syncInfo.containsKey("progress_bar")) {
                    int pvalue = syncInfo.getInt("progress_bar");
                    int pmax = syncInfo.getInt("progress_bar_max");
                    boolean pvisible = syncInfo.containsKey("progress_bar_visible") ?
                            syncInfo.getBoolean("progress_bar_visible") :
                            isTransferStage(SyncStage.valueOf(syncInfo.getString("stage")));
                    updateProgressBar(progressBar, pvalue, pmax, pvisible);
                }
                if (syncInfo.containsKey("progress_count")) {
                    onProgressUpdate(curSyncState, ProgressType.valueOf(
                            syncInfo.getString("progress_type")),
                            syncInfo.getInt("progress_count"),
                            syncInfo.getInt("progress_total"));
                }

                setStatusMessage(curSyncState, syncInfo.getString("status_message"));
            }
        }

        /**
         * Acts only when the state or stage differs from what the base class holds, so a repeated
         * report with the same pair does not restart the spinner. All arrows are hidden first so
         * only the new task's arrow spins. Transfer hides the preparation animation; any other
         * stage shows it.
         */
        @Override
        public void setStateAndStage(SyncState state, SyncStage stage) {
            SyncState curState = getSyncState();
            SyncStage curStage = getSyncStage();
            if (curState == null || curState != state || curStage == null || curStage != stage) {
                if (getContactArrows() != null) {
                    getContactArrows().setVisibility(View.INVISIBLE);
                }
                if (getPhotoArrows() != null) {
                    getPhotoArrows().setVisibility(View.INVISIBLE);
                }
                if (getVideoArrows() != null) {
                    getVideoArrows().setVisibility(View.INVISIBLE);
                }
                super.setStateAndStage(state, stage);
                updateArrowForState(state);
                if (stage == SyncStage.Transfer) {
                    hidePreparationAnimation();
                } else {
                    showPreparationAnimation();
                }
            }
        }

        protected void updateArrowForState(SyncState newState) {
            // Contact_Sync, Photos_Sync and Videos_Sync each start the spinner on their own row;
            // other states start none.
            if (newState == SyncState.Contact_Sync) {
                startSpinner(getContactArrows());
            } else if (newState == SyncState.Photos_Sync) {
                startSpinner(getPhotoArrows());
            } else if (newState == SyncState.Videos_Sync) {
                startSpinner(getVideoArrows());
            }
        }

        @Override
        public void setStatusMessage(SyncState state, String message) {
            // For contacts the message is set directly. When SyncSettings counts skipped contacts,
            // the posted red skipped-contacts text replaces it shortly after: with 3 skipped, the
            // row shows the contacts_skipped format filled with 3, in red.
            if (state == SyncState.Contact_Sync) {
                getContactStatusText().setText(message);
                SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
                int skippedContacts = syncSettings.getNumContactsSkipped();
                if (skippedContacts > 0) {
                    setStatusTextWithColor(
                            String.format(getString(ResourceIds.StringIds.contacts_skipped), skippedContacts),
                            getResources().getColor(ResourceIds.ColorIds.red));
                }
            } else if (state == SyncState.Photos_Sync) {
                getPhotoStatusText().setText(message);
            } else if (state == SyncState.Videos_Sync) {
                getVideoStatusText().setText(message);
            }
        }

        @Override
        public void onStateFlag(boolean isResumable) {
            // The flag is stored in serviceState first so setService can restore it. A GONE
            // indicator is left alone; otherwise it toggles between VISIBLE and INVISIBLE.
            serviceState.putBoolean("file_resumable", isResumable);
            TextView resumable = getResumableTextView();
            if (resumable.getVisibility() != View.GONE) {
                if (isResumable) {
                    resumable.setVisibility(View.VISIBLE);
                } else {
                    resumable.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onProgressUpdate(SyncState state, ProgressType type, int count, int total) {
            // Store updates change nothing on screen. Reset, or a total of 0 or less, blanks the
            // row's progress text. Otherwise the resource template has its count and total
            // placeholders replaced, e.g. 3 and 10 for contacts. An End update also runs
            // updateStateProgress, which may show the checkmark.
            if (type != ProgressType.Store) {
                String msg = "";
                if (type != ProgressType.Reset && total > 0) {
                    if (state == SyncState.Contact_Sync) {
                        msg = getString(ResourceIds.StringIds.contact_sync_progress).replace(
                                getString(ResourceIds.StringIds.prog_contacts), String.valueOf(count)).replace(
                                getString(ResourceIds.StringIds.num_contacts), String.valueOf(total));
                    } else if (state == SyncState.Photos_Sync || state == SyncState.Videos_Sync) {
                        msg = getString(ResourceIds.StringIds.progress_message).replace(
                                getString(ResourceIds.StringIds.prog_files), String.valueOf(count)).replace(
                                getString(ResourceIds.StringIds.num_files), String.valueOf(total));
                    }
                }
                if (state == SyncState.Contact_Sync) {
                    getContactProgressText().setText(msg);
                } else if (state == SyncState.Photos_Sync) {
                    getPhotoProgressText().setText(msg);
                } else if (state == SyncState.Videos_Sync) {
                    getVideoProgressText().setText(msg);
                }
                if (type == ProgressType.End) {
                    updateStateProgress(state, count, total);
                }
            }
        }

        @Override
        public void onStateProgress(SyncState state, int progress, int max) {
            // Bars show only during the Transfer stage, read from the current callback. In other
            // stages the value is still applied but the bar stays hidden.
            boolean show = isTransferStage(syncCallback.getSyncStage());
            if (state == SyncState.Contact_Sync) {
                updateProgressBar(getContactProgressBar(), progress, max, show);
            } else if (state == SyncState.Photos_Sync) {
                updateProgressBar(getPhotoProgressBar(), progress, max, show);
            } else if (state == SyncState.Videos_Sync) {
                updateProgressBar(getVideoProgressBar(), progress, max, show);
            }
        }

        /** Marks the sync as successful, stores the sync direction, shows the
         * summary and opens the next activity after a short delay. **/
        @Override
        public void onSyncComplete(SyncDirection syncDirection) {
            // Success must be set before the delayed navigation, because onPause finishes the
            // screen for any other status.
            setSyncStatus(SyncStatus.Success);
            SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
            syncSettings.setSyncInProgress(false);
            // Stored in this activity's intent so openNextActivity copies it to the next screen.
            getIntent().putExtra("com.renratro.android.extra.sync.direction", syncDirection.toString());

            // Show the summary of the sync before moving to the next step.
            showSyncResultSummary();
            // Open the next activity after one second.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openNextActivity();
                }
            }, 1000);
        }

        @Override
        public void setProgressBarVisible(SyncState state, int visiblity) {
            // Takes a View visibility constant, not a boolean; updateStateProgress passes
            // INVISIBLE.
            if (state == SyncState.Contact_Sync) {
                getContactProgressBar().setVisibility(visiblity);
            } else if (state == SyncState.Photos_Sync) {
                getPhotoProgressBar().setVisibility(visiblity);
            } else if (state == SyncState.Videos_Sync) {
                getVideoProgressBar().setVisibility(visiblity);
            }
        }

        @Override
        public void setTimeRemaining(String timeRemaining) {
            // Besides the subheader, this updates an open time-consuming dialog. While the
            // remaining time mentions "hour" in any case, e.g. "2 hours", the dialog stays, its
            // message takes the new time, and the status becomes Time_Consuming. A value such as
            // "45 minutes" dismisses it. Other dialogs are untouched.
            String message = getString(ResourceIds.StringIds.time_remaining_message).replace(
                    getString(ResourceIds.StringIds.time_left), timeRemaining);
            if (getSubHeaderTextView() != null) {
                getSubHeaderTextView().setText(message);
            }
            // See if this is in the alert - and update it too
            DialogHelper dialogHelper = getAlertHelper();
            String title = dialogHelper.getTitle();
            if (dialogHelper.isDialogShowing() && title != null &&
                    title.equals(getString(ResourceIds.StringIds.time_consuming_sync_title))) {
                // keep the time consuming alert only while hours are left
                if (timeRemaining.toLowerCase().contains("hour")) {
                    setSyncStatus(SyncStatus.Time_Consuming);
                    dialogHelper.setMessage(getString(ResourceIds.StringIds.time_consuming_sync_dialog_message)
                            .replace(
                                    getString(ResourceIds.StringIds.time_left), timeRemaining));
                } else {
                    dialogHelper.dismissDialog();
                }
            }
        }

        @Override
        public void onStartAbstract() {
            // Marks the sync as Task_Cancelled and stops the spinners, without showing a dialog.
            setSyncStatus(SyncStatus.Task_Cancelled);
            hideSpinners();
        }

        @Override
        public void onNetworkFailure(boolean running) {
            // The status is recorded even when running is false and no dialog appears, so a later
            // button press still branches on Network_Failure.
            setSyncStatus(SyncStatus.Network_Failure);
            showConnectionError(running);
        }

        @Override
        public void onAirplaneMode() {
            // One OK button. The positive button runs onErrorDismissed, which stores no reason for
            // Airplane_Mode and cancels the sync.
            setSyncStatus(SyncStatus.Airplane_Mode);

            String title = getString(ResourceIds.StringIds.airplane_mode_error);
            String message = getString(ResourceIds.StringIds.airplane_mode_detected);
            String positiveText = getString(ResourceIds.StringIds.ok);
            showAlertDialog(ResourceIds.DrawableIds.icon_dialog_warning, title, message, positiveText, null);
            hideSpinners();
        }

        @Override
        public void onLoginFailed() {
            // Two buttons. The negative one reaches onRetryClicked's Log_In_Failed branch, which
            // restarts the sync unless an earlier failure set finishOnExit.
            setSyncStatus(SyncStatus.Log_In_Failed);
            String title = getString(ResourceIds.StringIds.login_failed_title);
            String message = getString(ResourceIds.StringIds.login_failed_message);
            String positiveText = getString(ResourceIds.StringIds.retry);
            String negativeText = getString(ResourceIds.StringIds.cancel);
            showAlertDialog(ResourceIds.DrawableIds.icon_dialog_warning, title, message, positiveText, negativeText);
            hideSpinners();
        }

        /** Shows the sync failed dialog. With an explicit error message only OK is
         * offered and the activity finishes instead of retrying. **/
        @Override
        public void onSyncFailed(String errorMessage, int errorCode) {
            // When errorCode is -1 and a message is present, or the message names the sign-in
            // attempt limit, an OK-only dialog is shown and finishOnExit is set. The Sync_Failed
            // branch of onRetryClicked then finishes instead of restarting. Other failures,
            // including a null message, show the resource message with Retry and Cancel.
            setSyncStatus(SyncStatus.Sync_Failed);
            String title = getString(ResourceIds.StringIds.sync_failed_title);
            if (errorMessage != null && errorCode == -1) {
                String positiveText = getString(ResourceIds.StringIds.ok);
                showAlertDialog(ResourceIds.DrawableIds.icon_dialog_warning, title, errorMessage, positiveText, null);
                hideSpinners();
                finishOnExit = true;
            } else if (errorMessage != null && errorMessage.contains("exceeded the limit of invalid sign in attempts")) {
                String positiveText = getString(ResourceIds.StringIds.ok);
                showAlertDialog(ResourceIds.DrawableIds.icon_dialog_warning, title, errorMessage, positiveText, null);
                hideSpinners();
                finishOnExit = true;
            } else {
                String message = getString(ResourceIds.StringIds.sync_failed_message);
                String positiveText = getString(ResourceIds.StringIds.retry);
                String negativeText = getString(ResourceIds.StringIds.cancel);
                showAlertDialog(ResourceIds.DrawableIds.icon_dialog_warning, title, message, positiveText, negativeText);
                hideSpinners();
            }

        }

        @Override
        public void onStorageLimitReached() {
            SyncSettings syncSettings = SyncSettings.create(getApplicationContext());
            setSyncStatus(SyncStatus.Storage_Limit_Reached);
            // Both byte counts come from SyncSettings and are formatted by SizeUtils before they
            // replace the totalstorage and usedstorage placeholders in the message.
            String maxSystemStorageFormatted = SizeUtils.formatBytes(syncSettings.getFileStorageLimit(), null, 1);
            String bytesNotSyncedFormatted = SizeUtils.formatBytes(syncSettings.getAttemptedWebStorageExceededBytes(),
                    null, 1);
            String title = getString(ResourceIds.StringIds.storage_limit_exceeded_title);
            String message = getString(ResourceIds.StringIds.storage_limit_exceeded_message).replace(
                    getString(ResourceIds.StringIds.totalstorage), maxSystemStorageFormatted);
            message = message.replace(getString(ResourceIds.StringIds.usedstorage), bytesNotSyncedFormatted);
            String text = getString(ResourceIds.StringIds.close);
            showAlertDialog(ResourceIds.DrawableIds.icon_dialog_warning, title, message, text, null);
            hideSpinners();
        }

        @Override
        public void onPhoneStorageLimitReached() {
            // A Close-only dialog; its positive button cancels the sync through onErrorDismissed.
            setSyncStatus(SyncStatus.Phone_Storage_Limit_Reached);
            String title = getString(ResourceIds.StringIds.storage_limit_exceeded_title);
            String message = getString(ResourceIds.StringIds.phone_storage_limit_exceeded_message);
            String text = getString(ResourceIds.StringIds.close);
            showAlertDialog(ResourceIds.DrawableIds.icon_dialog_warning, title, message, text, null);
            hideSpinners();
        }

        @Override
        public void onSdCardNotAvailable() {
            // Retry and Cancel labels. onRetryClicked shows this dialog again while the service is
            // stopped and no card is present.
            setSyncStatus(SyncStatus.SDCard_Not_Available);

            String title = getString(ResourceIds.StringIds.sdcard_not_available_title);
            String message = getString(ResourceIds.StringIds.sdcard_not_available_dialog_message);
            String positiveText = getString(ResourceIds.StringIds.retry);
            String negativeText = getString(ResourceIds.StringIds.cancel);
            showAlertDialog(ResourceIds.DrawableIds.icon_dialog_warning, title, message, positiveText, negativeText);
            hideSpinners();
        }

        public void onFileNotFound(String msg) {
            // Only records File_Not_Found; no dialog is shown and the message is not used.
            setSyncStatus(SyncStatus.File_Not_Found);
        }

        @Override
        public void onNetworkSettingsError(String message) {
            // The message argument is not shown; the dialog uses resource text and the sync icon.
            // Its positive button stores the settings reason and cancels through onErrorDismissed,
            // and its negative button opens settings and finishes through onRetryClicked.
            setSyncStatus(SyncStatus.Network_Settings_Error);

            String title = getString(ResourceIds.StringIds.connection_settings_error_title);
            String fullMessage = getString(ResourceIds.StringIds.connection_settings_error_dialog_continue_message);
            String positiveText = getString(ResourceIds.StringIds.settings_button_from_sync);
            String negativeText = getString(ResourceIds.StringIds.ok);
            showAlertDialog(ResourceIds.DrawableIds.main_menu_icon_sync, title, fullMessage, positiveText, negativeText);
        }

        @Override
        public void onTotalAbstract(int batteryLevel) {
            // The battery level replaces its placeholder, e.g. 12. The positive button stores
            // LOW_BATTERY and cancels. The negative button hits onRetryClicked's default case,
            // which only resets the status to In_Progress.
            setSyncStatus(SyncStatus.Low_Battery);
            String title = getString(ResourceIds.StringIds.low_battery_warning_title);
            String message = getString(ResourceIds.StringIds.low_battery_dialog_continue_message).replace(
                    getString(ResourceIds.StringIds.battery_level), String.valueOf(batteryLevel));
            String positiveText = getString(ResourceIds.StringIds.continue_text);
            String negativeText = getString(ResourceIds.StringIds.cancel);
            showAlertDialog(ResourceIds.DrawableIds.icon_battery_warning, title, message, positiveText, negativeText);
        }

        /**
         * Nothing happens here. Finishing after a stop is driven by the ACTION_SYNC_STOPPED
         * receiver that cancelSync registers.
         */
        @Override
        public void onStopped() {
        }

        /**
         * Shows the application error dialog.
         */
        @Override
        public void onFinish() {
            // Application_Error offers no retry. The only button runs onErrorDismissed, which
            // stores no reason for this status and cancels the sync.
            setSyncStatus(SyncStatus.Application_Error);
            String title = getString(ResourceIds.StringIds.application_error_title);
            String message = getString(ResourceIds.StringIds.application_error_message);
            String text = getString(ResourceIds.StringIds.close);
            showAlertDialog(ResourceIds.DrawableIds.icon_dialog_warning, title, message, text, null);
            hideSpinners();
        }

        /**
         * Not handled; the progress bars take their values from onStateProgress and the progress
         * texts from onProgressUpdate.
         */
        @Override
        public void onProgressAbstract(int progress, int max) {

        }

        private boolean isTransferStage(SyncStage syncStage) {
            // Shared by onStateProgress and restoreProgressBar to decide whether a bar is shown.
            return syncStage == SyncManagerCallback.SyncStage.Transfer;
        }

        /**
         * Not handled here, which is also where a saved roaming error ends up when setService
         * replays it.
         */
        @Override
        public void onCleanup() {
        }
    }

}
