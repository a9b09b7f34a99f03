/*
 * Callback that receives the IMSI provider; SimWatchWorker calls it before reading the IMSI, and
 * it may block until interrupted.
 */
package com.norsavia.core;

import com.norsavia.simwatch.generic.SimWatchImsiProvider;

interface ImsiCallback {
    void handleImsi(SimWatchImsiProvider provider) throws InterruptedException;
}
