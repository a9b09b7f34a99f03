/*
 * Reacts to queued subscription-update actions whose type field holds a JSON payload with a level
 * and a message. processAction branches on the level. Tier changes store the new tier, adjust
 * picture and video backup, broadcast a local settings-changed intent, clear notifications, and
 * then refresh the global notification or reopen the main screen. Other levels only show a dialog
 * or a status bar notification. Dialogs are shown by registering a local click receiver and then
 * starting CustomAlertDialogActivity with a CustomAlertDialog model. Unrecognised commands or
 * levels, and payloads that fail to parse, yield false.
 */
package com.renratro.android.mobilerecovery.sprint.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.service.ActionQueueObject;
import com.renratro.android.common.ui.dialog.CustomAlertDialog;
import com.renratro.android.common.ui.dialog.CustomAlertDialogActivity;
import com.renratro.android.common.util.ActionHandler;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mobilerecovery.sprint.inapp.FeatureCompareActivity;
import com.renratro.android.mobilerecovery.sprint.inapp.notification.NotificationHelper;
import com.renratro.android.mobilerecovery.sprint.receiver.CallTechExpertAlertDialogActionBroadcastReceiver;
import com.renratro.android.mobilerecovery.sprint.receiver.SubscriptionCancellationAlertDialogActionBroadcastReceiver;
import com.renratro.android.security.notification.GlobalNotificationController;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.PackageUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionNotificationHandler extends ActionHandler {
    private static final Logger log = LoggerFactory.a(SubscriptionNotificationHandler.class);

    /**
     * Returns true only when the command matches and the level is one of the handled values; level
     * matching ignores case, so "TEP" and "tep" behave alike.
     */
    @Override
    public final boolean processAction(ActionQueueObject obj, Context ctx) {
        if (obj.getCommand().contains("subscriptionUpdateNotification")) {
            AppSettings settings = AppSettings.getInstance(ctx);
            AppPrefs appPrefs = AppPrefs.getInstance(ctx);
            String cancellationMessage = ctx.getString(R.string.subscription_error_message_downgrade);
            // The JSON text travels in the queue object's type field, not its command; a missing
            // "level" or "message" key makes getString throw, which ends in the catch below and
            // returns false.
            String jsonNotification = obj.getType();
            JSONObject jsonNotif;
            try {
                jsonNotif = new JSONObject(jsonNotification);
                if (jsonNotif != null) {
                    String level = jsonNotif.getString("level");
                    String txt = jsonNotif.getString("message");
                    if (level.equalsIgnoreCase("cancelled") || level.equalsIgnoreCase("free")) {
                        // Any running sync service is stopped before the tier and file sync
                        // settings change underneath it.
                        resetSyncState(ctx);
                        // The tier must be stored before updateFileSyncSettings runs, because that
                        // method reads the stored tier: Basic without HasTTE ends with contacts
                        // only, while Basic with HasTTE keeps pictures and videos on.
                        settings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.Basic));
                        // Update file sync settings
                        settings.updateFileSyncSettings();
                        notifyChange(ctx);
                        PackageUtils.cancelNotifications(ctx);
                        // Shows the server's message in a dialog; the center button click goes to
                        // the receiver registered in showCancellationDialog.
                        showCancellationDialog(ctx, txt);
                        InstanceRegistry.getInstance().get(GlobalNotificationController.class).updateGlobalNotification(ctx);
                        return true;

                    } else if (level.equalsIgnoreCase("NoUsage")) {
                        // Only shows a dialog; tier and sync settings stay as they are.
                        showTechExpertDialog(ctx, txt);
                        return true;
                    } else if (level.equalsIgnoreCase("tep")) {
                        resetSyncState(ctx);
                        // Storing TEP first matters because updateFileSyncSettings then takes its
                        // TEP branch and turns picture and video backup on.
                        settings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEP));
                        // Update file sync settings
                        settings.updateFileSyncSettings();
                        appPrefs.setSubLevel(127L);
                        notifyChange(ctx);
                        PackageUtils.cancelNotifications(ctx);
                        AppHelper.openMainActivity(ctx);
                        InstanceRegistry.getInstance().get(GlobalNotificationController.class).updateGlobalNotification(ctx);
                        return true;

                    } else if (level.equalsIgnoreCase("tepplus")) {
                        // There is no sync reset here, and enableFileSync is used instead of
                        // updateFileSyncSettings, because the latter puts TEPPlus in its disable
                        // branch and would leave contacts only.
                        settings.setCurrentAppTier(AppTierEnum.getValue(AppTierEnum.TEPPlus));
                        // Update file sync settings
                        settings.enableFileSync();
                        appPrefs.setSubLevel(127L);
                        notifyChange(ctx);
                        PackageUtils.cancelNotifications(ctx);
                        AppHelper.openMainActivity(ctx);
                        return true;

                    } else if (level.equalsIgnoreCase("UpgradeInAppMsg")) {
                        // Non-Basic users get no notification, yet the action still counts as
                        // handled.
                        if (AppTierEnum.isBasicUser(ctx)) {
                            showUpgradeNotification(ctx, txt);
                        }
                        return true;

                    } else if (level.equalsIgnoreCase("TTE_true") || level.equalsIgnoreCase("TTE_false")) {
                        // Refreshes sync state and screens without changing the stored tier or
                        // file sync settings.
                        resetSyncState(ctx);
                        notifyChange(ctx);
                        PackageUtils.cancelNotifications(ctx);
                        AppHelper.openMainActivity(ctx);
                        InstanceRegistry.getInstance().get(GlobalNotificationController.class).updateGlobalNotification(ctx);
                        return true;
                    }
                }

            } catch (JSONException e) {
                // Parse failures are only logged; the method then falls through to false.
                log.d("Problem parsing the JSON response. " + e.getMessage());
            }
        }

        return false;
    }

    /** Tells the dashboard that the tier and sync settings changed, so it redraws its backup state. */
    private void notifyChange(Context ctx) {
        LocalBroadcastManager.getInstance(ctx.getApplicationContext()).sendBroadcast(
                new Intent(AppConstants.ACTION_SYNC_SETTINGS_CHANGED));
    }

    /**
     * Stops the sync service only if it is running, then records 60 as the latest sync start
     * result in SyncSettings.
     */
    private void resetSyncState(Context ctx) {
        // stop sync service
        if (SyncScheduler.isSyncServiceRunning(ctx))
            SyncScheduler.stopSyncService(ctx);
        SyncSettings syncSettings = SyncSettings.create(ctx);
        syncSettings.setLatestSyncStartResult(60);
    }

    /**
     * Builds the cancellation dialog model with a fixed error title and a single OK button; a null
     * text is replaced by a cancelled-subscription message from resources.
     */
    private CustomAlertDialog buildCancelledDialog(Context ctx, String text) {
        String title = ctx.getString(R.string.error);
        if (text == null) {

            int appTier = AppSettings.getInstance(ctx).getCurrentAppTier();
            if (appTier == AppTierEnum.getValue(AppTierEnum.TEPPlus))
				text = ctx.getString(R.string.subscription_error_message_cancelled_tep_plus);
			text = ctx.getString(R.string.subscription_error_message_cancelled_tep);
        }
        CustomAlertDialog dialog = new CustomAlertDialog();
        dialog.setTitle(title);
        dialog.setMessage(text);
        dialog.setCenterButtonText(ctx.getString(R.string.ok));

        return dialog;
    }

    /**
     * The receiver is registered before the activity starts, so the center button broadcast has a
     * listener. FLAG_ACTIVITY_NEW_TASK is required because ctx may be a non-Activity context.
     */
    private void showCancellationDialog(Context ctx, String text) {
        CustomAlertDialog dialog = buildCancelledDialog(ctx, text);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renratro.android.common.ui.dialog.click.center");
        LocalBroadcastManager.getInstance(ctx.getApplicationContext()).registerReceiver(
                new SubscriptionCancellationAlertDialogActionBroadcastReceiver(), filter);
        Intent intent = new Intent(ctx, CustomAlertDialogActivity.class);
        intent.putExtra("com.renratro.android.common.ui.dialog.model", dialog);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }


    /**
     * Same dialog shape as the cancellation one, with a device-question title and fallback
     * message.
     */
    private CustomAlertDialog buildDeviceQuestionDialog(Context ctx, String text) {
        String title = ctx.getString(R.string.subscription_device_question_title);
        if (text == null) {
			text = ctx.getString(R.string.subscription_device_question_message);
		}
        CustomAlertDialog dialog = new CustomAlertDialog();
        dialog.setTitle(title);
        dialog.setMessage(text);
        dialog.setCenterButtonText(ctx.getString(R.string.ok));

        return dialog;
    }

    /**
     * Mirrors showCancellationDialog, pairing the device-question dialog with
     * CallTechExpertAlertDialogActionBroadcastReceiver on the same center-click action.
     */
    private void showTechExpertDialog(Context ctx, String text) {
        CustomAlertDialog dialog = buildDeviceQuestionDialog(ctx, text);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renratro.android.common.ui.dialog.click.center");
        LocalBroadcastManager.getInstance(ctx.getApplicationContext()).registerReceiver(new CallTechExpertAlertDialogActionBroadcastReceiver(), filter);
        Intent intent = new Intent(ctx, CustomAlertDialogActivity.class);
        intent.putExtra("com.renratro.android.common.ui.dialog.model", dialog);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * The Notification.Builder(Context) constructor used below is deprecated on newer Android
     * versions, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void showUpgradeNotification(Context ctx, String text) {
        Intent intent = new Intent(ctx, FeatureCompareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and no flags: a later call with an equal intent gets the existing
        // PendingIntent back.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(ctx);
        builder.setSmallIcon(R.drawable.sb_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(ctx.getString(R.string.notification_contentTitle));
        builder.setContentText(text);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Auto-cancel removes the notification once the user taps it and the comparison screen
        // opens.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with this tag and id 5085 replaces any earlier upgrade notification instead of
        // adding a second one.
        notificationManager.notify(NotificationHelper.class.getName(), 5085, notification);
    }
}
