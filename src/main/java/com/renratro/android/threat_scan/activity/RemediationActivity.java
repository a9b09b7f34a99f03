/*
 * Shows one pending threat at a time from a persistent queue and lets the user uninstall, delete,
 * ignore or look it up, then moves on to the next. Loading runs in LoadThreatTask: loadThreat
 * pulls from the queue on a worker thread and skips whitelisted or vanished threats. showThreat
 * then picks the button set for an APK or media threat, or clears the remediation-needed flag and
 * finishes when nothing is left. Each user choice is reported to every ThreatRemediationListener
 * built in initListeners, the queue among them, before the next threat is loaded. An APK uninstall
 * may first pass through the device admin screen, and a per-threat receiver reports the package
 * removal.
 */
package com.renratro.android.threat_scan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;
import com.renratro.android.threat_scan.R;
import com.renratro.android.threat_scan.callback.AnalyticsListener;
import com.renratro.android.threat_scan.callback.PersistentThreatQueue;
import com.renratro.android.threat_scan.callback.ScanNotifier;
import com.renratro.android.threat_scan.callback.ThreatHistoryListener;
import com.renratro.android.threat_scan.callback.ThreatRemediationListener;
import com.renratro.android.threat_scan.callback.WhitelistStore;
import com.renratro.android.threat_scan.scan.ScanStatistics;
import com.renratro.android.threat_scan.service2.ThreatValidator;
import com.renratro.android.util.general.Extra;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

@SuppressLint("NewApi")
public class RemediationActivity extends Activity {
    private static final Logger LOG = LoggerFactory
            .a(RemediationActivity.class);

    /**
     * The threat on screen, or null before the first load and after the queue runs out. It is
     * replaced on a worker thread by loadThreat and read on the UI thread by the click handlers.
     */
    private Threat threat;
    private Button uninstallButton, deleteButton, ignoreButton, moreInfoButton;
    private TextView messageView;
    /**
     * Filled once by initListeners and notified in insertion order on each remediation choice.
     */
    private LinkedList<ThreatRemediationListener> listeners;
    private ScanNotifier scanNotifier;
    private PersistentThreatQueue persistentThreatQueue;
    private ProgressDialog progressDialog;
    private WhitelistStore whitelist;
    private final int adminRequestCode = 1;
    /**
     * Set when the device admin screen is launched. onWindowFocusChanged reads and clears it to
     * continue the uninstall once focus returns.
     */
    private boolean awaitingAdminResult = false;

    private final UITracker uiTracker;
    private final IAnalyticsDispatcher analyticsDispatcher;

    public RemediationActivity() {
        // Both are created at construction, so analytics calls work from the first lifecycle
        // callback onward.
        uiTracker = UITrackerRepository.Instance.getTracker(this);
        analyticsDispatcher = Analytics.Instance.createDispatcher("Notification");
    }

