/*
 * Starts and stops one ListenerThread at a time, with one cached thread pool shared across
 * restarts.
 */
package com.norsavia.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ProxyServer {
    private final ProxyControl config;
    private final ExecutorService pool;
    private ListenerThread listener;

    ProxyServer(ProxyControl config) {
        this.config = config;
        this.pool = Executors.newCachedThreadPool();
    }

    synchronized void start() {
        // A new listener is created only when none is alive, so repeated start calls are ignored.
        if (!isRunning()) {
            listener = new ListenerThread(config, pool);
            listener.start();
        }
    }

    synchronized void stop(boolean waitForStop) {
        if (isRunning()) {
            listener.shutdown(waitForStop);
            listener = null;
        }
    }

    boolean isRunning() {
        return listener != null && listener.isAlive();
    }
}
