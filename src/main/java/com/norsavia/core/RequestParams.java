/*
 * Gathers a product profile, an id and SDK environment values into a LicenseRequest and serialises
 * it to JSON.
 */
package com.norsavia.core;

import android.content.Context;

public final class RequestParams {
    private final ProductInfo profile;
    private final LicenseRequest builder = new LicenseRequest();

    /**
     * ActivationRequest passes its regrouped session id as the second argument.
     */
    public RequestParams(ProductInfo profile, String osVersion) {
        builder.setDeviceId(profile.ticket);
        builder.setOsVersion(osVersion);
        this.profile = profile;
    }

    public String build(Context context) {
        String locale = SdkEnvironment.getLicenseOwner();
        String product = SdkEnvironment.getProductVersion2();
        String hwId = SdkEnvironment.getUuid();
        String appVer = SdkEnvironment.getPcid();

        builder.setCodes(new int[]{profile.versionCode});
        builder.setLocale(locale);
        builder.setProductName(product);
        builder.setHardwareId(hwId);
        builder.setAppVersion(appVer);
        // build() refills these fields on each call, so the timestamp reflects the moment of
        // serialisation and the status is always 2.
        builder.setTimestamp(System.currentTimeMillis());
        builder.setStatus(2);
        return builder.toJson();
    }
}
