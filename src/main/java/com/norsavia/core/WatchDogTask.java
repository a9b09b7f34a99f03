package com.norsavia.core;

import com.dorrarex.components.watchdog.WatchDog;

public class WatchDogTask implements Runnable {
    final WatchDog watchDog;

    public WatchDogTask(WatchDog watchDog) {
        this.watchDog = watchDog;
    }

    @Override
    public void run() {
        WatchDog.connectSocket(this.watchDog);
        WatchDog.registerReceiver(this.watchDog);
    }
}
