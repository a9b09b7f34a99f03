/*
 * Writes a full sync request body: envelope, request and sync markers, then every contact through
 * writeAllContacts, then every group through writeAllGroups, then the closing markers in reverse
 * order. Subclasses decide how records are enumerated and encoded, and may set mCallback for
 * progress.
 */
package com.renratro.android.sync.service.http.base;

import android.content.Context;

import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.domain.FullSyncResults;
import com.renratro.android.sync.service.http.ProtocolConstants;

import java.io.IOException;
import java.io.OutputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.entity.ContentProducer;

public abstract class BaseFullContactSyncContentProducer implements
        ContentProducer, ProtocolConstants {
    private static final Logger s_logger = LoggerFactory
            .getLogger(BaseFullContactSyncContentProducer.class);
    
    protected final Context mContext;

    /**
     * Neither final nor set here; subclasses assign it when a callback is supplied, otherwise it
     * stays null.
     */
    protected ISyncCallback mCallback;

    protected final FullSyncResults mFullSyncResults;

    public BaseFullContactSyncContentProducer(Context context,
            FullSyncResults fullSyncResults) {
        mContext = context;
        mFullSyncResults = fullSyncResults;
    }

    public void writeTo(final OutputStream os) throws IOException {
        try {
            // write Message Header
            os.write(TAG_ASYNCML);
            os.write(TAG_REQUEST);

            // Begin Contact Sync
            os.write(TAG_SYNC);

            // write contacts
            writeAllContacts(os);
            
            // write groups
            writeAllGroups(os);

            os.write(TAG_SYNC_END);

            // write Message Footer
            os.write(TAG_REQUEST_END);
            os.write(TAG_ASYNCML_END);

        } finally {
            // Flushes and closes even when writing throws, so one call consumes the stream.
            os.flush();
            os.close();
        }
    }

    protected abstract void writeAllContacts(final OutputStream os)
            throws IOException;

    protected abstract void writeAllGroups(final OutputStream os)
            throws IOException;

}
