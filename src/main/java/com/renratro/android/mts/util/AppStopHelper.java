/*
 * Stops running apps on request and reports the outcome, and also offers small helpers for binding
 * app views, severity colors and uninstalls. stopApps packs its arguments into a StopRequest and
 * hands it to a worker thread. runStopApps then calls forceStopApp for each running entry, which
 * either sends an ordered restart-query broadcast answered by StopResultReceiver or starts a
 * StopDelayTask. Both paths end in recordStopResult writing the shared static stopResult, which
 * runStopApps polls before moving on, so stopResult holds the status of the entry being processed.
 * lastStopTimes marks packages being stopped so wasRecentlyStopped can report them for 30 seconds.
 */
package com.renratro.android.mts.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.service.JSONUploaderService;
import com.renratro.android.security.event.EventMessages;
import com.renratro.android.security.event.EventQueue;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.util.ActionStore;
import com.renratro.android.util.util.AsyncTaskCompat;
import com.renratro.android.util.util.PackageUtil;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AppStopHelper {

    private static Logger log = LoggerFactory.a(AppStopHelper.class);
    /**
     * Maps package name to the elapsedRealtime at which it was last marked as stopping; entries
     * are removed when a stop fails or when wasRecentlyStopped finds them older than 30 seconds.
     */
    private static Map<String, Long> lastStopTimes = new HashMap<>();

    /**
     * Shows the app's label, or its package name when the label is null or empty, and the icon
     * looked up by package name; the context is used only for the icon lookup.
     */
    public static void bindAppView(Context context, ImageView icon, TextView text, final PackageData appEntry) {
        final String label = appEntry.label;

        final TextView tLabel = text;
        tLabel.setText(TextUtils.isEmpty(label) ? appEntry.packageName : label);

        final Drawable tIcon = PackageUtil.getAppIcon(context, appEntry.packageName);
        icon.setImageDrawable(tIcon);

    }

    /**
     * Buckets a score into three levels: 80 and above gives 3, 40 to 79 gives 2, and everything
     * lower, negatives included, gives 1; for example 55 gives 2 and 80 gives 3.
     */
    public static int severityLevel(int score) {
        int severityLevel;
        if (score >= 80) {
            severityLevel = 3;
        } else if (score < 80 && score >= 40) {
            severityLevel = 2;
        } else {
            severityLevel = 1;
        }
        return severityLevel;
    }

    /**
     * Level 3 picks the red image and 2 the yellow; any other value, not only 1, falls back to
     * green.
     */
    public static void setBackgroundBySeverity(ImageView view, int severityLevel, int imageIdRed, int imageIdYellow, int imageIdGreen) {
        if (severityLevel == 3) {
            view.setBackgroundResource(imageIdRed);
        } else if (severityLevel == 2) {
            view.setBackgroundResource(imageIdYellow);
        } else {
            view.setBackgroundResource(imageIdGreen);
        }

    }

    /**
     * Same mapping as setBackgroundBySeverity, applied to a string resource id.
     */
    public static void setTextBySeverity(TextView view, int severityLevel, int stringIdRed, int stringIdYellow, int stringIdGreen) {
        if (severityLevel == 3) {
            view.setText(stringIdRed);
        } else if (severityLevel == 2) {
            view.setText(stringIdYellow);
        } else {
            view.setText(stringIdGreen);
        }

    }

    /**
     * Applies the 80 and 40 thresholds of severityLevel directly to the score, so
     * setBackgroundByScore(v, s, ...) matches setBackgroundBySeverity(v, severityLevel(s), ...).
     */
    public static void setBackgroundByScore(ImageView view, int score, int imageIdRed, int imageIdYellow, int imageIdGreen) {
        if (score >= 80) {
            view.setBackgroundResource(imageIdRed);
        } else if (score < 80 && score >= 40) {
            view.setBackgroundResource(imageIdYellow);
        } else {
            view.setBackgroundResource(imageIdGreen);
        }

    }

    /**
     * Text counterpart of setBackgroundByScore with the same thresholds.
     */
    public static void setTextByScore(TextView view, int score, int stringIdRed, int stringIdYellow, int stringIdGreen) {
        if (score >= 80) {
            view.setText(stringIdRed);
        } else if (score < 80 && score >= 40) {
            view.setText(stringIdYellow);
        } else {
            view.setText(stringIdGreen);
        }

    }

    /**
     * Chooses resIdYes when the app is not on external storage and resIdNo when it is.
     */
    public static void setTextByState(PackageData appEntry, TextView text, int resIdYes, int resIdNo) {
        int resId;
        if (!appEntry.isOnExternalStorage()) {
            resId = resIdYes;
        } else {
            resId = resIdNo;
        }
        text.setText(resId);
    }

    /**
     * Records a session for the package in the ServiceRegistry before launching the uninstall
     * screen built by MtsUtils.createUninstallIntent, carrying actionId along as the action_id
     * extra.
     */
    public static void openUninstallIntent(Context context, String packageName, String actionId) {
        ServiceRegistry registry = ServiceRegistry.getInstance(context);
        registry.setSession(packageName, 2);
        Intent intent = MtsUtils.createUninstallIntent(packageName);
        intent.putExtra("action_id", actionId);
        // Intent.FLAG_ACTIVITY_NEW_TASK is needed when the context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks JSONUploaderService to report an uninstall, passing package, label, hash and action id
     * as extras exactly as given, nulls included.
     */
    public static void startUninstallService(Context context, String packageName, String label, String hash, String actionId) {
        Intent intent = new Intent(context, JSONUploaderService.class);
        intent.setAction("applicationUninstall");
        intent.putExtra("pkg", packageName);
        intent.putExtra("name", label);
        intent.putExtra("hash", hash);
        intent.putExtra("action_id", actionId);
        context.startService(intent);
    }

    /**
     * Unlike startUninstallService, a null package, label or hash is replaced by an empty string;
     * actionId and failureType are passed unchanged.
     */
    public static void startUninstallFailedService(Context context, String packageName, String label, String hash, String actionId, String failureType) {
        Intent intent = new Intent(context, JSONUploaderService.class);
        intent.setAction("appFailedToUninstall");
        intent.putExtra("pkg", packageName != null ? packageName : "");
        intent.putExtra("name", label != null ? label : "");
        intent.putExtra("hash", hash != null ? hash : "");
        intent.putExtra("action_id", actionId);
        intent.putExtra("failure_type", failureType);
        context.startService(intent);
    }

    /**
     * Queues a remediationPerformed event describing the stopped app, then refreshes the battery
     * usage manager; a failed event queue write is only logged, so the refresh still runs.
     */
    public static void reportRemediationPerformed(Context context, String packageName, String label,
            String hash, String actionId, String parentActionId) {
        recordRemediationEvent(context, "remediationPerformed",
                EventMessages.applicationStoppedEvent(packageName, actionId, label, hash, parentActionId));

        ServiceRegistry.getInstance(context).getBatteryUsageManager().refresh();
    }

    /**
     * Passes null as the hash and forwards its own hash argument in the actionId position, with
     * parentActionId unchanged; runStopApps calls reportRemediationPerformed with the same
     * argument layout.
     */
    public static void reportRemediationPerformedNoHash(Context context, String packageName,
            String label, String hash, String parentActionId) {
        reportRemediationPerformed(context, packageName, label, null, hash, parentActionId);
    }

    /**
     * Failure counterpart of reportRemediationPerformed: queues a remediationFailed event that
     * includes the failure type, then refreshes battery usage the same way.
     */
    public static void reportRemediationFailed(Context context, String packageName, String label,
            String hash, String actionId, String parentActionId, String failureType) {
        recordRemediationEvent(context, "remediationFailed",
                EventMessages.applicationRemediationFailedEvent(packageName, actionId, label, hash,
                        parentActionId, failureType));

        ServiceRegistry.getInstance(context).getBatteryUsageManager().refresh();
    }

    /**
     * Shifts its arguments like reportRemediationPerformedNoHash: null becomes the hash, hash
     * fills actionId and actionId fills parentActionId.
     */
    public static void reportUninstallFailedNoHash(Context context, String packageName,
            String label, String hash, String actionId, String failureType) {
        reportRemediationFailed(context, packageName, label, null, hash, actionId, failureType);
    }

    /**
     * Records a cancellation as a remediationFailed event carrying a health-scan event with status
     * canceled; it always returns true.
     */
    public static boolean reportRemediationCanceled(Context context, String actionId) {
        recordRemediationEvent(context, "remediationFailed",
                EventMessages.healthScanEvent(actionId, "canceled"));
        return true;
    }

    /**
     * Single-app form of stopApps; it passes null as multipleSuccessMessage, which is only read
     * when more than one entry is given.
     */
    public static void stopApp(Activity activity, final PackageData appEntry,
            final String actionId, String progressMessage, String successMessage,
            String partialFailMessage, String singleFailMessage) {

        final List<PackageData> appEntries = Lists.newArrayList(appEntry);
        stopApps(activity, appEntries, actionId, progressMessage, successMessage,
                partialFailMessage, null, singleFailMessage);
    }

    /**
     * Returns at once, because the request runs in runStopApps on a new background thread, which
     * sleeps while polling for each stop result. parentActionId is always left null here.
     */
    public static void stopApps(Activity activity, final List<PackageData> appEntries,
            final String actionId, final String progressMessage, final String successMessage,
            final String partialFailMessage, final String multipleSuccessMessage,
            final String singleFailMessage) {

        final AppStopHelper.StopRequest request = new AppStopHelper.StopRequest();
        request.activity = activity;
        request.parentActionId = null;
        request.actionId = actionId;
        request.appEntries = appEntries;
        request.progressMessage = progressMessage;
        request.successMessage = successMessage;
        request.partialFailMessage = partialFailMessage;
        request.multipleSuccessMessage = multipleSuccessMessage;
        request.singleFailMessage = singleFailMessage;

        new Thread() {
            @Override
            public void run() {
                runStopApps(request);
            }
        }.start();
    }

    /**
     * Runs on the worker thread. It marks all entries as stopping first, then stops and awaits
     * each running entry in list order. Each outcome is reported, and a successful stop also
     * applies the stop action and launches a survey. A results broadcast and a final toast follow.
     */
    private static void runStopApps(StopRequest request) {
        Context context = request.activity.getApplicationContext();
        for (PackageData appEntry : request.appEntries) {
            // Marking before any stop means entries that are not running, and so are skipped
            // below, stay marked as recently stopped.
            markStopping(appEntry.packageName, true);
        }

        // The dialog is only shown when progressMessage is non-null; without it,
        // dismissWithMessage finds no dialog and shows no toast either.
        ProgressDialogHelper progressDialog = new ProgressDialogHelper(request.activity);
        progressDialog.show(request.progressMessage);

        int numStops = request.appEntries.size();
        // Holds one status per entry; entries that are not running keep 0.
        int[] results = new int[numStops];
        List<PackageData> packagesStopped = new ArrayList<>();

        for (int i = 0; i < numStops; i++) {

            PackageData appEntry = request.appEntries.get(i);

            if (appEntry.running) {

                final String packageName = appEntry.packageName;
                final String label = appEntry.label;
                final String hash = appEntry.hash;

                log.b("Asking " + packageName + " to stop; System App: " + appEntry.isSystemApp());

                // Reset before each stop so the poll below cannot see the previous entry's status;
                // recordStopResult only ever writes 1, 2 or 3.
                stopResult = 0;
                forceStopApp(request.activity, appEntry, request.actionId, request.successMessage,
                        request.partialFailMessage, request.singleFailMessage);

                // Wait until the stop result has been recorded
                while (stopResult == 0) {
                    try {
                        // Polls every 100 ms with no time limit, ending only when recordStopResult
                        // has run for this entry; an interrupt is swallowed and polling continues.
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }

                int result = results[i] = stopResult;
                // Only status 1 counts as stopped; statuses 2 and 3 are reported as failures.
                if (result != 1) {
                    log.b("Unable to stop " + packageName + " (status " + result + "); System App: " + appEntry.isSystemApp());
                    // A failed stop clears the mark set at the start, so wasRecentlyStopped
                    // returns false for this package.
                    markStopping(packageName, false);
                    reportRemediationFailed(context, packageName, label, null,
                            hash, request.actionId, "failed");
                } else {
                    log.b("Stopped " + packageName + "; System App: " + appEntry.isSystemApp());
                    packagesStopped.add(appEntry);
                    // Marking again restarts the 30-second window from the moment this stop
                    // succeeded rather than from the start of the batch.
                    markStopping(packageName, true);
                    reportRemediationPerformed(context, packageName, label, null,
                            hash, request.actionId);
                    // The stop action and the survey launch happen only for successful stops.
                    ActionStore.getInstance(context).applyAction(context, "stopApp",
                            request.actionId);
                    new SurveyLauncher(context, SurveyEventTypes.MTS_APP_STOPPED, null,
                            "stopApp").launchSurvey();
                }
            }
        }

        // Sent after every entry has been handled, whether or not any stop succeeded.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("ACTION_RESULTS_UPDATED"));

        String message = null;
        // With several entries the toast counts successes only. Exactly one stopped app formats
        // singleFailMessage with that app's label, two or more format multipleSuccessMessage with
        // the count, and none leaves no message; for example, 3 entries with 2 stopped give
        // String.format(multipleSuccessMessage, 2).
        if (numStops > 1) {
            int packagesStoppedCount = packagesStopped.size();
            if (packagesStoppedCount == 1) {
                if (request.singleFailMessage != null) {
                    String label = packagesStopped.get(0).label;
                    message = String.format(request.singleFailMessage, label);
                }
            } else if (packagesStoppedCount > 1) {
                if (request.multipleSuccessMessage != null) {
                    message = String.format(request.multipleSuccessMessage, packagesStoppedCount);
                }
            }
        } else {
            // With a single entry the toast follows its status: 2 shows successMessage, and 3
            // shows partialFailMessage with the label. Any other status shows singleFailMessage
            // with the label, including 1 and the 0 left by an entry that was not running.
            int result = results[0];
            if (result == 2) {
                message = request.successMessage;
            } else if (result == 3) {
                if (request.partialFailMessage != null) {
                    String label = request.appEntries.get(0).label;
                    message = String.format(request.partialFailMessage, label);
                }
            } else if (request.singleFailMessage != null) {
                String label = request.appEntries.get(0).label;
                message = String.format(request.singleFailMessage, label);
            }
        }

        // A null message only dismisses the dialog.
        progressDialog.dismissWithMessage(message);
    }

    /**
     * Event queue write failures are logged, not thrown, so callers go on with their follow-up
     * work.
     */
    private static void recordRemediationEvent(Context context, String eventName,
            String eventMessage) {
        try {
            EventQueue.getInstance(context).addEvent(eventName, eventMessage);
        } catch (IOException e) {
            EventQueue.logFailure(log, eventMessage, e);
        }
    }

    /**
     * Starts the stop and arranges for recordStopResult to run later, without waiting itself;
     * older platforms use restartPackage, newer ones killBackgroundProcesses.
     */
    private static void forceStopApp(Activity activity, PackageData appEntry, String actionId,
            String successMessage, String partialFailMessage, String singleFailMessage) {

        Context context = activity.getApplicationContext();

        String packageName = appEntry.packageName;

        ActivityManager aManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
            aManager.restartPackage(packageName);
        } else {
            aManager.killBackgroundProcesses(packageName);
        }

        // Below API 17 ask the system about the package restart; otherwise check after a delay
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The ordered broadcast starts with result code 0, which equals
            // Activity.RESULT_CANCELED, so StopResultReceiver sees RESULT_CANCELED unless a
            // receiver earlier in the chain changes it.
            Intent intent = new Intent("android.intent.action.QUERY_PACKAGE_RESTART", Uri.fromParts("package",
                    packageName, null));
            intent.putExtra("android.intent.extra.PACKAGES", new String[] {
                packageName
            });
            intent.putExtra("action_id", actionId);
            activity.sendOrderedBroadcast(intent, null, new StopResultReceiver(appEntry,
                    successMessage, partialFailMessage, singleFailMessage), null, 0, null, null);
        } else {
            // On newer platforms StopDelayTask decides the outcome after a short sleep, and no
            // broadcast is sent.
            AsyncTaskCompat.executeParallel(new StopDelayTask(context, appEntry, actionId,
                    successMessage, partialFailMessage, singleFailMessage));
        }
    }

    /**
     * Marking stores the current elapsedRealtime, which keeps counting through deep sleep;
     * unmarking removes the entry.
     */
    private static void markStopping(String packageName, boolean stopping) {
        if (!stopping) {
            lastStopTimes.remove(packageName);
        } else {
            lastStopTimes.put(packageName, SystemClock.elapsedRealtime());
        }
    }

    /**
     * True only within 30 seconds of the last mark, and a stale entry is removed on lookup. For
     * example, a mark at 100000 ms reads true at 125000 ms (25000 < 30000), but at 131000 ms the
     * entry is dropped and false is returned.
     */
    public static boolean wasRecentlyStopped(String packageName) {
        Long lastStopTime = lastStopTimes.get(packageName);
        if (lastStopTime == null) {
            return false;
        } else if (SystemClock.elapsedRealtime() - lastStopTime < 30 * 1000) {
            return true;
        }

        lastStopTimes.remove(packageName);
        return false;
    }

    /**
     * Shared between the worker thread in runStopApps, which resets and polls it, and the thread
     * running recordStopResult, which sets it; 0 means no result yet.
     */
    private static int stopResult;

    /**
     * Turns a stop outcome into the status runStopApps polls, from the result code and whether the
     * package is still running.
     */
    private static void recordStopResult(Context context, int resultCode, PackageData appEntry,
            String actionId, String successMessage, String partialFailMessage,
            String singleFailMessage) {

        String packageName = appEntry.packageName;
        boolean running = PackageUtil.isAppRunning(context, packageName);

        // Maps the result code and running state to the status read by runStopApps
        int result = 2;
        // RESULT_CANCELED gives 3 if the package is gone and 2 if it still runs. Any other code
        // gives 1, unless it is RESULT_OK for a system app that still runs, which gives 2. For
        // example, RESULT_OK for a non-system app yields 1 whether or not it still runs.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (!running) {
                result = 3;
            }
        } else if (resultCode != Activity.RESULT_OK || !appEntry.isSystemApp() || !running) {
            result = 1;
        }

        stopResult = result;
    }

    /**
     * Final receiver of the restart-query broadcast; it carries the app and its messages through
     * to recordStopResult.
     */
    private static class StopResultReceiver extends BroadcastReceiver {

        private final PackageData appEntry;
        private final String successMessage;
        private final String partialFailMessage;
        private final String singleFailMessage;

        public StopResultReceiver(PackageData appEntry, String successMessage,
                String partialFailMessage, String singleFailMessage) {
            this.appEntry = appEntry;
            this.successMessage = successMessage;
            this.partialFailMessage = partialFailMessage;
            this.singleFailMessage = singleFailMessage;
        }

        @Override
        public void onReceive(final Context context, Intent intent) {

            // A broadcast's result code is only available during onReceive, so it is read here
            // before the work moves to a new thread.
            final int resultCode = getResultCode();
            final String actionId = intent.getStringExtra("action_id");

            new Thread() {
                @Override
                public void run() {
                    recordStopResult(context, resultCode, appEntry, actionId, successMessage,
                            partialFailMessage, singleFailMessage);
                }
            }.start();
        }
    }

    /**
     * Used in place of the restart-query broadcast on newer platforms: it waits, then records the
     * outcome as RESULT_OK.
     */
    private static class StopDelayTask extends AsyncTask<Object, Object, Boolean> {

        private final Context context;

        private final PackageData appEntry;

        private final String actionId;

        private final String parentId;

        private final String successMessage;

        private final String failureMessage;

        public StopDelayTask(Context context, PackageData appEntry, String actionId,
                String parentId, String successMessage, String failureMessage) {
            this.context = context;
            this.appEntry = appEntry;
            this.actionId = actionId;
            this.parentId = parentId;
            this.successMessage = successMessage;
            this.failureMessage = failureMessage;
        }

        @Override
        protected Boolean doInBackground(Object... args) {
            return runStopCheck(args);
        }

        protected Boolean runStopCheck(Object... args) {
            try {
                // The delay comes from the mts-stop-delay-value preference, 350 ms by default, so
                // the running check in recordStopResult happens after it; an interrupt just ends
                // the wait early.
                Thread.sleep(AppPrefs.getInstance(context).getIntString("mts-stop-delay-value", 350));
            } catch (InterruptedException e) {
            }

            // Always reports RESULT_OK, so the status is 1 unless a system app still runs, which
            // gives 2.
            recordStopResult(context, Activity.RESULT_OK, appEntry, actionId, parentId,
                    successMessage, failureMessage);

            // The Boolean result is null; the outcome travels only through stopResult.
            return null;
        }

    }

    /**
     * Shows a non-cancelable progress dialog and later dismisses it with an optional toast,
     * posting both steps to the UI thread so the worker thread can call them.
     */
    private static class ProgressDialogHelper {
        /**
         * Holds the Activity that owns the dialog and the toast.
         */
        private final Activity dismissAndToast;

        /**
         * Holds the dialog itself; it is only created and read on the UI thread.
         */
        private ProgressDialog activity;

        public ProgressDialogHelper(Activity dismissAndToast) {
            this.dismissAndToast = dismissAndToast;
        }

        public void show(final String message) {
            // Only one dialog is created per helper, and nothing is shown without an Activity or a
            // message.
            if (activity == null && dismissAndToast != null && message != null) {
                dismissAndToast.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity = new ProgressDialog(dismissAndToast);
                        activity.setMessage(message);
                        activity.setCancelable(false);
                        activity.show();
                    }
                });
            }
        }

        public void dismissWithMessage(final String message) {
            if (dismissAndToast != null) {
                // Both runnables are posted from the same worker thread, so the dialog is created
                // before this one runs.
                dismissAndToast.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No dialog means show was skipped, so the toast is skipped too.
                        if (activity == null) {
                            return;
                        }
                        try {
                            // Any exception from dismiss is swallowed so the toast is still shown.
                            activity.dismiss();
                        } catch (Exception e) {
                            // Ignore
                        }

                        if (message != null) {
                            Toast.makeText(dismissAndToast, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Holder for one stop batch: its Activity, action ids, entries and user messages, filled by
     * stopApps and read by runStopApps.
     */
    public static class StopRequest {
        public Activity activity;

        public String parentActionId;

        public String actionId;

        public List<PackageData> appEntries;

        public String progressMessage;

        public String successMessage;

        public String partialFailMessage;

        public String multipleSuccessMessage;

        public String singleFailMessage;
    }

}
