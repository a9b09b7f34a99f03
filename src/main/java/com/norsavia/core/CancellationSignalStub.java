/*
 * Binder stub that passes each remote cancel() call to the local CancellationSignal held in its
 * public signal field.
 */
package com.norsavia.core;

import android.os.RemoteException;

import com.norsavia.securestorage.database.CancellationSignal;
import com.norsavia.securestorage.database.ICancellationSignal$Stub;

public final class CancellationSignalStub extends ICancellationSignal$Stub {

    public final CancellationSignal signal = new CancellationSignal();

    private CancellationSignalStub() {
    }

    /**
     * The marker argument is ignored and only selects this public constructor.
     */
    public CancellationSignalStub(CancelSignalMarker marker) {
        this();
    }

    @Override
    public void cancel() throws RemoteException {
        signal.cancel();
    }
}
