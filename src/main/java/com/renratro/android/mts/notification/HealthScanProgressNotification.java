/*
 * Shows an ongoing scan-progress notification, updates its bar and percentage text, and cancels
 * it, always under id 2000 so each post replaces the previous one. One builder is kept and rebuilt
 * on every post. The tap target switches to the details screen, with auto-cancel, once the
 * percentage reaches 100. The configuration flag HideNotificationsForHealthScan, default false,
 * turns all three operations into no-ops.
 */
package com.renratro.android.mts.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.activity.BaseMemoryDetailsActivity;
import com.renratro.android.mts.activity.HealthScanMultiProgressActivity;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

public class HealthScanProgressNotification
{
    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Built once in the constructor, before the progress settings are added. Later posts use fresh
     * builds from builder, and this object only receives the auto-cancel flag.
     */
    private final Notification notification;
    private final NotificationCompat.Builder builder;
    
    public HealthScanProgressNotification(Context context)
    {
        this.context = context;
        
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(AppResourceIds.StringRes.global_notification_title));
        builder.setContentText(context.getText(AppResourceIds.StringRes.notification_health_scan_in_progress));
        // The constructor passes 0, which takes the under-100 branch; notification is still
        // unassigned at this point.
        builder.setContentIntent(buildPendingIntent(context, 0));
        builder.setSmallIcon(AppResourceIds.DrawableRes.icon_notification_small);
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);
        notification = builder.build();
        
        builder.setProgress(100, 0, false);
        updateProgressText(0);
    }
    
    private void updateProgressText(int percent)
    {
        // Example: 40 gives the scan_in_progress string followed by " 40%".
        builder.setContentText(context.getString(AppResourceIds.StringRes.scan_in_progress) + " " + percent + "%");
    }
    
    private PendingIntent buildPendingIntent(Context context, int percent)
    {
        Intent intent = null;
        // Below 100, the target class is whatever ImplementationRegistry returns for
        // HealthScanMultiProgressActivity.
        if (percent < 100)
        {
            Class targetClass = ImplementationRegistry.getInstance().getImplementationClass(HealthScanMultiProgressActivity.class);
            intent = new Intent(context, targetClass);           
        }
        else
        {
            // Scan has completed.
            intent = new Intent(context, BaseMemoryDetailsActivity.class);           
            notification.flags |= Notification.FLAG_AUTO_CANCEL;           
            builder.setAutoCancel(true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// SINGLE_TOP reuses an instance already at the top of the stack instead of starting
		// another.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
    
    public void showNotification()
    {
        if (!ConfigurationManager.getInstance().get("HideNotificationsForHealthScan", Boolean.class, false))
		{
			notificationManager.notify(2000, builder.build());
		}
    }
    
    /**
     * Each call rebuilds the content intent, so the first call with 100 or more switches the tap
     * target and turns on auto-cancel.
     */
    public void updateProgress(int percent)
    {
        if (!ConfigurationManager.getInstance().get("HideNotificationsForHealthScan", Boolean.class, false))
		{
			builder.setProgress(100, percent, false);
			updateProgressText(percent);
	
			builder.setContentIntent(buildPendingIntent(context, percent));
			notificationManager.notify(2000, builder.build());
		}
    }
    
    public void cancelNotification()
    {
        if (!ConfigurationManager.getInstance().get("HideNotificationsForHealthScan", Boolean.class, false))
		{
			notificationManager.cancel(2000);
		}
    }
}
