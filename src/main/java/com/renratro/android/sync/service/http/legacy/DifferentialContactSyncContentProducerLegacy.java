/*
 * Legacy-provider variant of the differential producer. Each contact or group payload is written
 * by ContactSyncContentProducerHelperLegacy using the context's ContentResolver. The base class
 * handles record framing, ordering, cancellation and progress.
 */
package com.renratro.android.sync.service.http.legacy;

import android.content.Context;

import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.domain.DifferentialResults;
import com.renratro.android.sync.service.http.base.BaseDifferentialContactSyncContentProducer;

import java.io.IOException;
import java.io.OutputStream;

public class DifferentialContactSyncContentProducerLegacy extends
        BaseDifferentialContactSyncContentProducer {

    public DifferentialContactSyncContentProducerLegacy(
            DifferentialResults differentialResults, ISyncCallback callback,
            Context context) {
        super(differentialResults, callback, context);
    }

    @Override
    protected void writeGroup(Long groupId, OutputStream os)
            throws IOException {
        // The resolver is fetched from mContext on each call rather than kept in a field.
        ContactSyncContentProducerHelperLegacy.writeGroup(mContext.getContentResolver(), groupId, os);
    }

    @Override
    protected void writeContact(Long rawContactId, OutputStream os)
            throws IOException {
        ContactSyncContentProducerHelperLegacy.writeContact(mContext.getContentResolver(), rawContactId, os);
    }

}
