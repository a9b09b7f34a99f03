/*
 * Builds the device association model sent with a registration request as a template method:
 * createDeviceAssociation gets an empty model from newDeviceAssociationModel, fills it in
 * populateModel, then passes it to onModelCreated before returning it. All three steps are
 * protected, so a subclass can replace the instance, change the filled fields or post-process the
 * result.
 */
package com.renratro.android.servicecommon.ama.service;

import android.content.Context;
import android.os.Build;

import com.renratro.android.servicecommon.ama.service.models.DeviceAssociationModel;
import com.renratro.android.util.util.DeviceUtils;

public class DeviceAssociationFactory {

    /**
     * Returns the same instance the hooks worked on; caller arguments are copied into it
     * unchanged, nulls included.
     */
    public DeviceAssociationModel createDeviceAssociation(Context context,
                                                          String anonymousId,
                                                          String hardwareId,
                                                          String phoneNumber,
                                                          String gcmRegistrationId,
                                                          boolean isRegisteredWithSecureGuard,
                                                          String partnerBrandId) {
        DeviceAssociationModel deviceAssociationModel = newDeviceAssociationModel();

        populateModel(deviceAssociationModel, context, anonymousId, hardwareId, phoneNumber, gcmRegistrationId, isRegisteredWithSecureGuard, partnerBrandId);
        onModelCreated(context, deviceAssociationModel);

        return deviceAssociationModel;
    }

    protected DeviceAssociationModel newDeviceAssociationModel() {
        return new DeviceAssociationModel();
    }

    protected void populateModel(DeviceAssociationModel model, Context context, String anonymousId, String hardwareId,
                                 String phoneNumber, String gcmRegistrationId, boolean isRegisteredWithSecureGuard, String partnerBrandId) {
        model.OsType = 400; // Android only code.
        // device type is either phone or ANDROID-PLAYER
        model.MachineType = DeviceUtils.isNonPhoneDevice(context)
                ? 3
                : 4;
        // Model and vendor are read from the running device's build constants, not taken from the
        // caller.
        model.Model = Build.MODEL;
        model.Vendor = Build.MANUFACTURER;
        model.AnonymousId = anonymousId;
        model.HardwareId = hardwareId;
        model.PhoneNumber = phoneNumber;
        model.GcmRegistrationId = gcmRegistrationId;
        model.IsRegisteredWithSecureGuard = isRegisteredWithSecureGuard;
        model.PartnerBrandId = partnerBrandId;
    }

    /**
     * Runs after every field is set, so an override always sees the complete model.
     */
    protected void onModelCreated(Context context, DeviceAssociationModel model) {
        // Do-nothing; for overriding.
    }
}
