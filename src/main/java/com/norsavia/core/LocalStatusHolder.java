/*
 * Holds the current status of the web filter, task reputation and antivirus engine components and
 * tells one registered observer when a setter really changes a value. Web filter and task
 * reputation start Off, while the engine starts OK. Each setter compares with equals before
 * assigning, so setting the same value again sends no notification.
 */
package com.norsavia.core;

import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.sdkstatus.SdkLocalStatus;
import com.norsavia.sdkstatus.SdkLocalStatusObserver;

public final class LocalStatusHolder implements SdkLocalStatus {

    private ComponentStatus webfilterStatus = ComponentStatus.Off;
    private ComponentStatus taskReputationStatus = ComponentStatus.Off;
    private ComponentStatus avEngineStatus = ComponentStatus.OK;

    private SdkLocalStatusObserver observer;

    private void notifyObserver() {
        // Read once into a local, so the null check and the call see the same observer even if
        // setObserver runs in between.
        final SdkLocalStatusObserver observer = this.observer;
        if (observer != null) {
            observer.onLocalStatusChanged();
        }
    }

    @Override
    public ComponentStatus getAvEngineStatus() {
        return avEngineStatus;
    }

    @Override
    public ComponentStatus getTaskReputationStatus() {
        return taskReputationStatus;
    }

    @Override
    public ComponentStatus getWebfilterStatus() {
        return webfilterStatus;
    }

    @Override
    public void setObserver(final SdkLocalStatusObserver observer) {
        // Only one observer is kept: a new one replaces the old, and null stops notifications.
        this.observer = observer;
    }

    public void setTaskReputationStatus(final ComponentStatus status) {
        // A null status is not equal, so it is stored and notified, but the next call to this
        // setter then throws NullPointerException because equals runs on null.
        if (!taskReputationStatus.equals(status)) {
            taskReputationStatus = status;
            notifyObserver();
        }
    }

    public void setWebfilterStatus(final ComponentStatus status) {
        if (!webfilterStatus.equals(status)) {
            webfilterStatus = status;
            notifyObserver();
        }
    }

    public void setAvEngineStatus(final ComponentStatus status) {
        if (!avEngineStatus.equals(status)) {
            avEngineStatus = status;
            notifyObserver();
        }
    }
}
