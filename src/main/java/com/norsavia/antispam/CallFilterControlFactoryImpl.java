/*
 * Supplies the default CallFilterControlFactory, which builds a CallFilterControlImpl from the
 * given state storage, custom filter and context.
 */
package com.norsavia.antispam;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.CallFilterControlImpl;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.iface.ServiceStateStorage;

/**
 * Default call filter control factory implementation
 */
@PublicAPI
public class CallFilterControlFactoryImpl implements CallFilterControlFactory {
    @Override
    public CallFilterControl create(ServiceStateStorage serviceStateStorage, CustomFilter customFilter, Context context) throws SdkLicenseViolationException {
        // Returns a new control on every call with nothing cached. A license failure reaches the
        // caller as SdkLicenseViolationException.
        return new CallFilterControlImpl(serviceStateStorage, customFilter, context);
    }
}
