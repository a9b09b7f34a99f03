/*
 * Drives the user-visible side of a threat scan: status-bar notifications, local
 * ACTION_THREAT_SCAN_PROGRESS broadcasts for progress screens, and counters in SecurityPrefs.
 * getInstance keeps one instance, built from the application context and the first ScanStatistics
 * passed in, and every broadcast reads its file and threat counts from that statistics object.
 * Notification id 1235 is shared by the scanning and scan-complete notices, so completion replaces
 * the scanning one; id 1234 is the threat notice leading to remediation. Progress broadcasts are
 * throttled through lastUpdateTime, and configuration flags can hide scan or remedy notices.
 */
package com.renratro.android.threat_scan.callback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.security.model.ApkThreat;
import com.renratro.android.security.model.MediaThreat;
import com.renratro.android.security.model.Threat;
import com.renratro.android.threat_scan.ResourceIds;
import com.renratro.android.threat_scan.activity.RemediationActivity;
import com.renratro.android.threat_scan.activity.ThreatScanDefaultHomeActivity;
import com.renratro.android.threat_scan.activity.ThreatScanDefaultProgressBarActivity;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.threat_scan.scan.Scan;
import com.renratro.android.threat_scan.scan.ScanStatistics;
import com.renratro.android.threat_scan.scan.SingleAppScan;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.io.File;
import java.util.Date;

/**
 * Listens for threat scan events and notifies the UI through notifications and local broadcasts.
 */
public class ScanNotifier implements ThreatRemediationListener, ScanListener {

    private IAnalyticsDispatcher scanAnalytics = Analytics.Instance.createDispatcher("ThreatScanService");
    private final IAnalyticsDispatcher notificationAnalytics = Analytics.Instance.createDispatcher("Notification");
    
	private NotificationManager notificationManager;
	private ScanStatistics scanSession;
	private Context context;
	// Time of the last progress update.
	private long lastUpdateTime;
	
