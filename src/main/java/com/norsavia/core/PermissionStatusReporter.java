/*
 * Status callback used with the WebAccessHandler constructor: engine start sets the web filter
 * status to OK, and every stop, whatever its error code, reports InsufficientPermission.
 */
package com.norsavia.core;

import com.norsavia.sdkstatus.ComponentStatus;

class PermissionStatusReporter implements StatusCallback {
    final WebFilterControlImpl owner;

    PermissionStatusReporter(WebFilterControlImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        SdkContext.getInstance().getComponentRegistry().setWebfilterStatus(ComponentStatus.OK);
    }

    @Override
    public void onStop(int errorCode) {
        SdkContext.getInstance().getComponentRegistry().setWebfilterStatus(ComponentStatus.InsufficientPermission);
    }
}
