/*
 * Runs on whatever thread executes it and calls connectSocket and then registerReceiver on the
 * given WatchDog, in that order.
 */
package com.norsavia.core;

import com.dorrarex.components.watchdog.WatchDog;

public class WatchDogTask implements Runnable {
    final WatchDog watchDog;

    public WatchDogTask(WatchDog watchDog) {
        this.watchDog = watchDog;
    }

    @Override
    public void run() {
        this.watchDog.connectSocket();
        this.watchDog.registerReceiver();
    }
}
