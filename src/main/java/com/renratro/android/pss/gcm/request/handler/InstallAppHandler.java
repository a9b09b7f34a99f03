/*
 * Shows a notification asking the user to install an application named in the push. handle reads
 * ApplicationId and the HTML-unescaped ApplicationName, then builds a title and body from string
 * resources. sendNotification posts a notification whose tap starts InstallAppService with the
 * application id. Notifications are keyed by the application id, so each application gets its own
 * entry and a repeat push for the same id replaces it.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.service.InstallAppService;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.renratro.android.pss.ui.R;

import org.apache.commons.lang3.StringEscapeUtils;

public class InstallAppHandler implements RequestHandler {
    @Override
    public boolean canHandle(AndroidRequestType action) {
        return action == AndroidRequestType.Action_InstallApplication;
    }

    @Override
    public void handle(Intent intent, Context context) {
        Bundle extras = intent.getExtras();

        // Both extras must be present, since trim on a missing value throws; the facade then logs
        // the failure.
        String applicationId = extras.getString("ApplicationId").trim();
        String applicationName = StringEscapeUtils.unescapeHtml4(extras.getString("ApplicationName").trim());

        String title = String.format(context.getString(R.string.install_app_notification_headline), applicationName);

        if (applicationName == null || applicationName.length() == 0) {
            applicationName = applicationId;
        }

        // The body is the formatted prefix containing the name, followed by a fixed suffix string.
        String text =
                String.format(context.getString(R.string.install_app_notification_text_prefix), applicationName)
                        + context.getString(R.string.install_app_notification_text_suffix);

        int icon = R.drawable.notification_icon;

        sendNotification(context, applicationId, title, text, icon);
    }

    public void sendNotification(Context context, String applicationId, String title, String text, int icon) {
        final int ID = 1;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, InstallAppService.class);
        notificationIntent.putExtra("applicationId", applicationId);

        // Using applicationId.hashCode() as the request code gives each application its own
        // PendingIntent, so one id's extra is not overwritten by another's. FLAG_ONE_SHOT lets the
        // PendingIntent be used only once.
        PendingIntent contentIntent = PendingIntent.getService(context, applicationId.hashCode(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);

        b.setSmallIcon(icon).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text).setContentIntent(contentIntent).setOnlyAlertOnce(true);

        Notification n = b.build();
        // Lights, vibration and sound defaults are added to the built notification;
        // setOnlyAlertOnce stops a re-post for the same id from alerting again.
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.defaults |= Notification.DEFAULT_SOUND;

        n.flags |= Notification.FLAG_AUTO_CANCEL;

        // The tag applicationId together with the constant ID 1 identifies the notification, so
        // posting again for the same id updates it instead of adding a second one.
        nm.notify(applicationId, ID, n);
    }
}
