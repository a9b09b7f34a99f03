package com.renratro.android.servicecommon.ama.service.models;

import java.util.Map;

/**
 * Body of the PSS registration request: the user and the device to associate.
 */
public class RegistrationRequestModel {
    public UserRegistrationModel UserRegistrationModel = new UserRegistrationModel();
    public DeviceAssociationModel DeviceAssociationModel;

    public static class UserRegistrationModel {
        public String AccountId;
        public String Email;
        public String Password;
        public Map<String, String> ReferralIdentities;
    }
}