	private static ScanNotifier instance;

	
	protected ScanNotifier(Context context, ScanStatistics scanSession) {
		this.context = context;
		this.scanSession = scanSession;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Later calls return the existing instance and ignore both arguments, so the first
	 * ScanStatistics stays in use as long as the static instance lives.
	 */
	public static ScanNotifier getInstance(Context context, ScanStatistics scanSession) {
		if (instance == null) {
			Context appContext = context.getApplicationContext();
			instance = new ScanNotifier(appContext, scanSession);
		}
		return instance;
	}
	
	
	@Override
	public void onThreatFound(String virusName, String path, boolean isApk, String systemIdentifier) {
	    
	    // Null identifiers are rejected before throttling, so the exception is thrown even when no
	    // broadcast would have been sent.
	    if (systemIdentifier == null) {
	        throw new IllegalArgumentException("SystemID cannot be null.");
	    }
	    
		long now = System.currentTimeMillis();
		long delta = now - lastUpdateTime;
		// Dont send updates too frequently.
		if ( delta > 100 ) {	
            // The APK flag is stored only for updates that pass the throttle.
            SecurityPrefs.getInstance(context).setThreatScanTypeApk(isApk);

		    // Update the UI.
		    Intent intent = buildProgressIntent(systemIdentifier);
		    intent.putExtra("com.renratro.android.extra.threat.is.apk", isApk);
		    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		    lastUpdateTime = now;
		}
	}
	
	@Override
	public void onFileScanError(String path) {
	    Intent intent = buildProgressIntent(path);
	    // Denotes that we got an error scanning a file.
	    intent.putExtra("com.renratro.android.extra.problem.scanning.file", true);
	    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * The item label is sent with total and scanned file counts read from scanSession when the
	 * intent is built.
	 */
	private Intent buildProgressIntent(String systemIdentifier) {
	    Intent intent = new Intent(AppConstants.ACTION_THREAT_SCAN_PROGRESS);
        intent.putExtra("com.renratro.android.extra.progress.item.string", systemIdentifier);
        intent.putExtra("com.renratro.android.extra.max.progress", scanSession.getTotalFiles());
        intent.putExtra("com.renratro.android.extra.progress", scanSession.getFilesScanned());
        return intent;
	}
	
	
	@Override
	public void onThreatDetected(Threat t) {
        // The threat notice honours HideNotificationsForRemedies, but the remediation screen below
        // starts regardless. FLAG_ACTIVITY_NEW_TASK is needed because the stored context is the
        // application context, not an activity; SINGLE_TOP and REORDER_TO_FRONT bring an existing
        // remediation screen forward instead of stacking another.
        showThreatNotification();

        final Class<?> remediationActivity = ImplementationRegistry.getInstance().getImplementationClass(RemediationActivity.class);
        Intent remediationActivityIntent = new Intent(context, remediationActivity);
        remediationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        remediationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        remediationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(remediationActivityIntent);
	}
	@Override
	public void onScanStarted(Scan s) {
	}

	@Override
	public void onScanProgress(Scan s, int progress, int max) {
		// App scans store progress in the apps-scanned preference, every other scan type as files
		// scanned; max is not used.
		if ((s instanceof SingleAppScan) || (s instanceof AllAppScan)) {
			setThreatCount(progress);	
		} else {
			setScanProgress(progress);
		}
	}
	@Override
	public void onServiceStart() {
		// Zeroes the apps-scanned, files-scanned and threats-detected preferences before the new
		// scan reports anything.
		setThreatCount(0);
		setScanProgress(0);
		setMaxProgress(0);
		SecurityPrefs prefs = SecurityPrefs.getInstance(context);
	    boolean notificationsEnabled = prefs.isSecurityTrayicon();
		// Resetting the throttle clock here means onThreatFound calls in the first 100 ms of a
		// scan are not broadcast.
		lastUpdateTime = System.currentTimeMillis();
		// Only the tray-icon preference gates the scanning notice; HideNotificationsForScan is
		// checked only at completion and in updateScanStatus.
		if (notificationsEnabled) {
			final Class<?> defaultProgressBarActivity = ImplementationRegistry.getInstance().getImplementationClass(ThreatScanDefaultProgressBarActivity.class);
			Intent intent = new Intent(context, defaultProgressBarActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("HasArrivedFromScanningNotification", true);
			
			String title = context.getString(ResourceIds.string.global_notification_title);
			String message = context.getString(ResourceIds.string.notification_scanning);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, 0);
			
			// Create notification
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
			Notification notification = notificationBuilder.setContentIntent(contentIntent)
					.setContentTitle(title)
					.setSmallIcon(ResourceIds.drawable.icon_notification_small)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setTicker(message)
					.setOnlyAlertOnce(true)
					.setContentText(message)
					.build();
					
			// Send notification
			notificationManager.notify(1235, notification);
			notificationAnalytics.dispatch("Scanning_Created");
		}
		
        // Tell the UI to show the scanning screens.
        Intent intent = new Intent(AppConstants.ACTION_THREAT_SCAN_PROGRESS);
        intent.putExtra("com.renratro.android.extra.progress.started", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onScanComplete() {
		// Notify of completion.
		notificationManager.cancel(1235);
		// Display a notification that scanning has finished
        final boolean shouldShowScanNotifications = isNotificationsEnabled(context);

        // The completion notice reuses id 1235, taking the place of the scanning notice just
        // cancelled; FLAG_UPDATE_CURRENT makes an existing matching PendingIntent pick up the new
        // extras, including the tab extra.
        if (shouldShowScanNotifications) {
            final Class<?> defaultHomeActivity = ImplementationRegistry.getInstance().getImplementationClass(ThreatScanDefaultHomeActivity.class);
            Intent intent = new Intent(context, defaultHomeActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("HasArrivedFromScanCompletedNotification", true);
            intent.putExtra("com.renratro.android.extralaunch.specific.tab", 6);
            final PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            final String scanCompleteString = context.getString(ResourceIds.string.notification_scanning_complete);
            final String notificationTitle = context.getString(ResourceIds.string.global_notification_title);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            final Notification notification = builder.setContentTitle(notificationTitle)
                    .setSmallIcon(ResourceIds.drawable.icon_notification_small)
                    .setContentText(scanCompleteString)
                    .setStyle(new NotificationCompat.BigTextStyle(builder).bigText(scanCompleteString))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();
            notificationManager.notify(1235, notification);
            notificationAnalytics.dispatch("ScanCompleted_Created");
        }
		// The completion broadcast and the stored threat total come from scanSession, the same
		// object progress broadcasts read.
		setLastScanTime(new Date());
        Intent intent = new Intent(AppConstants.ACTION_THREAT_SCAN_PROGRESS);
        intent.putExtra("com.renratro.android.extra.threats.detected.int",
                scanSession.getThreatCount());
        intent.putExtra("com.renratro.android.extra.progress", scanSession
                .getFilesScanned());
        intent.putExtra("com.renratro.android.extra.max.progress", scanSession
                .getTotalFiles());
        intent.putExtra("com.renratro.android.extra.progress.complete.boolean", true);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
        SecurityPrefs.getInstance(context).setThreatsDetected(scanSession.getThreatCount());
    }
	
    private static boolean isNotificationsEnabled(Context context) {
        // Scan notices show only if the configuration flag is absent or false and the tray-icon
        // preference is on.
        return !ConfigurationManager.getInstance().get("HideNotificationsForScan", Boolean.class, false) && SecurityPrefs.getInstance(context).isSecurityTrayicon();
    }

	/**
	 * Static path for callers without an instance: when scan notices are enabled it cancels the
	 * scanning notice and copies counts from the ScanStatistics singleton into prefs, processed
	 * count as apps scanned and queued count as files scanned. With notices disabled nothing is
	 * written, not even the scan time.
	 */
	public static void updateScanStatus(Context c) {
		boolean notificationsEnabled = isNotificationsEnabled(c);
		if (notificationsEnabled) {
			NotificationManager notificationManager =
	        	(NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(1235);
			
			SecurityPrefs prefs = SecurityPrefs.getInstance(c);
	        prefs.setSecurityLastScanTime(new Date());
	        prefs.setSecurityNumAppsScanned(ScanStatistics.getInstance().getProcessedCount());
	        prefs.setSecurityNumFilesScanned(ScanStatistics.getInstance().getQueuedCount());
	        prefs.setThreatsDetected(ScanStatistics.getInstance().getThreatCount());
		}
	}

	@Override
	public void onScanError(String message) {
		// Removes the scanning notice and broadcasts the error flag to progress screens.
		notificationManager.cancel(1235);
		Intent intent = new Intent(AppConstants.ACTION_THREAT_SCAN_PROGRESS);
        intent.putExtra("com.renratro.android.extra.progress.error.boolean", true);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void cancelRemedyNotification() {
        // Honours the same flag as showThreatNotification, whereas onApkUninstalled cancels id
        // 1234 without checking it.
        if (!ConfigurationManager.getInstance().get("HideNotificationsForRemedies", Boolean.class, false)) {
		    notificationManager.cancel(1234);		
		}
	}
	
	public void showThreatNotification() {
        if (!ConfigurationManager.getInstance().get("HideNotificationsForRemedies", Boolean.class, false)) {
            final Class<?> remediationActivity = ImplementationRegistry.getInstance().getImplementationClass(RemediationActivity.class);
            Intent remediationActivityIntent = new Intent(context, remediationActivity);
            remediationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            remediationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            remediationActivityIntent.putExtra("HasArrivedFromThreatDetectedNotification", true);
            // With flags 0, an existing matching PendingIntent keeps its original extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    remediationActivityIntent, 0);
            String title = context.getString(ResourceIds.string.global_notification_title);
            String message = context.getString(ResourceIds.string.notification_threat_found);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setContentIntent(contentIntent);
            builder.setSmallIcon(ResourceIds.drawable.notification_icon_strong_warning);
            // Auto-cancel is not set, so the notice stays until cancelRemedyNotification or
            // onApkUninstalled cancels it or the user dismisses it.
            notificationManager.notify(1234, builder.build());
            notificationAnalytics.dispatch("ThreatDetected_Created");
        }
    }
 
	@Override
	public void onThreatIgnored(Threat t) {
	}

    @Override
    public void onMediaDeleted(MediaThreat t) {
        // The boolean result of deleteMediaFile is discarded here.
        deleteMediaFile(t);
    }

    @Override
    public void onApkUninstalled(ApkThreat t) {
        notificationManager.cancel(1234);
    }

    private void setScanProgress(int progress) {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        prefs.setSecurityNumFilesScanned(progress);    
    }

    private void setThreatCount(int count) {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        prefs.setSecurityNumAppsScanned(count);
    }

    private void setMaxProgress(int progress) {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        prefs.setThreatsDetected(progress);    
    }
    
    private void setLastScanTime(Date time) {
        SecurityPrefs prefs = SecurityPrefs.getInstance(context);
        prefs.setSecurityLastScanTime(time);    
    }

    /**
     * Returns false for a null threat or when File.delete fails, for example when the file is
     * already gone; true only if the file was removed.
     */
    public boolean deleteMediaFile(MediaThreat threat) {
        if (threat == null) {
            return false;
        }
        File f = new File(threat.getPath());
        final boolean deleted = f.delete();

        return deleted;
    }
}
