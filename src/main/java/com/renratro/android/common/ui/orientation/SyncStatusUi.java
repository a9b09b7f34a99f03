/*
 * Static helpers for the sync and backup screens: styling an on/off toggle, loading a web page
 * whose address is stored in a preference, and writing the sync button and backup status texts.
 * The status code reads shared state. This is whether SyncScheduler reports the sync service
 * running, the SyncResults object in ServiceRegistry (loaded from the context before it is read),
 * and the latest start result in SyncSettings. setBackupStatusText may overwrite that stored
 * result with 20 when it falls back to the pending message, so the next call takes the early
 * pending branch.
 */
package com.renratro.android.common.ui.orientation;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.ui.ResourceIds.Dimens;
import com.renratro.android.common.ui.ResourceIds.Drawable2;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.views.buttons.MainMenuStatusIconButton;
import com.renratro.android.sync.models.SyncResults;
import com.renratro.android.sync.util.SyncProgressCodes;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.sync.util.SyncStatusMessages;
import com.renratro.android.util.util.RelativeDayText;
import com.renratro.android.util.util.ServiceRegistry;
import com.renratro.android.util.util.SpanUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SyncStatusUi {
    public static void setToggleText(Context context, boolean toggledOn, ToggleButton toggleButton) {
        Resources res = context.getResources();

        // On aligns the label right with right padding; off aligns it left with left padding. Only
        // the label for the current state is set through setTextOn or setTextOff.
        if (toggledOn) {
            String onText = res.getString(StringIds.string_on);
            int onPad = (int)res.getDimension(Dimens.toggle_button_text_on_padding);

            toggleButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            toggleButton.setPadding(0, 0, onPad, 0);
            toggleButton.setText(onText);
            toggleButton.setTextOn(onText);
        }
        else {
            String offText = res.getString(StringIds.string_off);
            int offPad = (int)res.getDimension(Dimens.toggle_button_text_off_padding);

            toggleButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            toggleButton.setPadding(offPad, 0, 0, 0);
            toggleButton.setText(offText);
            toggleButton.setTextOff(offText);
        }
    }

    public static void loadWebPage(Context context, WebView webView, String prefKey) {
        AppPrefs prefs = AppPrefs.getInstance(context);

        // JavaScript is enabled and the cache, including disk files, is cleared before every load,
        // so the page is fetched again rather than served from the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);

        // Falls back to a built-in default address when the preference key has no value.
        String url = prefs.get(prefKey, "www.google.com");
        webView.loadUrl(url);

        // disable scroll on touch
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.performClick();

                // If the event was a drag event it'll return true to consume
                // the event.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    public static void updateSyncButton(Context context, TextView syncStatusTextView, Button syncStatusButton) {
        // While the service runs, both the button and the status show in-progress text. Otherwise
        // the button label is reset, and the status text changes only if a SyncResults object
        // exists and has a sync date.
        if (SyncScheduler.isSyncServiceRunning(context)) {
            String html = context.getString(StringIds.in_progress_ellipsis);
            syncStatusButton.setText(context.getString(StringIds.sync_in_progress_ellipsis));
            syncStatusTextView.setText(Html.fromHtml(html));
        }
        else {
            String syncButtonLabel = context.getString(StringIds.sync_data_now);
            syncStatusButton.setText(syncButtonLabel);

            SyncResults syncResults = (SyncResults) ServiceRegistry.getInstance().get(SyncResults.class);

            if (null != syncResults) {
                syncResults.load(context);

                if (null != syncResults.getSyncDate()) {
                    if (syncResults.isComplete()) {
                        Date syncDate = syncResults.getSyncDate();
                        // The pattern comes from a string resource but is always formatted with
                        // the English locale. The final text reads last-sync message, days-ago
                        // text, the "at" string and then the time.
                        SimpleDateFormat formatter = new SimpleDateFormat(context.getString(StringIds.date_format_hour_format_english), Locale.ENGLISH);
                        String timeString = formatter.format(syncDate);
                        String dateString = RelativeDayText.getDaysAgoText(context, syncDate.getTime());
                        String syncDateText = context.getString(StringIds.last_sync_status_message) + " " + dateString + " " + context.getString(StringIds.string_at) + " " + timeString;
                        syncStatusTextView.setText(Html.fromHtml(syncDateText));
                    }
                    else {
                        String cancelledText = SyncStatusMessages.getCancellationMessage(syncResults, context);
                        // The incomplete label and the cancellation message go to SpanUtils
                        // together with the small warning icon.
                        String text = context.getString(StringIds.incomplete) + "\n";

                        SpanUtils.setHtmlText(context, syncStatusTextView, text, cancelledText, Drawable2.main_menu_warning_icon_small);
                    }
                }
            }
        }
    }

    public static void refreshStatusText(MainMenuStatusIconButton statusableButton) {
        setBackupStatusText(statusableButton.getContext(), statusableButton.getStatusTextView());
    }


    /**
     * Statuses 40 to 100 each select an in-progress and complete string pair, used further down.
     * Statuses 10, 20, 30, 110, 120 and 130 select a pending text that is shown at once and ends
     * the method.
     */
    public static void setBackupStatusText(Context context, TextView textView) {
        String pendingStatusText = null;
        String inProgressStatusText = "";
        String completeStatusText = "";
        SyncSettings syncSettings = SyncSettings.create(context);
        int status = syncSettings.getLatestSyncStartResult();
        if (40 == status) {
            inProgressStatusText = context.getString(StringIds.sync_photos_backing_up);
            completeStatusText = context.getString(StringIds.sync_photos_backed_up);
        }
        else if (50 == status) {
            inProgressStatusText = context.getString(StringIds.sync_videos_backing_up);
            completeStatusText = context.getString(StringIds.sync_videos_backed_up);
        }
        else if (60 == status) {
            inProgressStatusText = context.getString(StringIds.sync_contacts_backing_up);
            completeStatusText = context.getString(StringIds.sync_contacts_backed_up);
        }
        else if (70 == status) {
            inProgressStatusText = context.getString(StringIds.sync_photos_and_videos_backing_up);
            completeStatusText = context.getString(StringIds.sync_photos_and_videos_backed_up);
        }
        else if (80 == status) {
            inProgressStatusText = context.getString(StringIds.sync_photos_and_contacts_backing_up);
            completeStatusText = context.getString(StringIds.sync_photos_and_contacts_backed_up);
        }
        else if (90 == status) {
            inProgressStatusText = context.getString(StringIds.sync_videos_and_contacts_backing_up);
            completeStatusText = context.getString(StringIds.sync_videos_and_contacts_backed_up);
        }
        else if (100 == status) {
            inProgressStatusText = context.getString(StringIds.sync_photos_videos_contacts_backing_up);
            completeStatusText = context.getString(StringIds.sync_photos_videos_contacts_backed_up);
        }
        else if (10 == status) {
            pendingStatusText = context.getString(StringIds.sync_network_pending);
        }
        else if (20 == status) {
            pendingStatusText = context.getString(StringIds.sync_backup_pending);
        }
        else if (30 == status) {
            SyncResults syncResults = (SyncResults) ServiceRegistry.getInstance().get(SyncResults.class);

            if (null != syncResults && null != syncResults.getSyncCancellationReason()) {
                // Only a USER_STOPPED reason gets the specific cancellation message; any other
                // reason, or no results at all, shows the backup-off text.
                if (syncResults.getSyncCancellationReason() == SyncResults.SyncCancellationReason.USER_STOPPED) {
                    pendingStatusText = SyncStatusMessages.getCancellationMessage(syncResults, context);
                }
                else {
                    pendingStatusText = context.getString(StringIds.sync_backup_off);
                }
            }
            else {
                pendingStatusText = context.getString(StringIds.sync_backup_off);
            }
        }
        else if (110 == status) {
            pendingStatusText = context.getString(StringIds.sync_battery_below_threshold);
        }
        else if (120 == status) {
            pendingStatusText = context.getString(StringIds.sync_device_not_charging);
        }
        else if (130 == status) {
            pendingStatusText = context.getString(StringIds.sync_preparation_message);
        }

        // A pending text wins outright; on this path the stored start result is never rewritten.
        if (null != pendingStatusText) {
            textView.setText(pendingStatusText);
            return;
        }

        String statusText = "";
        // Statuses 40 to 100 and any unrecognized value reach this point. For an unrecognized
        // status such as 0 the in-progress text is "", so a running sync empties the view.
        if (SyncScheduler.isSyncServiceRunning(context)) {
            textView.setText(inProgressStatusText);
        }
        else {
            SyncResults syncResults = (SyncResults) ServiceRegistry.getInstance().get(SyncResults.class);

            if (null == syncResults) {
                // With no SyncResults registered, a valid progress code shows the complete text.
                // Otherwise the pending text is shown and 20 is stored, so the next call returns
                // early through the status-20 branch.
                if (SyncProgressCodes.isValidProgress(status)) {
                    textView.setText(completeStatusText);
                }
                else {
                    statusText = context.getString(StringIds.sync_backup_pending);
                    syncSettings.setLastSyncStartResult(20);
                    textView.setText(statusText);
                }
            }
            else {
                syncResults.load(context);
                if (syncResults.isComplete()) {
                    syncSettings.setLastSyncStartResult(status);
                    textView.setText(completeStatusText);
                }
                else {
                    // was the backup cancelled?
                    if (null != syncResults.getSyncCancellationReason()) {
                        statusText = SyncStatusMessages.getCancellationMessage(syncResults, context);

                        // A null or empty cancellation message falls back to the pending text and
                        // stores 20; the warning icon is still added.
                        if (null == statusText || statusText.isEmpty()) {
                            statusText = context.getString(StringIds.sync_backup_pending);
                            syncSettings.setLastSyncStartResult(20);
                        }

                        SpanUtils.setHtmlText(context, textView, statusText, null, Drawable2.main_menu_warning_icon_small);
                    }
                    else {
                        statusText = context.getString(StringIds.sync_backup_pending);
                        syncSettings.setLastSyncStartResult(20);
                        textView.setText(statusText);
                    }
                }
            }
        }
    }
}
