/*
 * Posts, replaces and cancels one sync notification. Every post and cancel uses this class's name
 * as the tag and a fixed id, so a new progress, result or error notification replaces the one
 * before it. Callers build an instance with the activity to open and may register an activity
 * history through setActivityClasses. They then call the show methods as sync advances; each one
 * builds a NotificationBuilder, sets icon, title and text through applyTitleAndText, and posts it.
 * The last posted builder stays in currentNotification, and its error flag decides whether
 * cancelErrorNotifications may clear it. When HideNotificationsForSync is set, each public show
 * method returns without posting.
 */
package com.renratro.android.sync.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.common.ui.backup.AbstractSyncProgressActivity;
import com.renratro.android.sync.util.SyncStrings;
import com.renratro.android.util.enums.SyncStatus;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SyncNotificationManager {
	private final static Logger log = LoggerFactory.a(SyncNotificationManager.class);
	private static final String className = SyncNotificationManager.class.getName();

	/**
	 * Shared by every notify and cancel call here; together with the className tag it means at
	 * most one sync notification from this class is visible at a time.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Request codes for PendingIntent.getActivity. Distinct codes keep the progress, completion
	 * and error pending intents separate, so FLAG_UPDATE_CURRENT on one does not replace the
	 * extras of another.
	 */
	private final int CONTENT_ID = 1;
	private final int COMPLETE_CONTENT_ID = 2;
	private final int ERROR_CONTENT_ID = 3;

	private final Context context;
	private final NotificationManager notificationManager;
	private final String packageName;
	private final Class<?> activityClass;
	/**
	 * Builder of the notification this instance last posted; null before the first post and after
	 * cancelCurrentNotification.
	 */
	private NotificationBuilder currentNotification;
	/**
	 * Activity history set by setActivityClasses and sent with launch intents; null until that
	 * call.
	 */
	private Class<?>[] activityClasses;
	/**
	 * Bundles parallel to activityClasses, index for index; either null or the same length, as
	 * setActivityClasses enforces.
	 */
	private Bundle[] extras;

	/**
	 * Cancel the sync notification
	 * 
	 * @param context application context
	 */
	public static void cancelNotification(Context context) {
		// Works without an instance because it cancels by the same tag and id; it does not reset
		// currentNotification on any existing instance.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		log.a("Cancelling notification " + className + " " + NOTIFICATION_ID);
	        notificationManager.cancel(className, NOTIFICATION_ID);
	}

	/**
	 * Create an instance of the SyncNotificationManager
	 * 
	 * @param context context
	 * @param activityClass class to start when the notification is selected
	 */
	public SyncNotificationManager(Context context, Class<?> activityClass) {
		this.context = context;
		// The package name is cached for building RemoteViews in applyTitleAndText.
		this.packageName = context.getPackageName();
		this.activityClass = activityClass;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Show the sync in progress notification
	 * 
	 * @param syncState sync state
	 */
	public final void showSyncInProgress(SyncManagerCallback.SyncState syncState) {
		// A null state or the hide flag ends the call before anything is posted or stored.
		if (syncState == null) {
			log.a("Cannot display sync in progress notification because SyncState is null");
			return;
		} else if (ConfigurationManager.getInstance().get("HideNotificationsForSync", Boolean.class, false)) {
			log.a("Cannot display sync in progress notification because HideNotificationsForSync is true");
			return;
		}
		// Null for any state other than contacts, photos or videos, in which case the notification
		// carries a title with no text.
		String message = getSyncStateMessage(syncState);

		log.a("Displaying sync in progress notification with message: " + message);
		Intent intent = createLaunchIntent(this.context, this.activityClass);
		// The history and bundles are passed as they are stored, whereas the error path copies the
		// bundles and adds a sync flag first.
		intent.putExtra(AppConstants.EXTRA_ACTIVITY_CLASSES, this.activityClasses);
		if (this.extras != null) {
			intent.putExtra(AppConstants.EXTRA_ACTIVITY_EXTRAS, this.extras);
		}

		int smallIcon;
		// This picks an initial small icon. applyTitleAndText later sets the small icon again from
		// its last argument, and that later value is the one posted.
		if (!shouldShowAppIcon()) {
			smallIcon = ResourceIds.DrawableIds.icon_main_menu_sync;
		} else {
			smallIcon = getSmallIconResId();
		}

		// Built as a non-error notification, so while it is showing cancelErrorNotifications
		// returns without cancelling.
		NotificationBuilder builder = new NotificationBuilder(this.context, false);
		builder.setSmallIcon(smallIcon);
		builder.setContentIntent(PendingIntent.getActivity(this.context, this.CONTENT_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		// Ongoing keeps the user from swiping it away, and only-alert-once stops repeated updates
		// from alerting again.
		setOngoingNotification(builder);

		applyTitleAndText(getSyncTitleResId(), builder, message, ResourceIds.DrawableIds.icon_sync_notification);

		notificationManager.notify(className, NOTIFICATION_ID, builder.build());
                // Stored only after notify, so cancelCurrentNotification knows a notification is
                // up.
                this.currentNotification = builder;
	}

	/**
	 * Starts with the configured custom title or app_name. For a Restore direction, the restore
	 * key overrides it and falls back to that first value; with neither key set the result is
	 * app_name.
	 */
	private int getSyncTitleResId() {
		ConfigurationManager config = ConfigurationManager.getInstance();
		int syncTitleId = config.get("customSyncNotificationTitle", Integer.class, ResourceIds.StringIds.app_name);
		String direction = SyncSettings.create(context).getCurrentUserSyncDirection();
		if (SyncDirection.fromString(direction) == SyncDirection.Restore) {
			syncTitleId = config.get("customSyncRestoreNotificationTitle", Integer.class, syncTitleId);
		}

		return syncTitleId;
	}

	/**
	 * Same fallback chain as getSyncTitleResId, but for the error keys, with
	 * sync_notification_stopped_title as the final default.
	 */
	private int getErrorTitleResId() {
		ConfigurationManager config = ConfigurationManager.getInstance();
		int syncTitleId = config.get("customSyncErrorNotificationTitle", Integer.class,
				ResourceIds.StringIds.sync_notification_stopped_title);

		String direction = SyncSettings.create(this.context).getCurrentUserSyncDirection();
		if (SyncDirection.fromString(direction) == SyncDirection.Restore) {
			syncTitleId = config.get("customSyncRestoreErrorNotificationTitle", Integer.class, syncTitleId);
		}

		return syncTitleId;
	}

	private int getSmallIconResId() {
		return shouldShowAppIcon() ? ResourceIds.DrawableIds.small_sync_notofication
				: ResourceIds.DrawableIds.icon_sync_notification;
	}

	/**
	 * Get the message to display in the notification
	 * 
	 * @return message
	 */
	private String getSyncStateMessage(SyncManagerCallback.SyncState syncState) {
		// Checked again here, so the message is null whenever notifications are hidden, even for a
		// caller that skipped the check.
		ConfigurationManager config = ConfigurationManager.getInstance();

		if (config.get("HideNotificationsForSync", Boolean.class, false)) {
			return null;
		}

		String text;
		switch (syncState) {
		case Contact_Sync:
			text = context.getString(ResourceIds.StringIds.contacts);
			break;
		case Photos_Sync:
			text = context.getString(ResourceIds.StringIds.photos);
			break;
		case Videos_Sync:
			text = context.getString(ResourceIds.StringIds.videos);
			break;
		default:
			return null;
		}

		// Wraps the content name in the direction's format string; for example Contact_Sync during
		// a restore formats restore_progress_currently_syncing with the contacts string as its
		// argument.
		String direction = SyncSettings.create(context).getCurrentUserSyncDirection();
		if (SyncDirection.fromString(direction) == SyncDirection.Restore) {
			text = context.getString(ResourceIds.StringIds.restore_progress_currently_syncing, text);
		} else {
			text = context.getString(ResourceIds.StringIds.sync_progress_currently_syncing, text);
		}

		return text;
	}

	/**
	 * Show the sync result notification
	 * 
	 * @param results sync results
	 */
	public final void showSyncResult(SyncResults results) {
		if (ConfigurationManager.getInstance().get("HideNotificationsForSync", Boolean.class, false)) {
			log.a("Cannot display sync result notification because HideNotificationsForSync is true");
			return;
		}

		// results must be non-null. APPLICATION_RESET clears every notification of the app, not
		// only this tag, and leaves currentNotification as it was.
		SyncResults.SyncCancellationReason reason = results.getSyncCancellationReason();
		if (reason == SyncResults.SyncCancellationReason.APPLICATION_RESET) {
			log.a("Cancelling all notifications");
			notificationManager.cancelAll();
			return;
		}

		String message = SyncStrings.syncResultMessage(this.context, results);

		log.a("Displaying sync result notification with message: " + message);
		// Unlike the progress and error intents, this one carries no activity history or bundles.
		Intent intent = createLaunchIntent(this.context, this.activityClass);
		intent.setClass(this.context, this.activityClass);
		intent.putExtra("com.renratro.android.extralaunch.specific.tab", 4);

		// Marked as an error even when the sync succeeded, so cancelErrorNotifications may clear a
		// result notification.
		NotificationBuilder builder = new NotificationBuilder(this.context, true);
		builder.setContentIntent(PendingIntent.getActivity(this.context, this.COMPLETE_CONTENT_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));

		int largeIcon = getResultIconResId(results);

		// The success title is used only when no cancellation reason is set; any reason switches
		// to the configured error title.
		int titleResId = ResourceIds.StringIds.sync_notification_success_title;
		if (reason != null) {
			titleResId = getErrorTitleResId();
		}

		applyTitleAndText(titleResId, builder, message, largeIcon);
		// Auto-cancel removes the notification when the user taps it.
		builder.setAutoCancel(true);
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(this.currentNotification);
		// The expanded form shows the full result message, which may not fit on one collapsed
		// line.
		builder.setStyle(style.bigText(message));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			builder.setPriority(Notification.PRIORITY_HIGH);
		}

		notificationManager.notify(className, NOTIFICATION_ID, builder.build());
		this.currentNotification = builder;
	}

	/**
	 * With the app icon option on, this always returns icon_sync_notification. Otherwise a
	 * complete sync gets notification_success, and an incomplete one is mapped by its reason.
	 * NETWORK_ERROR and AIRPLANE_MODE share the no-network icon, and other or null reasons keep
	 * icon_sync_notification.
	 */
	private int getResultIconResId(SyncResults results) {
		int largeIcon = ResourceIds.DrawableIds.icon_sync_notification;

		int smallIcon = ResourceIds.DrawableIds.notification_success;

		SyncResults.SyncCancellationReason reason = results.getSyncCancellationReason();
		if (!shouldShowAppIcon()) {
			// Completion is checked before the reason, so a complete result never gets an error
			// icon.
			if (results.isComplete()) {
				largeIcon = smallIcon;
			} else if (reason != null) {
				switch (reason) {
				case WEB_STORAGE_EXCEEDED:
					largeIcon = ResourceIds.DrawableIds.notification_error_low_cloud_storage;
					break;
				case NETWORK_ERROR:
					largeIcon = ResourceIds.DrawableIds.notification_error_no_network;
					break;
				case PHONE_STORAGE_EXCEEDED:
					largeIcon = ResourceIds.DrawableIds.notification_error_low_storage;
					break;
				case LOW_BATTERY:
					largeIcon = ResourceIds.DrawableIds.notification_error_low_battery;
					break;
				case NETWORK_SETTINGS_CONFLICT:
					largeIcon = ResourceIds.DrawableIds.notification_error_no_wifi;
					break;
				case AIRPLANE_MODE:
					largeIcon = ResourceIds.DrawableIds.notification_error_no_network;
					break;
				default:
					break;
				}
			}
		}

		return largeIcon;
	}

	/**
	 * Cancels only when this instance holds a builder; a notification posted through another
	 * instance stays visible.
	 */
	private void cancelCurrentNotification() {
		if (this.currentNotification != null) {
			log.a("Cancelling notification " + className + " " + NOTIFICATION_ID);
			notificationManager.cancel(className, NOTIFICATION_ID);
			this.currentNotification = null;
		} else {
			log.a("Cannot cancel notification because previous notification not found");
		}
	}

	/**
	 * Cancels the error notification
	 */
	public final void cancelErrorNotifications(boolean showNotification, SyncManagerCallback.SyncState syncState) {
		// Goes on when nothing is stored or the stored builder is an error, which includes result
		// notifications. It stops if a progress notification is showing or notifications are
		// hidden.
		if (currentNotification != null && !currentNotification.isError()) {
			log.a("Cannot cancel error notifications because previous notification is not an error notification");
			return;
		} else if (ConfigurationManager.getInstance().get("HideNotificationsForSync", Boolean.class, false)) {
			log.a("Cannot cancel error notifications because HideNotificationsForSync is true");
			return;
		}

		String showProgressString = showNotification ? "" : "NOT ";
		log.a("Cancelling error notifications then " + showProgressString + "displaying sync in progress notification");
		cancelCurrentNotification();

		// Re-posting progress goes through showSyncInProgress, which returns without posting if
		// syncState is null.
		if (showNotification) {
			showSyncInProgress(syncState);
		}
	}

	/**
	 * largeIcon of -1 means no icon was chosen and is replaced with icon_sync_notification.
	 */
	private void showErrorNotification(String message, int largeIcon) {
		if (ConfigurationManager.getInstance().get("HideNotificationsForSync", Boolean.class, false)) {
			return;
		}

		log.c("Displaying error notification: " + message);

		if (largeIcon == -1) {
			largeIcon = ResourceIds.DrawableIds.icon_sync_notification;
		}
		// With the app icon option on, the small icon is the app's sync icon; otherwise it matches
		// the large icon.
		int smallIcon = shouldShowAppIcon() ? getSmallIconResId() : largeIcon;
		// Cancelled before the new post, which also clears currentNotification until the builder
		// is stored below.
		cancelCurrentNotification();

		Intent intent = createLaunchIntent(this.context, this.activityClass);
		// Adds the activity history and a copy of the bundles with the sync flag set.
		addExtras(intent);

		NotificationBuilder builder = new NotificationBuilder(this.context, true);
		builder.setContentIntent(PendingIntent.getActivity(this.context, this.ERROR_CONTENT_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));

		builder.setSmallIcon(smallIcon);
		builder.setContentTitle(context.getString(ResourceIds.StringIds.sync_notification_stopped_title));
		// This sets the title again from getErrorTitleResId, and the small icon from largeIcon.
		// With the standard layout that title replaces the one set just above.
		applyTitleAndText(getErrorTitleResId(), builder, message, largeIcon);
		// The message also appears as sub text, besides the content text and the expanded view.
		builder.setSubText(message);
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
		builder.setStyle(style.bigText(message));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			builder.setPriority(Notification.PRIORITY_HIGH);
		}

		notificationManager.notify(className, NOTIFICATION_ID, builder.build());
                this.currentNotification = builder;
	}

	/**
	 * Defaults to false when the key is not configured.
	 */
	private boolean shouldShowAppIcon() {
		return ConfigurationManager.getInstance().get("showAppIconForSyncNotifications", Boolean.class, false);
	}

	/**
	 * Turns a status into a message and a large icon, then posts it through showErrorNotification,
	 * which also happens for Success. Statuses with no case keep the
	 * general_sync_system_unavailable message and icon_sync_notification. For example, a scheduled
	 * Low_Battery with the app icon option off shows scheduled_sync_low_battery with
	 * notification_error_low_battery.
	 */
	public final void showSyncStatus(SyncStatus syncStatus, boolean isScheduledSync) {
		if (ConfigurationManager.getInstance().get("HideNotificationsForSync", Boolean.class, false)) {
			log.a("Cannot display sync error notification because HideNotificationsForSync is true");
			return;
		}

		String errorMessage = context.getString(ResourceIds.StringIds.general_sync_system_unavailable);
		int largeIcon = ResourceIds.DrawableIds.icon_sync_notification;
		boolean appIcon = shouldShowAppIcon();

		switch (syncStatus) {
		case Success: {
			// With the app icon option on, each case keeps icon_sync_notification and only changes
			// the message.
			largeIcon = appIcon ? largeIcon : ResourceIds.DrawableIds.notification_success;
			errorMessage = isScheduledSync ? context.getString(ResourceIds.StringIds.scheduled_sync_complete)
					: context.getString(ResourceIds.StringIds.sync_completed);
			// A space and the current date string are appended to the completion message.
			errorMessage += " " + SyncStrings.currentDateString(context);
			break;
		}
		case Low_Battery: {
			largeIcon = appIcon ? largeIcon : ResourceIds.DrawableIds.notification_error_low_battery;
			errorMessage = isScheduledSync ? context.getString(ResourceIds.StringIds.scheduled_sync_low_battery)
					: context.getString(ResourceIds.StringIds.sync_low_battery);
			break;
		}
		case Network_Failure: {
			largeIcon = appIcon ? largeIcon : ResourceIds.DrawableIds.notification_error_no_network;
			errorMessage = isScheduledSync ? context.getString(ResourceIds.StringIds.scheduled_sync_network_error)
					: context.getString(ResourceIds.StringIds.sync_network_error);
			break;
		}
		case Storage_Limit_Reached: {
			largeIcon = appIcon ? largeIcon : ResourceIds.DrawableIds.notification_error_low_cloud_storage;
			errorMessage = isScheduledSync ? context
					.getString(ResourceIds.StringIds.scheduled_sync_web_storage_exceeded) : context
					.getString(ResourceIds.StringIds.sync_web_storage_exceeded);
			break;
		}
		case Phone_Storage_Limit_Reached: {
			largeIcon = appIcon ? largeIcon : ResourceIds.DrawableIds.notification_error_low_storage;
			errorMessage = isScheduledSync ? context.getString(
					ResourceIds.StringIds.scheduled_sync_phone_storage_exceeded) : context
					.getString(ResourceIds.StringIds.sync_phone_storage_exceeded);
			break;
		}
		case Airplane_Mode: {
			largeIcon = appIcon ? largeIcon : ResourceIds.DrawableIds.notification_error_no_network;
			errorMessage = isScheduledSync ? context.getString(ResourceIds.StringIds.scheduled_sync_airplane_mode)
					: context.getString(ResourceIds.StringIds.sync_airplane_mode);
			break;
		}
		case SDCard_Not_Available: {
			largeIcon = appIcon ? largeIcon : ResourceIds.DrawableIds.notification_error_low_storage;
			errorMessage = isScheduledSync ? context.getString(ResourceIds.StringIds.scheduled_sync_sd_unavailable)
					: context.getString(ResourceIds.StringIds.sync_sd_unavailable);
			break;
		}
		case Network_Settings_Error: {
			largeIcon = appIcon ? largeIcon : ResourceIds.DrawableIds.notification_error_no_wifi;
			errorMessage = isScheduledSync ? context
					.getString(ResourceIds.StringIds.scheduled_sync_network_settings_conflict) : context
					.getString(ResourceIds.StringIds.sync_network_settings_conflict);
			break;
		}
		// This case and Time_Consuming use a single message whatever isScheduledSync is, and keep
		// the default icon.
		case File_Not_Found: {
			errorMessage = context.getString(ResourceIds.StringIds.file_not_found_title);
			break;
		}
		case Network_Roaming_Error: {
			errorMessage = isScheduledSync ? context.getString(ResourceIds.StringIds.scheduled_sync_network_roaming_detected) : context
					.getString(ResourceIds.StringIds.sync_network_roaming_detected);
			break;
		}
		case Time_Consuming: {
			errorMessage = context.getString(ResourceIds.StringIds.time_consuming_sync_title);
			break;
		}
		case Not_Charging: {
			errorMessage = isScheduledSync ? context.getString(ResourceIds.StringIds.scheduled_sync_not_charging) : context
					.getString(ResourceIds.StringIds.sync_not_charging);
			break;
		}
		case Task_Cancelled: {
			errorMessage = isScheduledSync ? context.getString(ResourceIds.StringIds.scheduled_sync_user_stopped) : context
					.getString(ResourceIds.StringIds.sync_user_stopped);
			break;
		}
		default:
			break;
		}

		log.a("Displaying sync error notification with message: " + errorMessage);
		showErrorNotification(errorMessage, largeIcon);
	}

	/**
	 * Set the activity classes to launch in the activity history
	 * 
	 * @param activityClasses activity class history
	 * @param extras extras for each activity in the history
	 */
	public final void setActivityClasses(Class<?>[] activityClasses, Bundle[] extras) {
		// extras must be null or exactly as long as activityClasses; for example three classes
		// with two bundles throws IllegalStateException and keeps the earlier values.
		if (extras == null || extras.length == activityClasses.length) {
			this.activityClasses = activityClasses;
			this.extras = extras;
		} else {
			throw new IllegalStateException("Activity class array length must match extras length.");
		}
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity at the top of its
	 * task. NO_HISTORY keeps the launched activity out of the back stack once the user leaves it.
	 * setFlags comes first because it replaces any flags already on the intent.
	 */
	protected Intent createLaunchIntent(Context ctx, Class<?> notificationClass) {
		Intent mainWindow = new Intent(ctx, notificationClass);
		mainWindow.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainWindow.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainWindow.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		mainWindow.putExtra("com.renratro.android.extralaunch.specific.tab", 4);

		return mainWindow;
	}

	private void addExtras(Intent intent) {
		intent.putExtra(AppConstants.EXTRA_ACTIVITY_CLASSES, activityClasses);
		intent.putExtra("com.renratro.android.extralaunch.specific.tab", 4);

		// The bundles are copied first so that the sync flag written by addSyncFlagToBundles never
		// changes the stored extras.
		Bundle[] extras = addSyncFlagToBundles(copyBundles(this.extras));
		if (extras != null) {
			intent.putExtra(AppConstants.EXTRA_ACTIVITY_EXTRAS, extras);
		}
	}

	/**
	 * Despite its name, smallIcon is used both as the notification's small icon and as the image
	 * in the custom layout; -1 means no icon was chosen and becomes icon_sync_notification.
	 */
	private void applyTitleAndText(int titleResId, NotificationBuilder builder, String text, int smallIcon) {
		if (smallIcon == -1) {
			smallIcon = ResourceIds.DrawableIds.icon_sync_notification;
		}
		builder.setSmallIcon(smallIcon);

		String title = context.getString(titleResId);

		// With the custom layout, title, text and icon go into RemoteViews; otherwise the standard
		// title and text fields are used.
		if (ConfigurationManager.getInstance().get("useCustomSyncNotificationLayout", Boolean.class, false)) {
			RemoteViews customView = new RemoteViews(packageName, ResourceIds.LayoutIds.sync_notification_complete);
			customView.setTextViewText(ResourceIds.ViewIds.sync_complete_notification_textview, text);
			customView.setTextViewText(ResourceIds.ViewIds.sync_complete_notification_title, title);
			customView.setImageViewResource(ResourceIds.ViewIds.sync_complete_notification_icon_imageview, smallIcon);
			// set text color for custom notification
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				customView.setTextColor(ResourceIds.ViewIds.sync_complete_notification_textview, AppPrefs.getInstance(
						context).getDefaultNotificationTitleTextColor());
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				customView.setTextColor(ResourceIds.ViewIds.sync_complete_notification_title, context.getResources()
						.getColor(ResourceIds.ColorIds.COLOR_BLACK));
			}

			builder.setContent(customView);
		} else {
			builder.setContentTitle(title);
			builder.setContentText(text);
		}
	}

	private void setOngoingNotification(NotificationBuilder builder) {
		// Shared by the progress path so ongoing and alert-once are always set together.
		builder.setOngoing(true).setOnlyAlertOnce(true);
	}

	/**
	 * Makes a new Bundle per entry with putAll, so top-level keys of the copy can change without
	 * touching the source; null entries stay null and a null array returns null.
	 */
	private Bundle[] copyBundles(Bundle[] fromArray) {
		if (fromArray == null) {
			return null;
		}

		Bundle[] toArray = new Bundle[fromArray.length];
		for (int i = 0; i < fromArray.length; i++) {
			if (fromArray[i] != null) {
				toArray[i] = new Bundle();
				toArray[i].putAll(fromArray[i]);
			}
		}

		return toArray;
	}

	/**
	 * Returns extras unchanged when the history has no sync progress activity. Otherwise it makes
	 * sure a bundle exists at that index and sets the sync content flag to false there. For
	 * example, history [Main, SyncProgress] with null extras becomes [null, bundle with the flag
	 * false].
	 */
	private Bundle[] addSyncFlagToBundles(Bundle[] extras) {
		int syncActivityIndex = findSyncProgressActivityIndex();
		if (syncActivityIndex == -1) {
			return extras;
		}

		if (extras == null) {
			// Sized to the history so the result lines up with activityClasses index for index.
			extras = new Bundle[this.activityClasses.length];
		}

		Bundle syncBundle = extras[syncActivityIndex];
		if (syncBundle == null) {
			syncBundle = new Bundle();
			extras[syncActivityIndex] = syncBundle;
		}

		syncBundle.putBoolean("com.renratro.android.extra.sync.content", false);

		return extras;
	}

	/**
	 * Returns the first index whose class is AbstractSyncProgressActivity or a subclass of it, or
	 * -1 when there is none.
	 */
	private int findSyncProgressActivityIndex() {
		for (int i = 0; i < activityClasses.length; i++) {
			if (AbstractSyncProgressActivity.class.isAssignableFrom(activityClasses[i])) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Adds an error flag, fixed when the builder is created, that cancelErrorNotifications reads
	 * to decide whether the current notification may be cleared.
	 */
	private final class NotificationBuilder extends NotificationCompat.Builder {
		private boolean error = false;

		public NotificationBuilder(Context context, boolean isError) {
			super(context);
			this.error = isError;
		}

		public boolean isError() {
			return this.error;
		}
	}
}
