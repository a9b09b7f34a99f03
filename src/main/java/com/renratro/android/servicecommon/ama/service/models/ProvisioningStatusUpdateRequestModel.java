package com.renratro.android.servicecommon.ama.service.models;

/**
 * Body of the provisioning status update; hardwareIdMd5 also names the hardware in the URL.
 */
public class ProvisioningStatusUpdateRequestModel {
    public String gcmRegistrationId;
    public String hardwareIdMd5;
    public String provisioningStatus;
    public String installationFirstOpenAt;

    public ProvisioningStatusUpdateRequestModel(String gcmRegistrationId, String hardwareIdMd5,
            String provisioningStatus, String installationFirstOpenAt) {
        this.gcmRegistrationId = gcmRegistrationId;
        this.hardwareIdMd5 = hardwareIdMd5;
        this.provisioningStatus = provisioningStatus;
        this.installationFirstOpenAt = installationFirstOpenAt;
    }
}
