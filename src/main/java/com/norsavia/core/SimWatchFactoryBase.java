package com.norsavia.core;

import android.content.Context;

import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.iface.ServiceStateStorage;
import com.norsavia.simwatch.generic.SimWatchImsiProvider;

/**
 * Base of the SIM watch factories: holds what a SIM watch needs. Licensed: the constructor checks
 * the licence.
 */
public abstract class SimWatchFactoryBase {
    protected final Context context;
    protected final ServiceStateStorage storage;
    protected final SimWatchImsiProvider imsiProvider;

    protected SimWatchFactoryBase(Context context, ServiceStateStorage storage, SimWatchImsiProvider imsiProvider)
            throws SdkLicenseViolationException {
        LicenseChecker.verifyLicense();
        this.context = context;
        this.storage = storage;
        this.imsiProvider = imsiProvider;
    }
}
