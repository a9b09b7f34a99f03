/*
 * Queries a healthcare service once, in the constructor, and keeps the update status, details URL
 * and version for later reads. The query sends the product id, SDK product version, device model,
 * build incremental, host app version name and a native handle from ServiceLocator, and SdkContext
 * must already hold a Context. Each of the three service results maps to the SdkStatusType of the
 * same name, and anything else becomes NoInfo.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorrarex.components.healthcare.HealthcareService;
import com.dorrarex.components.healthcare.HealthcareStatusType;
import com.norsavia.sdkstatus.SdkStatus;
import com.norsavia.sdkstatus.SdkStatusType;
import com.evvania.ksn.locator.ServiceLocator;

public final class SdkStatusImpl implements SdkStatus {

    private String url;
    private String version;
    private SdkStatusType status;

    public SdkStatusImpl() {
        final Context context = SdkContext.getInstance().getContext();
        final HealthcareService service = new HealthcareService();
        final HealthcareInfo info = HealthcareInfoFactory.getInstance();

        // Stays empty if the host package cannot be found, and the query still runs.
        String vername = "";
        try {
            vername = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        final HealthcareStatusType result = service.checkStatus(LicenseSettings.getInstance().getProductId(), SdkEnvironment.getProductVersion2(),
                Build.MODEL, Build.VERSION.INCREMENTAL, vername, ServiceLocator.getInstance().getNativeHandle()
        );
        // Read from the service after checkStatus, so they reflect whatever that call left there.
        url  = service.getDetails();
        version = service.getVersion();

        switch (result) {
            case NoInfo:
                status = SdkStatusType.NoInfo;
                break;
            case UpdateAvailable:
                status = SdkStatusType.UpdateAvailable;
                break;
            case NoNeedToUpdate:
                status = SdkStatusType.NoNeedToUpdate;
                break;
            default:
                status = SdkStatusType.NoInfo;
                break;
        }
    }

    @Override
    public SdkStatusType getStatus() {
        return status;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
