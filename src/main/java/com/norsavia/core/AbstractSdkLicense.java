/*
 * Base for license implementations: the Context and callback hooks do nothing by default, and
 * subclasses supply refresh and the client ID logic.
 */
package com.norsavia.core;

import android.content.Context;

import com.norsavia.license.SdkLicense;

public abstract class AbstractSdkLicense implements SdkLicense {
    public void setCallback(HealthcareInfo healthcareInfo) {
    }

    public void initialize(final Context appCtx) {

    }

    public abstract void refresh();

    public boolean isExpired() {
        final long now = System.currentTimeMillis();
        final long expireTime = getLicenseKeyExpireDate();
        // Milliseconds are cut to whole seconds, so the expire date is read as epoch seconds. A
        // license whose expiry equals the current second still counts as not expired.
        return now / 1000L > expireTime;
    }

    public abstract boolean isClientIdInvalid();

    public abstract String getClientId();
}
