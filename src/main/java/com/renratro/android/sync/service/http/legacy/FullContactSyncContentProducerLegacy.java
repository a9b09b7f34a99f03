/*
 * Produces a full sync body from every person and group row of the legacy Contacts provider. The
 * constructor opens both cursors and sizes progress from their counts. writeAllContacts and
 * writeAllGroups each walk their cursor once, record each row's id and sync version in the shared
 * FullSyncResults, and write the row between record and CDATA markers through
 * ContactSyncContentProducerHelperLegacy. Each cursor is closed when its pass ends.
 */
package com.renratro.android.sync.service.http.legacy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.Contacts;

import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.domain.FullSyncResults;
import com.renratro.android.sync.domain.GroupVersion;
import com.renratro.android.sync.domain.RawContactVersion;
import com.renratro.android.sync.service.http.base.BaseFullContactSyncContentProducer;

import java.io.IOException;
import java.io.OutputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class FullContactSyncContentProducerLegacy extends
        BaseFullContactSyncContentProducer {
    private static final Logger s_logger = LoggerFactory
            .getLogger(FullContactSyncContentProducerLegacy.class);

    private ContentResolver mContentResolver;

    private Cursor mContactsCursor;

    private Cursor mGroupsCursor;

    private int mCurrentCount;

    private int mTotalCount;


      public FullContactSyncContentProducerLegacy(Context context, ISyncCallback callback, FullSyncResults fullSyncResults) {
      super(context, fullSyncResults);
      mContentResolver = context.getContentResolver();
      // Without a callback the field stays null, and update then skips reporting.
      if (callback != null) {
          mCallback = callback;
      }
      setupCursors();
      // The total covers contacts and groups, so progress spans both passes.
      mTotalCount = mContactsCursor.getCount() + mGroupsCursor.getCount();
  }  

    @Override
    protected void writeAllContacts(OutputStream os) throws IOException {
        try {
            while (mContactsCursor.moveToNext()) {
                if (Thread.interrupted()) {
                    // Cancellation is checked once per contact, and Thread.interrupted also clears
                    // the flag; the groups pass has no such check.
                    throw new IOException("Sync cancelled");
                }
                // Columns are read by position, so they depend on the order set in setupCursors: 0
                // is _ID, 1 is _SYNC_VERSION.
                Long rawContactId = mContactsCursor.getLong(0);
                Integer rawContactVersion = mContactsCursor.getInt(1);
                // Versions are appended as rows are written, so if writing stops early
                // FullSyncResults holds only the records already sent.
                mFullSyncResults.rawContactVersionList
                        .add(new RawContactVersion(rawContactId,
                                rawContactVersion));
                mFullSyncResults.numContacts++;

                os.write(TAG_RECORD_CONTACT);
                os.write(CDATA);
                ContactSyncContentProducerHelperLegacy.writeContact(mContentResolver, rawContactId, os);
                os.write(CDATA_END);
                os.write(TAG_RECORD_CONTACT_END);
                update();
            }

        } finally {
            // Closed even on failure or cancellation, so the cursor is walked in one pass only.
            mContactsCursor.close();
        }
    }

    @Override
    protected void writeAllGroups(OutputStream os) throws IOException {
        try {
            while (mGroupsCursor.moveToNext()) {
                long groupId = mGroupsCursor.getLong(0);
                Integer groupVersion = mGroupsCursor.getInt(1);
                mFullSyncResults.groupVersionList
                        .add(new GroupVersion(groupId, groupVersion));
                mFullSyncResults.numGroups++;
                os.write(TAG_RECORD_GROUP);
                os.write(CDATA);
                ContactSyncContentProducerHelperLegacy.writeGroup(mContentResolver, groupId, os);
                os.write(CDATA_END);
                os.write(TAG_RECORD_GROUP_END);
                update();
            }
        } finally {
            mGroupsCursor.close();
        }

    }

    private void setupCursors() {
        String[] columnsToFetch = new String[] { Contacts.People._ID,
                Contacts.People._SYNC_VERSION };

        mContactsCursor = mContentResolver.query(Contacts.People.CONTENT_URI,
                columnsToFetch, null, null, null);

        columnsToFetch = new String[] { Contacts.Groups._ID,
                Contacts.Groups._SYNC_VERSION };

        mGroupsCursor = mContentResolver.query(Contacts.Groups.CONTENT_URI,
                columnsToFetch, null, null, null);
    }


    private void update() {
        // Computes 10 + count*90/total with integer division, reading the count before
        // incrementing it. Example with total 4: reports 10, 32, 55, 77.
        int progress = (10 + (mCurrentCount++ * 90 / mTotalCount));
        if (mCallback != null) {
            try {
                mCallback.onProgressUpdate(progress);
            } catch (RemoteException e) {
                s_logger.error("Failed to callback progress", e);            }
        }
    }
}