    @Override
    public void onCreate(Bundle savedState) {
        setContentView(R.layout.remediation_dialog);
        // Views are bound and click handlers attached right after the layout is set, so every
        // button reference exists before any later callback uses it.
        bindViews();
        super.onCreate(savedState);
        // Must run before onResume, whose LoadThreatTask reads persistentThreatQueue and the
        // listeners.
        initListeners();
        try {
            // Class.forName initializes the class by default, so AsyncTask's static setup runs
            // here on the main thread before any LoadThreatTask is created.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean hasArrivedFromNotification = bundle.getBoolean("HasArrivedFromThreatDetectedNotification");
                if (hasArrivedFromNotification) {
                    // Resetting the extra stops a later onStart on the same intent, such as after
                    // returning from another app, from counting the notification click twice.
                    intent.putExtra("HasArrivedFromThreatDetectedNotification", false);
                    analyticsDispatcher.dispatch("ThreatDetected_Click_RemediationScreen");
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when no threat is loaded yet, or when the shown threat has left the device while
        // the activity was in the background.
        if (threat == null || !ThreatValidator.isThreatStillPresent(threat, getApplicationContext())) {
            new LoadThreatTask().execute();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Back from the device admin screen: uninstall once the app is no longer an active admin
        if (hasFocus && awaitingAdminResult) {
            awaitingAdminResult = false;
            // The admin check is repeated because the user may leave the admin screen without
            // deactivating. In that case nothing happens and the threat stays shown.
            if (findActiveAdmin((ApkThreat) threat) == null) {
                requestUninstall((ApkThreat) threat);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // scanNotifier is set in initListeners, so this relies on onCreate having completed.
        scanNotifier.cancelRemedyNotification();
    }

    @Override
    public void onBackPressed() {
        // Without a call to super, the back press does not finish the activity and is only
        // recorded. trackClick reads threat, so a threat must be loaded.
        trackClick("DisabledBackButton");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the screen up until showThreat finishes it on an empty
        // queue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Prevent this activity from returning.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void bindViews() {
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog, so it stays up until LoadThreatTask dismisses it
        // after a load or a cancel.
        progressDialog.setCancelable(false);

        uninstallButton = (Button) findViewById(R.id.remediation_uninstall_button);
        uninstallButton.setOnClickListener(new UninstallClickListener());

        deleteButton = (Button) findViewById(R.id.remediation_delete_button);
        deleteButton.setOnClickListener(new DeleteClickListener());

        ignoreButton = (Button) findViewById(R.id.remediation_ignore_button);
        ignoreButton.setOnClickListener(new IgnoreClickListener());

        moreInfoButton = (Button) findViewById(R.id.remediation_moreinfo_button);
        moreInfoButton.setOnClickListener(new MoreInfoClickListener());

        messageView = (TextView) findViewById(R.id.remediation_dialog_message);
    }

    private void loadThreat() {
        if (whitelist == null) {
            try {
                // The whitelist is fetched once and kept. If the fetch fails, whitelist stays
                // null, the loop below filters only on presence, and the fetch is retried on the
                // next load.
                whitelist = WhitelistStore.getInstance(this);
            } catch (IOException e) {
                LOG.d("Failed to get whitelist when grabbing threats in remediation activity.", e);
            }
        }

        // Runs on the LoadThreatTask worker thread, not the UI thread.
        threat = persistentThreatQueue.nextThreat();

        // Discards threats until one is neither whitelisted nor gone from the device, or
        // nextThreat returns null. Each skipped threat is removed from the persistent queue, so
        // later loads do not see it again.
        while (threat != null && ((whitelist != null && whitelist.isWhitelisted(threat)) || !ThreatValidator.isThreatStillPresent(threat, getApplicationContext()))) {
            if (LOG.g()) {
                LOG.b("Current threat in whitelist.  Ignoring.  [Threat Name : " + threat.getThreatName()
                        + "] [Threat whitelist hash : " + threat.getWhitelistHash() + "] [Threat system identifier : "
                        + threat.getSystemIdentifier() + "]");
            }
            persistentThreatQueue.removeThreat(threat);
            threat = persistentThreatQueue.nextThreat();
        }

    }

    private void showThreat() {
        // A non-null threat of any other type matches no branch and leaves the views and the
        // activity as they were.
        if (threat instanceof ApkThreat) {
            showApkThreat((ApkThreat) threat);
        } else if (threat instanceof MediaThreat) {
            showMediaThreat((MediaThreat) threat);
        } else if (threat == null) {
            // Only an exhausted queue clears the remediation-needed preference and closes the
            // screen.
            AppPrefs.getInstance(this).setRemediationNeeded(false);
            finish();
        }
    }

    private void showApkThreat(ApkThreat apkThreat) {
        this.uninstallButton.setVisibility(View.VISIBLE);
        this.ignoreButton.setVisibility(View.VISIBLE);
        this.moreInfoButton.setVisibility(View.VISIBLE);
        this.deleteButton.setVisibility(View.GONE);
        showThreatMessage(apkThreat);
        // Each APK threat shown registers a new receiver. The receiver unregisters itself when
        // the threat's own package is removed.
        registerUninstallReceiver(apkThreat);
    }

    private void showMediaThreat(MediaThreat mediaThreat) {
        // Media threats cannot be uninstalled, so Delete takes the place of Uninstall.
        this.uninstallButton.setVisibility(View.GONE);
        this.ignoreButton.setVisibility(View.VISIBLE);
        this.moreInfoButton.setVisibility(View.VISIBLE);
        this.deleteButton.setVisibility(View.VISIBLE);

        showThreatMessage(mediaThreat);
    }

    private void uninstallApk(ApkThreat apkThreat) {
        // Android will not uninstall a package that is still an active device administrator. An
        // admin belonging to the threat is therefore deactivated first, and the uninstall resumes
        // in onWindowFocusChanged.
        final ComponentName admin = findActiveAdmin(apkThreat);
        if (admin != null) {
            deactivateAdmin(admin);
        } else {
            requestUninstall(apkThreat);
        }
    }

    private ComponentName findActiveAdmin(ApkThreat apkThreat) {
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = dpm.getActiveAdmins();

        final String malwarePkgName = apkThreat.getPackageName();
        if (activeAdmins != null) {
            for (int i = 0; i < activeAdmins.size(); i++) {
                // Matches when the string form of a ComponentName contains the threat's package
                // name, and returns the first such admin in list order. Returns null when none
                // match or the list is null.
                if (String.valueOf(activeAdmins.get(i)).contains(malwarePkgName)) {
                    return activeAdmins.get(i);
                }
            }
        }
        return null;
    }

    private void deactivateAdmin(ComponentName admin) {
        Intent intent = new Intent();
        // Opens the system settings screen for this admin so the user can deactivate it. The flag
        // set afterwards lets the uninstall continue when this activity regains focus.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminAdd"));
        intent.putExtra("android.app.extra.DEVICE_ADMIN", admin);
        startActivityForResult(intent, adminRequestCode);
        awaitingAdminResult = true;
    }

    private void requestUninstall(ApkThreat apkThreat) {
        // Builds the URI from the system identifier, for example "package:" + "com.example.app".
        // ACTION_DELETE shows the system uninstall prompt, where the user still confirms.
        Uri packageUri = Uri.parse("package:" + apkThreat.getSystemIdentifier());
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        startActivity(intent);
    }

    private void registerUninstallReceiver(ApkThreat apkThreat) {
        IntentFilter filter = new IntentFilter();
        // Every package removal on the device reaches the receiver, which filters by package
        // itself.
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(new UninstallReceiver(apkThreat), filter);
    }

    private String threatKind() {
        return threat instanceof ApkThreat ? "App" : threat instanceof MediaThreat ? "Media" : "Unknown";
    }

    private void trackClick(String clickName) {
        // Records the event with the threat name and detection time, so threat must be non-null.
        // For example, an ApkThreat with "Uninstall" gives "AppThreat_Click_Uninstall".
        uiTracker.onAction(threatKind() + "Threat_Click_" + clickName,
                new Extra("ThreatName", threat.getThreatName()),
                new Extra("DetectionTime", threat.getTimeDetected()));
    }

    private void openMoreInfo() {
        trackClick("MoreInfo");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String threatName = threat.getThreatName();
        // Falls back to the file descriptor when the threat has no name, then opens a web search
        // for it with ACTION_VIEW.
        String searchString = threatName == null ? threat.getFileDescriptor() : threatName;
        intent.setData(Uri.parse("http://www.google.com/search?q=" + searchString));
        startActivity(intent);
    }

    protected void showThreatMessage(Threat threat) {
        // Threats of any other type leave the message text unchanged.
        if (threat instanceof MediaThreat) {
            messageView.setText(buildMediaMessage(threat));
        } else if (threat instanceof ApkThreat) {
            messageView.setText(buildApkMessage(threat));
        }
    }

    /**
     * Sets up listeners for the things to do when a remediation option is
     * selected.
     */
    private void initListeners() {
        // Listeners are called in the order added here. The persistent queue, added last,
        // therefore handles each event after analytics, history, the whitelist and the notifier.
        listeners = new LinkedList<ThreatRemediationListener>();
        try {
            // An IOException drops only this listener; the others are still registered.
            listeners.add(new AnalyticsListener(getApplicationContext()));
        } catch (IOException e) {
            LOG.d(
                    "Unable to instantiate server listener due to unexpected IOException.  Events will not be communicated with server.",
                    e);
        }
        listeners.add(new ThreatHistoryListener(getApplicationContext()));
        try {
            listeners.add(WhitelistStore.getInstance(this));
        } catch (IOException e) {
            LOG.d("Failed to get whitelist manager.", e);
        }
        scanNotifier = ScanNotifier.getInstance(getApplicationContext(), ScanStatistics.getInstance());
        listeners.add(scanNotifier);

        // The same queue instance feeds loadThreat and receives remediation events, so whatever it
        // does with an ignored or removed threat is visible to the next load.
        persistentThreatQueue = new PersistentThreatQueue(getApplicationContext());
        listeners.add(persistentThreatQueue);
    }

    private void notifyThreatIgnored(Threat threat) {
        // Runs on whichever thread calls it. The Delete and Ignore handlers call these notifiers
        // from a LoadThreatTask worker thread.
        for (ThreatRemediationListener listener : listeners) {
            listener.onThreatIgnored(threat);
        }
    }

    private void notifyMediaRemoved(MediaThreat threat) {
        for (ThreatRemediationListener listener : listeners) {
            listener.onMediaDeleted(threat);
        }
    }

    private void notifyApkRemoved(ApkThreat threat) {
        for (ThreatRemediationListener listener : listeners) {
            listener.onApkUninstalled(threat);
        }
    }

    private final class UninstallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Does nothing unless the shown threat is an APK.
            if (threat instanceof ApkThreat) {
                trackClick("Uninstall");
                ApkThreat apkThreat = (ApkThreat) threat;
                uninstallApk(apkThreat);
            }
        }
    }

    private final class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (threat instanceof MediaThreat) {
                trackClick("Delete");
                final MediaThreat mediaThreat = (MediaThreat) threat;
                // Reports the deletion to every listener, then loads the next threat, all in one
                // background task, so listeners see the event before loadThreat reads the queue.
                new LoadThreatTask() {
                    @Override
                    public Void runLoad(Void... params) {
                        notifyMediaRemoved(mediaThreat);
                        return super.runLoad(params);
                    }
                }.execute();
            }
        }
    }

    private final class IgnoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackClick("Ignore");
            // Captured at click time, so the task reports the threat that was on screen even
            // though loadThreat later replaces the field.
            final Threat threat = RemediationActivity.this.threat;
            new LoadThreatTask() {
                @Override
                public Void runLoad(Void... params) {
                    notifyThreatIgnored(threat);
                    return super.runLoad(params);
                }
            }.execute();
        }
    }

    private final class MoreInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Guards against a click before the first load or after the queue is empty.
            if (threat != null) {
                openMoreInfo();
            }
        }
    }

    /**
     * onPreExecute shows the blocking dialog on the UI thread, runLoad does the queue work on a
     * worker thread, and finishLoad shows the result and dismisses the dialog back on the UI
     * thread. Subclasses override runLoad to report an event first.
     */
    private class LoadThreatTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return runLoad(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishLoad(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * Overrides must call super.runLoad to load the next threat. The result is always null.
         */
        public synchronized Void runLoad(Void... params) {
            loadThreat();
            return null;
        }

        public void finishLoad(Void unused) {
            showThreat();
            progressDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            Toast.makeText(getApplicationContext(), "ON CANCEL", Toast.LENGTH_LONG).show();
            // Dismissing here keeps the non-cancelable dialog from staying up after a cancel.
            progressDialog.dismiss();
        }
    }

    private class UninstallReceiver extends BroadcastReceiver {

        private ApkThreat threat;

        public UninstallReceiver(ApkThreat apkThreat) {
            this.threat = apkThreat;
        }

        @Override
        public void onReceive(Context c, Intent intent) {
            // Unregisters once this threat's own package is removed, so that removal is the only
            // one handled.
            String removedPackage = getPackageFromIntent(intent);
            // Compares against the system identifier, the same value used to build the uninstall
            // URI.
            if (threat.getSystemIdentifier().equals(removedPackage)) {
                c.unregisterReceiver(this);
                Intent serviceIntent = new Intent(AppConstants.ACTION_THREAT_UNINSTALLED);
                // setPackage confines the service intent to this app's own package.
                serviceIntent.setPackage(c.getPackageName());
                serviceIntent.putExtra("com.renratro.android.extra.uninstall.threat.package", removedPackage);
                startService(serviceIntent);
                // Runs on the main thread, as onReceive does for a receiver registered without a
                // handler.
                notifyApkRemoved(threat);
            }
        }

        private String getPackageFromIntent(Intent intent) {
            String packageName = intent.getData().toString();
            // Takes everything after "package:". For example, "package:com.example.app" has the
            // prefix at index 0, so the substring starts at 0 + 8 and gives "com.example.app".
            return packageName.substring(packageName.indexOf("package:") + "package:".length());
        }
    }

    protected CharSequence buildApkMessage(Threat threat) {
        StringBuilder buffer = new StringBuilder();
        // Joins descriptor, text1, threat name and the app text2, with a space only after the
        // descriptor and after text1.
        buffer.append(threat.getFileDescriptor()).append(" ")
                .append(getString(R.string.remediation_dialog_description_text1)).append(" ")
                .append(threat.getThreatName())
                .append(getString(R.string.remediation_dialog_app_description_text2));
        // Each highlight wraps the previous result, and SpannableStringBuilder keeps the spans of
        // its source, so earlier bold spans survive. A label not found in the text leaves the text
        // unchanged.
        CharSequence message = highlight(buffer.toString(), " Uninstall ", new StyleSpan(Typeface.BOLD));
        message = highlight(message, " Ignore ", new StyleSpan(Typeface.BOLD));
        message = highlight(message, " More Info ", new StyleSpan(Typeface.BOLD));
        return message;
    }

    protected CharSequence buildMediaMessage(Threat threat) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(threat.getFileDescriptor()).append(" ")
                .append(getString(R.string.remediation_dialog_description_text1)).append(" ")
                .append(threat.getThreatName())
                .append(getString(R.string.remediation_dialog_file_description_text2));
        // Builds the same kind of message with the file text and four labels. Any label missing
        // from the text adds no span.
        CharSequence message = highlight(buffer.toString(), " Delete ", new StyleSpan(Typeface.BOLD));
        message = highlight(message, " Quarantine ", new StyleSpan(Typeface.BOLD));
        message = highlight(message, " Ignore ", new StyleSpan(Typeface.BOLD));
        message = highlight(message, " More Info ", new StyleSpan(Typeface.BOLD));
        return message;
    }

    /**
     * Applies the given styles to the first occurrence of substring. This
     * assumes that substring is a substring without overlap. Do not pass in
     * something like "aaa" and try to highlight substring "aa".
     *
     * @param text       The text to highlight.
     * @param substring  The portion of the text to which the styles are applied.
     * @param textStyles The styles to apply to the text.
     * @return A CharSequence with the substring portion highlighted.
     */
    public static CharSequence highlight(CharSequence text, String substring, CharacterStyle... textStyles) {
        int subIndex = substring.length();

        // Only the first occurrence is styled. For example, "Tap Ignore now" with " Ignore " (8
        // chars) gives start 3 and end 11, so the span covers the word and both spaces around it.
        int start = text.toString().indexOf(substring);
        int end = start + subIndex;

        // indexOf gives -1 when the substring is absent, and then the text is returned as passed
        // in.
        if (start > -1 && end > -1) {
            SpannableStringBuilder highlightedText = new SpannableStringBuilder(text);
            for (CharacterStyle textStyle : textStyles) {
                // Every style gets the same range, with flags 0.
                highlightedText.setSpan(textStyle, start, end, 0);
            }
            return highlightedText;
        } else {
            return text;
        }
    }
}
