package com.norsavia.antispam;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.iface.ServiceStateStorage;

/**
 * Makes the call filter control.
 */
@PublicAPI
public interface CallFilterControlFactory {
    CallFilterControl create(ServiceStateStorage serviceStateStorage, CustomFilter customFilter, Context context)
            throws SdkLicenseViolationException;
}
