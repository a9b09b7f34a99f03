/*
 * Runs a full scan of the device's contacts and, when enabled, its contact groups, collecting each
 * raw contact's and group's id and version. The overrides share one SyncChanges object, which
 * createSyncState creates as a VersionChanges. scanLocalContacts fills it, createSyncProducer
 * wraps it in a ContactWriter, and markSyncDatabase copies its versions into local sync records.
 * Each of them casts the object back to VersionChanges.
 */
package com.renratro.android.sync.contact.asyncml;

import android.content.Context;
import android.database.Cursor;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.asyncml.changes.SyncChanges;
import com.renratro.android.sync.contact.asyncml.changes.VersionChanges;
import com.renratro.android.sync.contact.asyncml.model.GroupVersion;
import com.renratro.android.sync.contact.asyncml.model.RawContactVersion;
import com.renratro.android.sync.contact.asyncml.writer.ContactSyncWriter;
import com.renratro.android.sync.contact.asyncml.writer.ContactWriter;
import com.renratro.android.sync.contact.local.ContactVersion;
import com.renratro.android.sync.contact.local.ContactVersionRecord;
import com.renratro.android.sync.contact.local.GroupVersionRecord;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.util.SyncSettings;
import com.renratro.android.util.device.KeyValue;
import com.renratro.android.util.util.IoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class FullContactSync extends BaseContactSync {
    private final static Logger log = LoggerFactory.a(FullContactSync.class);

    /**
     * Read once at construction from the sync settings, so a later change to the group setting
     * only affects a new instance. It gates both the group scan and the group records written in
     * markSyncDatabase.
     */
    private boolean syncGroups;

    public FullContactSync(Context context, SyncManagerCallback callback) {
        super(context, callback);
        this.syncGroups = SyncSettings.getInstance().isSyncContactGroups();
    }

    @Override
    protected ContactSyncWriter createSyncProducer(Context context, SyncDirection syncDirection, SyncChanges syncChanges, SyncManagerCallback callback) throws SyncException {
        // The cast only holds for the VersionChanges built by createSyncState; any other
        // SyncChanges type throws ClassCastException here.
        VersionChanges versionChanges = (VersionChanges) syncChanges;
        return new ContactWriter(context, syncDirection, versionChanges, callback, getReporter ());
    }

    @Override
    protected SyncChanges createSyncState() {
        return new VersionChanges();

    }

    @Override
    protected void scanLocalContacts(SyncDirection syncDirection, SyncChanges syncChanges, Map<String, ?> remoteProperties) throws SyncException, SyncCancelledException {
        VersionChanges versionChanges = (VersionChanges) syncChanges;

        // Both values come from the remote properties and are passed to queryContacts to narrow
        // which local contacts are read.
        String excludedAccountTypes = getExcludedAccountTypes(remoteProperties);
        KeyValue simInfo = getSimAccount(remoteProperties);

        Cursor contactCursor = null;
        // The cursor is closed in finally, so it is released even when a cancellation or
        // SyncException stops the scan partway.
        try {
            contactCursor = queryContacts(simInfo, excludedAccountTypes);
            addRawContactVersions(versionChanges, contactCursor);
        } finally {
            IoUtils.closeQuietly(contactCursor);
        }

        // Groups are scanned only when both allow it: the configuration value syncContactGroups
        // (read with true as its fallback) and the local group setting captured in the
        // constructor.
        if (ConfigurationManager.getInstance().get("syncContactGroups", Boolean.class, true) && syncGroups) {
            Cursor groupCursor = null;
            try {
                groupCursor = queryGroups();
                addGroupVersions(versionChanges, groupCursor);
            } finally {
                IoUtils.closeQuietly(groupCursor);
            }
        }
    }

    /**
     * Reads column 0 as the raw contact id and column 1 as its version, so queryContacts must
     * return them in that order. Cancellation is checked before each row, and rows added before a
     * cancellation stay in versionChanges.
     */
    private void addRawContactVersions(VersionChanges versionChanges, Cursor contactCursor) throws SyncException, SyncCancelledException {
        while (contactCursor.moveToNext()) {
            checkCancelled("Cancel while scanning contacts");
            long contactId = contactCursor.getLong(0);
            int contactVersion = contactCursor.getInt(1);
            versionChanges.addRawContactVersion(new RawContactVersion(contactId, contactVersion));
        }
    }

    /**
     * Same scheme as the contact scan: column 0 is the group id and column 1 its version, and
     * cancellation is checked per row.
     */
    private void addGroupVersions(VersionChanges versionChanges, Cursor groupCursor) throws SyncException, SyncCancelledException {
        while (groupCursor.moveToNext()) {
            checkCancelled("Cancel while scanning groups");
            long groupId = groupCursor.getLong(0);
            int groupVersion = groupCursor.getInt(1);
            versionChanges.addGroupVersion(new GroupVersion(groupId, groupVersion));
        }
    }

    @Override
    protected void markSyncDatabase(SyncChanges syncState, SyncDirection direction) {
        log.b("Repopulating sync database for a full contact sync.");

        VersionChanges versionChanges = (VersionChanges) syncState;
        startContactTransaction();
        if (syncGroups) {
            endContactTransaction();
        }
        // Only the Backup and Sync directions create contact and group records here; any other
        // direction creates none.
        if (direction == SyncDirection.Backup || direction == SyncDirection.Sync) {
            List<ContactVersion> contactVersions = new ArrayList<ContactVersion>();
            for (RawContactVersion rawContactVersion : versionChanges.getRawContactVersions()) {
                // Each scanned version becomes a record carrying only the raw contact id and
                // version; the remaining fields are left null or 0L.
                contactVersions.add(new ContactVersionRecord(rawContactVersion.getRawContactId(), null, rawContactVersion.getVersion(), null, 0L));
            }
            createContacts(contactVersions);
            // Group records are created only when group sync is enabled, from the versions
            // gathered by addGroupVersions.
            if (syncGroups) {
                List<GroupVersionRecord> groupVersionList = new ArrayList<GroupVersionRecord>();
                for (GroupVersion groupVersion : versionChanges.getGroupVersions()) {
                    groupVersionList.add(new GroupVersionRecord(groupVersion.getGroupId(), groupVersion.getVersion()));
                }
                createGroups(groupVersionList);
            }
        }
    }

    @Override
    protected String getSyncTypeName() {
        return "sync";
    }
}
