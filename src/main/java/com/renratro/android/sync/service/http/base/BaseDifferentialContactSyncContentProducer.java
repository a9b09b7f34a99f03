/*
 * Streams a differential sync request body: the envelope, request and sync markers, then one
 * record element per created, updated and deleted contact, then per created, updated and deleted
 * group, then the matching closing markers. Subclasses supply writeContact and writeGroup, which
 * write each item's payload straight to the stream. The base class wraps that payload in CDATA
 * markers and a record element built with an XmlSerializer bound to the same stream. Progress goes
 * out over the ISyncCallback as contact records finish; group records do not advance it.
 */
package com.renratro.android.sync.service.http.base;

import android.content.Context;
import android.os.RemoteException;
import android.util.Xml;

import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.domain.DifferentialResults;
import com.renratro.android.sync.exception.SyncCancelledException;
import com.renratro.android.sync.service.http.ProtocolConstants;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;
import org.xmlpull.v1.XmlSerializer;

public abstract class BaseDifferentialContactSyncContentProducer implements
        ContentProducer, ProtocolConstants {

    private static final String TAG = BaseDifferentialContactSyncContentProducer.class.getSimpleName();

    protected final Context mContext;

    protected final DifferentialResults mDifferentialResults;

    protected final XmlSerializer mSerializer;

    protected final ISyncCallback mCallback;

    /**
     * Number of contact records written so far; update reads it and then increments it.
     */
    private int mCurrentCount = 0;

    /**
     * Sum of the three contact list sizes; groups are not counted.
     */
    private int mTotalCount;

    public BaseDifferentialContactSyncContentProducer(DifferentialResults differentialResults,
            ISyncCallback callback, Context context) {
        mDifferentialResults = differentialResults;
        mContext = context;
        mSerializer = Xml.newSerializer();
        mCallback = callback;
        mTotalCount = mDifferentialResults.createdContactList.size()
                + mDifferentialResults.updatedContactList.size()
                + mDifferentialResults.deletedContactList.size();
        if (mCallback != null) {
            try {
                // With a callback, an empty contact set is raised to a maximum of 1 so the
                // reported max is never 0. Without a callback the total may stay 0, which update
                // checks before dividing.
                if (mTotalCount == 0) {
                    mTotalCount = 1;
                }
                mCallback.setProgressMax(mTotalCount);
            } catch (RemoteException e) {
                // A RemoteException from the callback is only printed, so a failed progress call
                // does not stop construction.
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes header markers, then contact records, then group records, then closing markers. The
     * stream is flushed and closed in finally, so the caller cannot reuse it after this returns or
     * throws.
     */
    public void writeTo(final OutputStream os) throws IOException {
        try {

            // Binds the serializer to os so its tags interleave with the raw byte writes below;
            // both must go through this same stream.
            mSerializer.setOutput(os, "UTF-8");
            os.write(TAG_ASYNCML);
            // write Message Header
            os.write(TAG_REQUEST);

            // Begin Contact Sync
            os.write(TAG_SYNC);

            for (final Long rawContactId : mDifferentialResults.createdContactList) {
                // Thread.interrupted clears the interrupt flag while testing it. Cancellation is
                // reported as an IOException whose cause is SyncCancelledException because writeTo
                // may only throw IOException, so callers tell a cancel from an I/O failure by the
                // cause.
                if (Thread.interrupted()) {
                    IOException e = new IOException();
                    e.initCause(new SyncCancelledException("Sync Cancelled"));
                    throw e;
                }
                mSerializer.startTag("", "record");
                mSerializer.attribute("", "operation", "create");
                mSerializer.attribute("", "data-type", "contact");
                // The serializer buffers the open record tag; flushing here pushes it to os before
                // the raw CDATA bytes, so the payload lands inside the element.
                mSerializer.flush();
                os.write(CDATA);
                writeContact(rawContactId, os);
                os.write(CDATA_END);
                mSerializer.endTag("", "record");
                // this flush is required
                mSerializer.flush();
                // Progress advances once per contact record, after its closing tag is flushed.
                update();
            }

            for (final Long rawContactId : mDifferentialResults.updatedContactList) {
                if (Thread.interrupted()) {
                    IOException e = new IOException();
                    e.initCause(new SyncCancelledException("Sync Cancelled"));
                    throw e;
                }
                mSerializer.startTag("", "record");
                mSerializer.attribute("", "operation", "update");
                mSerializer.attribute("", "data-type", "contact");
                mSerializer.flush();
                os.write(CDATA);
                writeContact(rawContactId, os);
                os.write(CDATA_END);
                mSerializer.endTag("", "record");
                // this flush is required
                mSerializer.flush();
                update();
            }

            for (final Long rawContactId : mDifferentialResults.deletedContactList) {
                if (Thread.interrupted()) {
                    IOException e = new IOException();
                    e.initCause(new SyncCancelledException("Sync Cancelled"));
                    throw e;
                }
                mSerializer.startTag("", "record");
                mSerializer.attribute("", "operation", "delete");
                mSerializer.attribute("", "data-type", "contact");
                mSerializer.flush();
                os.write(CDATA);
                writeContact(rawContactId, os);
                os.write(CDATA_END);
                mSerializer.endTag("", "record");
                // this flush is required
                mSerializer.flush();
                update();
            }

            // Group records use the same layout with data-type group but never call update, so
            // progress reflects contacts only.
            for (final Long groupId : mDifferentialResults.createdGroupList) {
                if (Thread.interrupted()) {
                    IOException e = new IOException();
                    e.initCause(new SyncCancelledException("Sync Cancelled"));
                    throw e;
                }
                mSerializer.startTag("", "record");
                mSerializer.attribute("", "operation", "create");
                mSerializer.attribute("", "data-type", "group");
                mSerializer.flush();
                os.write(CDATA);
                writeGroup(groupId, os);
                os.write(CDATA_END);
                mSerializer.endTag("", "record");
                // this flush is required
                mSerializer.flush();
            }

            for (final Long groupId : mDifferentialResults.updatedGroupList) {
                if (Thread.interrupted()) {
                    IOException e = new IOException();
                    e.initCause(new SyncCancelledException("Sync Cancelled"));
                    throw e;
                }
                mSerializer.startTag("", "record");
                mSerializer.attribute("", "operation", "update");
                mSerializer.attribute("", "data-type", "group");
                mSerializer.flush();
                os.write(CDATA);
                writeGroup(groupId, os);
                os.write(CDATA_END);
                mSerializer.endTag("", "record");
                // this flush is required
                mSerializer.flush();
            }

            for (final Long groupId : mDifferentialResults.deletedGroupList) {
                if (Thread.interrupted()) {
                    IOException e = new IOException();
                    e.initCause(new SyncCancelledException("Sync Cancelled"));
                    throw e;
                }
                mSerializer.startTag("", "record");
                mSerializer.attribute("", "operation", "delete");
                mSerializer.attribute("", "data-type", "group");
                mSerializer.flush();
                os.write(CDATA);
                writeGroup(groupId, os);
                os.write(CDATA_END);
                mSerializer.endTag("", "record");
                // this flush is required
                mSerializer.flush();
            }

            os.write(TAG_SYNC_END);
            // write Message Footer
            os.write(TAG_REQUEST_END);

            os.write(TAG_ASYNCML_END);

        } finally {
            // Runs on success, cancellation or failure alike, so the stream is always flushed and
            // closed here.
            os.flush();
            os.close();
        }
    }

    /**
     * Maps contacts onto 10 to 100 as 10 + count*90/total with integer division, reading the count
     * before incrementing it. Example with total 3: reports 10, 40, 70.
     */
    private void update() {
        if (mCallback != null && mTotalCount != 0) {
            int progress = (10 + (mCurrentCount++ * 90 / mTotalCount));
            try {
                mCallback.onProgressUpdate(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implementations write the payload for groupId directly to os; the caller has already written
     * the opening CDATA marker and writes the closing one afterwards.
     */
    protected abstract void writeGroup(Long groupId, OutputStream os)
            throws IOException;
    
    /**
     * Implementations write the payload for rawContactId directly to os, between CDATA markers
     * written by the caller.
     */
    protected abstract void writeContact(Long rawContactId, OutputStream os)
            throws IOException;

}
