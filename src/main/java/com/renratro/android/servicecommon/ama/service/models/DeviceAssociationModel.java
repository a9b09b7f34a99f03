package com.renratro.android.servicecommon.ama.service.models;

/**
 * The device part of a PSS registration request. Field names are the JSON keys.
 */
public class DeviceAssociationModel {
    public int OsType;
    public int MachineType;
    public String Model;
    public String Vendor;
    public String AnonymousId;
    public String HardwareId;
    public String PhoneNumber;
    public String GcmRegistrationId;
    public boolean IsRegisteredWithSecureGuard;
    public String PartnerBrandId;
}
