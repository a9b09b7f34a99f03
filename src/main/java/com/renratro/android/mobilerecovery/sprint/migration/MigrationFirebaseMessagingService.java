/*
 * Handles incoming push messages that report a migration result, records the new migration state
 * and shows a notification that opens the matching screen. The message's data map carries an
 * "action" entry holding JSON. That JSON is parsed into nested string maps and read at
 * migration.code.
 */
package com.renratro.android.mobilerecovery.sprint.migration;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.activity.MigrationNotificationComplete;
import com.renratro.android.mobilerecovery.sprint.activity.MigrationPage1;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class MigrationFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Gson needs this captured generic type to build nested maps; a plain Map.class would lose the
     * inner value type.
     */
    static private final Type GSON_MAP_TYPE = new TypeToken<Map<String, Map<String, String>>>() {
    }.getType();

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            String action = remoteMessage.getData().get("action");
            // For example, an action of {"migration":{"code":"0"}} yields code "0". A missing
            // action, migration object or code leaves code null, and the message is then dropped.
            Map<String, Map<String, String>> data = new Gson().fromJson(action, GSON_MAP_TYPE);
            Map<String, String> migration = data == null ? null : data.get("migration");
            String code = migration == null ? null : migration.get("code");

            // Only codes "0" and "1" act. "0" marks the migration completed and opens the
            // completion screen. "1" sets INCOMPLETE and links back to the first migration page.
            // Every other code does nothing.
            if ("0".equals(code)) {
                sendNotification(getString(R.string.migration_notification_success_text), MigrationNotificationComplete.class);
                Utils.setMigrationAsCompleted(getApplicationContext());
            } else if ("1".equals(code)) {
                sendNotification(getString(R.string.migration_notification_incomplete_text), MigrationPage1.class);
                Utils.setMigrationState(getApplicationContext(), MigrationState.INCOMPLETE);
            }
        }
    }

    private void sendNotification(final String contentText, final Class<? extends Activity> className) {
        Intent intent = new Intent(this, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the notification's tap intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setContentTitle(getString(R.string.migration_notification_header))
                .setContentText(contentText)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is fixed at 0, so a later migration notification replaces the earlier one rather
        // than stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
