/*
 * Status callback used with the UrlFilterHandler constructor: engine start sets the web filter
 * status to OK. A stop with code -1 reports InsufficientPermission, -2 reports
 * SocketListeningError, and any other code leaves the status unchanged.
 */
package com.norsavia.core;

import com.norsavia.sdkstatus.ComponentStatus;

class StatusReporter implements StatusCallback {
    final WebFilterControlImpl owner;

    StatusReporter(WebFilterControlImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        SdkContext.getInstance().getComponentRegistry().setWebfilterStatus(ComponentStatus.OK);
    }

    @Override
    public void onStop(int errorCode) {
        LocalStatusHolder status = SdkContext.getInstance().getComponentRegistry();
        switch (errorCode) {
            case -1:
                status.setWebfilterStatus(ComponentStatus.InsufficientPermission);
                return;
            case -2:
                status.setWebfilterStatus(ComponentStatus.SocketListeningError);
                return;
            default:
                break;
        }
    }
}
