/*
 * Handles click and dismissal broadcasts for a shown notification. onReceive looks the
 * notification up by the channel message id extra and routes by intent action to
 * notificationClicked or notificationCleared. A click records the click, then either opens the
 * template screen through openWebView or marks the notification opened; a dismissal saves it with
 * deliverAgain off. In both handlers the "UseGenesisApiForNotificationActions" setting, false when
 * absent, chooses whether actions are reported as Genesis events or as "NotificationShade"
 * analytics events.
 */
package com.renratro.android.pss.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renratro.android.common.activity.flow.ActivityLauncher;
import com.renratro.android.common.reporting.genesis.NotificationEvent;
import com.renratro.android.common.service.beans.EntryScreen;
import com.renratro.android.common.service.beans.OutOfProcessWorkScreen;
import com.renratro.android.common.ui.v1.activity.ZeroActivity;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class InAppNotificationBroadcastReceiver extends BroadcastReceiver {
    private static Logger logger = LoggerFactory.a(InAppNotificationBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String channelMessageId = intent.getStringExtra(InAppNotification.INTENT_EXTRA_CHANNEL_MESSAGE_ID);
        // Without the id the broadcast is ignored. The repository lookup also drops ids whose
        // notification is no longer stored.
        if (channelMessageId != null) {
            InAppNotificationRepository repository = new InAppNotificationRepository(context);
            InAppNotification notification = repository.getNotification(channelMessageId);

            if (notification == null) {
                logger.d("Notification is no longer available: " + channelMessageId);
            } else {
                String action = intent.getAction();

                // Any action other than these two is ignored.
                switch (action) {
                    case "notification_clicked":
                        notificationClicked(context, notification);
                        break;

                    case "notification_deleted":
                        notificationCleared(context, notification);
                        break;
                }
            }
        }
    }

    protected void notificationClicked(Context context, InAppNotification notification) {
        InAppNotificationRepository repository = new InAppNotificationRepository(context);

        // The click is recorded first, whatever branch follows.
        repository.notificationClicked(notification);
        if (!TextUtils.isEmpty(notification.url)) {
            logger.a("Notification [%s] clicked. Display template [%s].", notification.channelMessageId,
                    notification.url);
            openWebView(notification, context);

            // In this branch a Genesis OPENED event is sent only when the template is shown. The
            // no-URL branch instead marks the notification opened in the repository and sends no
            // Genesis event.
            Boolean useGenesisApi = ConfigurationManager.getInstance().get("UseGenesisApiForNotificationActions", Boolean.class, false);
            if (useGenesisApi)
            {
                InAppNotificationUtil.reportEvent(NotificationEvent.Type.OPENED, notification);
            }
        } else {
            logger.a("Notification [%s] clicked. Notification has no template URL.", notification.channelMessageId);
            repository.notificationOpened(notification);
        }

        // With the setting off, the click is sent as an analytics event, with the notification
        // fields attached through its filter. With it on, only the Genesis path above applies.
        Boolean useGenesisApi = ConfigurationManager.getInstance().get("UseGenesisApiForNotificationActions", Boolean.class, false);
        if (!useGenesisApi)
        {
            IAnalyticsDispatcher dispatcher = Analytics.Instance.createDispatcher("NotificationShade");
            dispatcher.putFilter("Notification", notification.getAnalyticFilter());
            dispatcher.dispatch("NotificationClicked");
        }
    }

    /**
     * Builds the intent for the launcher activity, carrying the message id and referral screen.
     * When no activity instance is current, that intent is nested inside an OutOfProcessWorkScreen
     * intent, which is itself nested in an EntryScreen intent. The entry screen then starts first,
     * and each screen hands on the next through the same extra key.
     */
    protected void openWebView(InAppNotification notification, Context context) {
        Activity activity = ZeroActivity.getCurrentInstance();
        Class<?> next = ImplementationRegistry.getInstance().getImplementationClass(ActivityLauncher.class);
        Intent launchActivityIntent = new Intent(context, next);
        launchActivityIntent.putExtra(InAppNotification.INTENT_EXTRA_CHANNEL_MESSAGE_ID,
                notification.channelMessageId);
        launchActivityIntent.putExtra("ReferralScreen", "NotificationShade");
        launchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // no activity is running: go through the startup screens first
        if (activity == null) {
            next = ImplementationRegistry.getInstance().getImplementationClass(OutOfProcessWorkScreen.class);
            Intent startZeroWorkOutOfProcess = new Intent(context, next);
            startZeroWorkOutOfProcess.putExtra("com.renratro.android.extra.intent.extra.next.activity.intent", launchActivityIntent);
            startZeroWorkOutOfProcess.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            next = ImplementationRegistry.getInstance().getImplementationClass(EntryScreen.class);
            launchActivityIntent = new Intent(context, next);
            launchActivityIntent.putExtra("com.renratro.android.extra.intent.extra.next.activity.intent", startZeroWorkOutOfProcess);
            launchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        }

        // The flag goes only on the outermost intent; Android requires it when an activity is
        // started from a non-activity context such as a receiver.
        launchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(launchActivityIntent);
    }

    protected void notificationCleared(Context context, InAppNotification notification) {
        logger.a("Notification cleared: " + notification.channelMessageId);
        // The changed flag is persisted before any reporting, so the stored copy records the
        // dismissal whichever reporting path runs.
        notification.deliverAgain = false;
        new InAppNotificationRepository(context).saveNotification(notification);

        Boolean useGenesisApi = ConfigurationManager.getInstance().get("UseGenesisApiForNotificationActions", Boolean.class, false);
        if (useGenesisApi)
        {
            InAppNotificationUtil.reportEvent(NotificationEvent.Type.CLEARED, notification);
        }

        logger.a("Notification deleted. ");

        // Read again so this analytics event is sent only when the Genesis event above was not.
        useGenesisApi = ConfigurationManager.getInstance().get("UseGenesisApiForNotificationActions", Boolean.class, false);
        if (!useGenesisApi)
        {
            IAnalyticsDispatcher dispatcher = Analytics.Instance.createDispatcher("NotificationShade");
            dispatcher.putFilter("Notification", notification.getAnalyticFilter());
            dispatcher.dispatch("NotificationDeleted");
        }
    }
}
