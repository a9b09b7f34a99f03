/*
 * SimWatchValidator whose validate and invalidate calls do nothing; SimWatchWorker passes a fresh
 * one to the observer for each detected SIM change.
 */
package com.norsavia.core;

import com.norsavia.simwatch.SimWatchValidator;

class EmptySimWatchValidator implements SimWatchValidator {
    final SimWatchImpl monitor;

    EmptySimWatchValidator(SimWatchImpl monitor) {
        this.monitor = monitor;
    }

    @Override
    public void validateSimChange() {
    }

    @Override
    public void invalidateSimChange() {
    }
}
