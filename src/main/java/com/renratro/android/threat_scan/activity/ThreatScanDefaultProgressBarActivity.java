/*
 * Shows a dialog with the threat scan's progress and posts an ongoing status-bar notification, id
 * 1235, that brings this screen back when tapped. ProgressBarActivity drives it. This class
 * supplies the single progress bar, the views, and a receiver that forwards each local
 * THREATSCAN_PROGRESS_ACTION broadcast to dispatchProgress, and it fills in the started, updated
 * and completed hooks. While the scan runs, Hide and Cancel are visible. On completion the bar and
 * message hide, and either Close or Close App plus Main Menu appear, depending on the
 * button_only_close extra. Each button finishes the dialog.
 */
package com.renratro.android.threat_scan.activity;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.security.activity.ProgressBarActivity;
import com.renratro.android.threat_scan.R;
import com.renratro.android.threat_scan.callback.ScanNotifier;
import com.renratro.android.threat_scan.scan.ScanStatistics;
import com.renratro.android.threat_scan.service.ThreatScanService;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ThreatScanDefaultProgressBarActivity extends ProgressBarActivity {

    private final UITracker tracker = UITrackerRepository.Instance.getTracker(this);

    private final IAnalyticsDispatcher analyticsDispatcher = Analytics.Instance.createDispatcher(
            "Notification");

    private TextView titleText;
    private TextView valuesText;
    private TextView messageText;

    private Button closeButton;
    private Button closeAppButton;
    private Button mainMenuButton;
    private Button hideButton;
    private Button cancelButton;

    private NotificationManager notificationManager;

    private ArrayList<String> pendingItems = new ArrayList<String>();
    /**
     * True when the launching intent carries button_only_close; completion then shows only Close
     * instead of Close App and Main Menu.
     */
    protected boolean closeOnly = false;

    @Override
    public void onCreate(Bundle bundle) {
        // One bar only; createProgressBar below returns the same layout view whatever index it
        // gets.
        progressBarCount = 1;
        // The layout is set before super.onCreate, so the views already exist if the base class
        // looks them up during its own onCreate.
        setContentView(R.layout.threat_scan_progress_dialog);
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Widens the dialog window to the full screen width.
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        this.getWindow().setAttributes(params);

        final Context applicationContext = getApplicationContext();

        // create the global notification that goes in the status bar
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap target is the class ImplementationRegistry holds for this activity; SINGLE_TOP
        // and REORDER_TO_FRONT bring an existing instance forward instead of stacking a new one.
        Class<?> clazz = (Class<?>) ImplementationRegistry.getInstance()
                .getImplementationClass(ThreatScanDefaultProgressBarActivity.class);
        final Intent intent = new Intent(applicationContext, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        final PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, 0);

        // Ongoing keeps the notification in the status bar until it is cancelled, and alert-once
        // stops re-posts under the same id from alerting again.
        Notification notification = new NotificationCompat.Builder(applicationContext)
                .setContentIntent(pendingIntent)
                .setContentTitle(applicationContext.getString(R.string.global_notification_title))
                .setSmallIcon(R.drawable.icon_notification_small).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setOngoing(true).setTicker(applicationContext.getString(R.string.notification_scanning))
                .setOnlyAlertOnce(true).setContentText(applicationContext.getString(R.string.notification_scanning)).build();

        // The Close App and Main Menu handlers cancel this same id.
        notificationManager.notify(1235, notification);

        super.onCreate(bundle);
        closeOnly = getIntent().getBooleanExtra("button_only_close", false);

        SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
        // When a scan is already running, builds an intent from the ScanStatistics totals and
        // hands it to dispatchProgress, so the bar shows current progress before the next
        // broadcast arrives.
        if (securityPrefs.isThreatScanInProgress()) {
            Intent progressIntent = new Intent();
            progressIntent.putExtra("com.renratro.android.extra.max.progress", ScanStatistics.getInstance().getTotalFiles());
            progressIntent.putExtra("com.renratro.android.extra.progress", ScanStatistics.getInstance().getFilesScanned());
            progressIntent.putExtra("com.renratro.android.extra.threat.is.apk",
                    securityPrefs.isThreatScanTypeApk());
            dispatchProgress(progressIntent, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final Intent intent = this.getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();

            if (bundle != null) {
                final boolean hasArrivedFromThreatNotification = bundle
                        .getBoolean("HasArrivedFromScanningNotification");

                if (hasArrivedFromThreatNotification) {
                    // Clears the extra on the stored intent so a later onStart with the same
                    // intent does not dispatch the event again.
                    intent.putExtra("HasArrivedFromScanningNotification", false);
                    analyticsDispatcher.dispatch("Scanning_Click_ThreatScanDefaultProgressBarScreen");
                }
            }
        }
    }

    @Override
    protected ProgressBar createProgressBar(int index) {
        // Ignores the index and reuses the one bar in the layout, giving it the custom_progress
        // drawable.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.threat_scan_progress_bar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress));
        return progressBar;
    }

    /**
     * HONEYCOMB because Main Menu uses FLAG_ACTIVITY_CLEAR_TASK, which needs API 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.progress_dialog_title);
        valuesText = (TextView) findViewById(R.id.threat_scan_progress_values_textview);
        messageText = (TextView) findViewById(R.id.threat_scan_progress_message_textview);

        // Close Button
        closeButton = (Button) findViewById(R.id.threat_progress_bar_close_button);
        // Every button is optional in the layout; a missing one gets no listener and is skipped by
        // the visibility code in the progress hooks.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Result 44444 goes to the caller, with no data intent.
                    setResult(44444);
                    finish();
                }
            });
        }

        // Close App Button
        closeAppButton = (Button) findViewById(R.id.threat_progress_bar_closeapp_button);
        if (closeAppButton != null) {
            closeAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancel the notification
                    notificationManager.cancel(1235);

                    // this will exit the app

                    Class<?> clazz = (Class<?>) ImplementationRegistry.getInstance()
                            .getImplementationClass(ActivityStack.class);
                    Intent intent = new Intent(getApplicationContext(), clazz);
                    // Starts the ActivityStack implementation with the main.app.close extra set to
                    // true, and CLEAR_TOP removes any activities above an existing instance of it.
                    intent.putExtra("com.renratro.android.extra.main.app.close", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                    tracker.onAction("ScanCompletedDialog_Click_CloseApp");
                }
            });
        }

        // Main Menu Button
        mainMenuButton = (Button) findViewById(R.id.threat_progress_bar_mainmenu_button);
        if (mainMenuButton != null) {
            mainMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancel the notification
                    notificationManager.cancel(1235);

                    Class<?> clazz = (Class<?>) ImplementationRegistry.getInstance()
                            .getImplementationClass(ActivityStack.class);
                    Intent intent = new Intent(getApplicationContext(), clazz);
                    // NEW_TASK with CLEAR_TASK empties the task before starting the ActivityStack
                    // implementation, so it becomes the root of the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                    tracker.onAction("ScanCompletedDialog_Click_MainMenu");
                }
            });
        }

        // Hide Button
        hideButton = (Button) findViewById(R.id.threat_progress_bar_hide_button);
        if (hideButton != null) {
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pass back the hide
                    Intent intent = new Intent();
                    // Result 33333 with an empty intent; the scan state is left as it is and only
                    // this dialog closes.
                    setResult(33333, intent);
                    finish();

                    tracker.onAction("ScanDialog_Click_Hide");
                }
            });
        }

        // Cancel Button
        cancelButton = (Button) findViewById(R.id.threat_progress_bar_cancel_button);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pass back the cancel
                    Intent intent = new Intent();
                    // Result 22222 with an empty intent, then resetScanState before finishing.
                    setResult(22222, intent);
                    resetScanState();
                    finish();

                    tracker.onAction("ScanDialog_Click_Cancel");
                }
            });
        }

    }

    protected void resetScanState() {
        // Clearing the in-progress pref lets the next startScanIfNeeded start a new service
        // instead of only reopening this screen.
        SecurityPrefs.getInstance(getApplicationContext()).setThreatScanInProgress(false);

        ThreatScanService.running = true;
        // Called after both flags are set.
        ScanNotifier.updateScanStatus(this);
    }

    @Override
    protected void onProgressCompleted(int progressIndex, Intent intent) {
        // The threat count comes from the broadcast and defaults to 0; app and file counts come
        // from prefs in buildCompleteMessage.
        final int threatsDetected = intent.getIntExtra("com.renratro.android.extra.threats.detected.int", 0);

        valuesText.setText(buildCompleteMessage(threatsDetected));
        titleText.setText(getString(R.string.complete_scan_dialog_title));

        // Always index 0, the only bar here.
        progressBars.get(0).setVisibility(View.GONE);

        // closeOnly chooses the completion buttons, either Close alone or Close App plus Main
        // Menu; Hide and Cancel are hidden either way.
        if (closeOnly) {
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (closeAppButton != null) {
                closeAppButton.setVisibility(View.VISIBLE);
            }

            if (mainMenuButton != null) {
                mainMenuButton.setVisibility(View.VISIBLE);
            }
        }

        if (hideButton != null) {
            hideButton.setVisibility(View.GONE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }

        // This is the same view as messageText.
        findViewById(R.id.threat_scan_progress_message_textview).setVisibility(View.GONE);
        return;
    }

    @Override
    protected void onProgressStarted(int progressIndex, Intent intent) {
        // Generic text first, replaced by 0% and 0/max when the broadcast carries a positive max.
        valuesText.setText(R.string.threat_scan_in_progress);

        final int progressMax = intent.getIntExtra("com.renratro.android.extra.max.progress", 0);
        if (progressMax > 0) {
            valuesText.setText(formatProgressText(0, progressMax));
        }

        titleText.setText(getString(R.string.in_progress_scan_dialog_title));
        progressBars.get(progressIndex).setVisibility(View.VISIBLE);
        if (hideButton != null) {
            hideButton.setVisibility(View.VISIBLE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }

        messageText.setVisibility(View.VISIBLE);
        updateMessageText(intent);

        // Hides only the completion buttons of the current mode, whereas onProgressUpdated hides
        // all three whatever closeOnly is.
        if (closeOnly) {
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
        } else {
            if (closeAppButton != null) {
                closeAppButton.setVisibility(View.GONE);
            }

            if (mainMenuButton != null) {
                mainMenuButton.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected BroadcastReceiver createReceiver(final int progressIndex) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.THREATSCAN_PROGRESS_ACTION);

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each matching broadcast goes to the base class's dispatchProgress with this
                // receiver's index.
                dispatchProgress(intent, progressIndex);
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

        return broadcastReceiver;
    }

    @Override
    protected void onProgressUpdated(int progressIndex, Intent intent) {
        final int progress = intent.getIntExtra("com.renratro.android.extra.progress", 0);
        final int progressMax = intent.getIntExtra("com.renratro.android.extra.max.progress", 0);

        // Without a positive max the previous values text stays.
        if (progressMax > 0) {
            valuesText.setText(formatProgressText(progress, progressMax));
        }

        titleText.setText(getString(R.string.in_progress_scan_dialog_title));

        updateMessageText(intent);

        progressBars.get(progressIndex).setVisibility(View.VISIBLE);

        // Hides every completion button regardless of closeOnly and shows Hide and Cancel, so a
        // screen showing the completed state returns to the running layout.
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (closeAppButton != null) {
            closeAppButton.setVisibility(View.GONE);
        }
        if (mainMenuButton != null) {
            mainMenuButton.setVisibility(View.GONE);
        }
        if (hideButton != null) {
            hideButton.setVisibility(View.VISIBLE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private CharSequence formatProgressText(int progress, int progressMax) {

        final StringBuilder builder = new StringBuilder();

        // never show more than 100%
        if (progress > progressMax) {
            progress = progressMax;
        }

        // The percentage uses truncating integer division: 37 of 120 gives 3700/120 = 30, shown as
        // a bold 30% then 37/120, and 130 of 120 is first clamped to 120 and shows 100%. progress
        // * 100 is int arithmetic, so it overflows once progress passes Integer.MAX_VALUE / 100.
        if (progressMax != 0) {
            builder.append("<b>").append((progress * 100) / progressMax).append("%</b> ");
            builder.append(progress).append("/").append(progressMax);
        } else {
            // A max of 0 would divide by zero, so a fixed 0% is shown with the raw counts.
            builder.append("<b>").append("0").append("%</b> ");
            builder.append(progress).append("/").append(progressMax);
        }

        // Html.fromHtml renders the bold tags.
        return Html.fromHtml(builder.toString());
    }

    private void updateMessageText(Intent intent) {

        // A missing extra defaults to true, which shows the apps message.
        final boolean isApk = intent.getBooleanExtra("com.renratro.android.extra.threat.is.apk", true);
        if (isApk) {
            messageText.setText(getString(R.string.threat_scan_dialog_scan_apps));
        } else {
            messageText.setText(getString(R.string.threat_scan_dialog_scan_media));
        }
    }

    private CharSequence buildCompleteMessage(int threatsDetected) {
        SecurityPrefs securityPrefs = SecurityPrefs.getInstance(getApplicationContext());
        int appsScannedCount = securityPrefs.getSecurityNumAppsScanned();
        int filesScannedCount = securityPrefs.getSecurityNumFilesScanned();

        // Each line is indented with three tabs and ends with a newline; the first line is the
        // main completion text.
        String message = "\n\t\t\t" + getString(R.string.threat_scan_complete_dialog_main_text) + "\n";
        String appsStr = getCountText(appsScannedCount, R.string.threat_scan_complete_dialog_app_scan_singular,
                R.string.threat_scan_complete_dialog_app_scan_plural);
        // getCountText returns null only for a negative count, and the line is then left out.
        if (appsStr != null) {
            message += "\t\t\t" + appsStr + "\n";
        }
        String filesStr = getCountText(filesScannedCount, R.string.threat_scan_complete_dialog_file_scan_singular,
                R.string.threat_scan_complete_dialog_file_scan_plural);
        if (filesStr != null) {
            message += "\t\t\t" + filesStr + "\n";
        }

        // Threats use the no-threats string for 0 instead of a numbered line.
        message += "\t\t\t" + getCountTextWithDefault(threatsDetected, R.string.complete_scan_no_threats_found_string,
                R.string.threat_scan_complete_dialog_threat_detected_singular,
                R.string.complete_scan_threats_found_substring) + "\n";

        return message;
    }

    private String getCountText(int count, int singularResId, int pluralResId) {
        return getCountTextWithDefault(count, 0, singularResId, pluralResId);
    }

    /**
     * Chooses the text by count. A count of 0 with a positive defaultResId gives that string
     * alone. A count of 0 without a default, or of 1, gives the count and the singular string,
     * e.g. 1 and the singular text. Above 1 it gives the count and the plural string, e.g. 3 and
     * the plural text. A negative count returns null.
     */
    private String getCountTextWithDefault(int count, int defaultResId, int singularResId, int pluralResId) {
        String message = null;
        if (count == 0 && defaultResId > 0) {
            message = getString(defaultResId);
        } else if (count == 1 || count == 0) {
            message = count + " " + getString(singularResId);
        } else if (count > 1) {
            message = count + " " + getString(pluralResId);
        }
        return message;
    }

    @Override
    public void onDestroy() {
        pendingItems.clear();
        super.onDestroy();
    }
}
