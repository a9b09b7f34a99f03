/*
 * Runs one contact sync as two steps that must come in order: scan fills scanResult, and transfer
 * reads it. transfer uploads created, updated and device-deleted contacts through the backup
 * helper, deletes contacts from the cloud, and then restores pending downloads. It then records
 * the counts in the results and the reporter, shows the skipped-contacts notification, and
 * broadcasts completion. The restorer and the backup helper share the single REST client made in
 * the constructor.
 */
package com.renratro.android.sync.contact.rest;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.reporting.tracking.EventReportUploader;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.BaseContactSync;
import com.renratro.android.sync.contact.rest.api.ContactRestClient;
import com.renratro.android.sync.contact.rest.model.ContactScanResult;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.reporting.model.SyncCompleteSummary;
import com.renratro.android.sync.results.ContactSyncResults;
import com.renratro.android.util.locator.ImplementationRegistry;

import java.io.IOException;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.ClientProtocolException;

public class RestContactSync extends BaseContactSync {

    private static final Logger log = LoggerFactory.a(RestContactSync.class);
    private ContactScanResult scanResult;
    private ContactScanner contactScanner;
    private ContactRestorer contactRestorer;
    private RestContactBackupHelper backupHelper;
    
    protected RestContactSync(Context context, SyncManagerCallback syncCallback) {
        super(context, syncCallback);
        // createScanner is protected and overridable, and it is called during construction.
        contactScanner = createScanner(context);
        ContactRestClient client = ContactRestClient.create(context, syncCallback);
        contactRestorer = new ContactRestorer(context, syncCallback, client);
        backupHelper = new RestContactBackupHelper(context, syncCallback, client);
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void onProgress(int progress) {
    }

    public void scan(SyncDirection direction, Map<String, ?> options) throws SyncException, SyncCancelledException {
        callback.setStateAndStage(SyncManagerCallback.SyncState.Contact_Sync, SyncManagerCallback.SyncStage.Scan);
        // Because scan caches this result in the scanner, the getCount call below returns its
        // pending count without a second scan.
        scanResult = contactScanner.scan(options);
        SyncSettings.create(context).setNumPendingContacts(contactScanner.getCount());
        Intent intent = new Intent(AppConstants.ACTION_CONTACT_SCAN_COMPLETED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void transfer(SyncDirection direction, boolean fetch, boolean commit, Map<String, ?> options, ContactSyncResults results) throws ClientProtocolException, IOException, BaseException {
        
        callback.setStateAndStage(SyncManagerCallback.SyncState.Contact_Sync, SyncManagerCallback.SyncStage.Transfer);
        // Again served from the result cached by the scan step.
        int totalPendingOperationsCount = contactScanner.getCount();
        syncReporter.recordContactSyncRequest(totalPendingOperationsCount, 0);
        EventReportUploader.getInstance(context).reportEvents();
        
        // scanner also scanned deleted records
        // now go up to the cloud and add the ones that were not already there
        int created = backupHelper.postContacts(scanResult.getCreatedContacts());
        // The updated count adds server updates to device deletions that are sent as updates.
        int updated = backupHelper.putContacts(scanResult.getUpdatedContacts()) + 
                backupHelper.updateDeletedFromDevice(scanResult.getContactsDeletedFromDevice());
        int deleted = backupHelper.deleteFromCloud(scanResult.getContactsToDeleteFromCloud());
        
        // Restore runs after all uploads. Any exception from these calls leaves results unset and
        // skips the rest of transfer.
        int restored = contactRestorer.restore(scanResult.getContactsForDownload());
        
        // For example, 2 created, 3 updated, 1 deleted and 4 restored give a total of 10.
        int totalContactOperationCount = created + updated + deleted + restored;
        // Contacts restored from the cloud are reported as created on the client.
        results.setCreatedOnClient(restored);
        results.setCreatedOnServer(created);
        results.setDeletedOnServer(deleted);
        results.setUpdatedOnServer(updated);
        results.setSynced(totalContactOperationCount);
        
        StringBuilder sb = new StringBuilder();
        sb.append("Contacts Created On Client: ").append(restored);
        sb.append("\nContacts Created On Server: ").append(created);
        sb.append("\nContacts Updated On Server: ").append(updated);
        sb.append("\nContacts Deleted On Server: ").append(deleted);
        sb.append("\nTotal Contact Operation: ").append(totalContactOperationCount);
        log.b(sb.toString());
        
        // Read from the static set, so the count covers every contact skipped since clearTracking
        // last ran.
        showSkippedNotification(ContactScanner.getSkippedCount());

        SyncCompleteSummary syncCompleteSummary = new SyncCompleteSummary();
        // Deletes and updates on the client are always reported as 0.
        syncCompleteSummary.createContactSyncSummary(
                restored,     // created on client
                0,      // deleted on client
                0,      // updated on client
                created,    // created on cloud
                updated,    // updated on cloud
                deleted,    // deleted on cloud
                totalContactOperationCount
        );
        syncReporter.recordContactSyncComplete(syncCompleteSummary);
        EventReportUploader.getInstance(context).reportEvents();
        
        Intent intent = new Intent(AppConstants.ACTION_REST_MODULE_SYNC_COMPLETED);
        intent.putExtra("com.renratro.android.extra.intent.sync.rest.module", "com.renratro.android.extra.intent.sync.rest.module.contact");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        
    }
    
    protected ContactScanner createScanner(Context context) {
        return new ContactScanner(context);
    }
    
    /**
     * Shows nothing when the configuration hides sync notifications or when no contacts were
     * skipped.
     */
    private void showSkippedNotification(int skipped) {
        if (!ConfigurationManager.getInstance().get("HideNotificationsForSync", Boolean.class, false) && skipped > 0) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(ResourceIds.DrawableIds.icon_notification_small);
            builder.setContentTitle(context.getString(ResourceIds.StringIds.contacts_skipped_notif_title));
            builder.setContentText(context.getString(ResourceIds.StringIds.contacts_skipped_notif_msg, skipped));
            builder.setStyle(new NotificationCompat.BigTextStyle(builder).bigText(context.getString(ResourceIds.StringIds.contacts_skipped_notif_msg, skipped)));
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            // A tap opens the registered ActivityStack implementation. If none is registered, the
            // notification has no tap action.
            Class activityStackClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
            if (activityStackClass != null) {
                Intent i = new Intent(context, activityStackClass);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.putExtra("com.renratro.android.extralaunch.specific.tab", 4);
                // FLAG_UPDATE_CURRENT makes an existing pending intent with this request code take
                // the new extras.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 2222, i, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);
            }
            builder.setAutoCancel(true);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id makes a later notification replace an earlier one. Auto-cancel, set
            // just above, removes it when tapped.
            nm.notify(2222, builder.build());
        }
    }
}
