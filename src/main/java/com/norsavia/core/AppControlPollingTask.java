/*
 * Runnable that dispatches a Polling event on the given AppControlImpl about every 300 ms, for as
 * long as isRunning reports true.
 */
package com.norsavia.core;

import com.norsavia.appcontrol.impl.AppControlImpl;
import com.norsavia.appcontrol.impl.AppControlImpl.EventReason;

public class AppControlPollingTask implements Runnable
{
    final AppControlImpl appControl;

    public AppControlPollingTask(AppControlImpl appControl) {
        this.appControl = appControl;
    }

    @Override
    public void run() {
        try {
            while(AppControlImpl.isRunning(appControl)) {
                AppControlImpl.dispatchEvent(appControl, EventReason.Polling);
                // An interrupt during the sleep lands in the empty catch and ends the loop without
                // any output.
                Thread.sleep(300);
            }
        } catch(InterruptedException e) {}
    }

}
