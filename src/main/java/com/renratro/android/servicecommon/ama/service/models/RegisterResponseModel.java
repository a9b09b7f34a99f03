package com.renratro.android.servicecommon.ama.service.models;

import java.util.List;

/**
 * Answer to the PSS registration request.
 */
public class RegisterResponseModel {
    public boolean IsSuccess;
    public int UserId;
    public SupporterDetails SupporterDetails;
    public List<String> Errors;

    public static class SupporterDetails {
        public String Alias;
        public String Email;
        public String Image;
        public String SecondaryImage;
        public String PhoneNumber;
        public int UserId;
    }
}
