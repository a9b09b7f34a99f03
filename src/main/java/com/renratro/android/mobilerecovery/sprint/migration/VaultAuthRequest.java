/*
 * Plain data holder for a vault sign-in, sign-up or forgot request, carrying user, unique id,
 * password, optional mdn and code, the action, and a one-element device array. The full
 * constructors derive the device from user and unique id, and each device fills in fixed
 * application details; the no-argument constructor leaves every field null.
 */
package com.renratro.android.mobilerecovery.sprint.migration;

public class VaultAuthRequest
{
    public enum Action
    {
        SIGN_IN,
        SIGN_UP,
        FORGOT
    };

    private Device[] devices;
    private String user;
    private String uniqueId;
    private String password;
    private String mdn;
    private String code;
    private Action action;

    public VaultAuthRequest(Action action,  String user, String uniqueId, String password)
    {
        this.user = user;
        this.uniqueId = uniqueId;
        this.password = password;
        // The single device's duid is user, an underscore, then unique id; for example user "u1"
        // and uniqueId "abc" give "u1_abc", and a null user gives "null_abc".
        devices = new Device[]{new Device(user + "_" + uniqueId)};
        this.action = action;
    }
    
    public VaultAuthRequest(Action action,  String user, String uniqueId, String password, String mdn)
    {
        // Chains to the four-argument constructor first, so the device is built before mdn is set.
        this(action,user, uniqueId, password);
        this.mdn=mdn;
    }

    public VaultAuthRequest()
    {
    }

    public Device[] getDevices()
    {
        return devices;
    }

    public String getPassword()
    {
        return password;
    }

    public String getUniqueId()
    {
        return uniqueId;
    }

    public String getUser()
    {
        return user;
    }
    
    public String getMdn()
    {
        return mdn;
    }
    
    public void setMdn(String mdn)
    {
        this. mdn = mdn;
    }
    
    public void setCode(String code)
    {
        this.code = code;
    }
    
    public String getCode()
    {
        return code;
    }
    
    public Action getAction()
    {
        return action;
    }
    
    public void setAction(Action action)
    {
        this.action = action;
    }
    
    /**
     * Inner non-static class, so each Device keeps a reference to the VaultAuthRequest that
     * created it; displayName is never assigned, so getDisplayName returns null.
     */
    public class Device
    {
        private ApplicationDetails applicationDetails;
        private String duid;
        private String displayName;

        public Device(String duidHash)
        {
            applicationDetails = new ApplicationDetails();
            // Application type and version are fixed literals, the same for every device built.
            applicationDetails.appType = "CONTENT_MANAGEMENT";
            applicationDetails.appVersion = "2.1.9";
            this.duid = duidHash;
        }

        public ApplicationDetails getApplicationDetails()
        {
            return applicationDetails;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public String getDuid()
        {
            return duid;
        }

        public class ApplicationDetails
        {
            private String appType;
            private String appVersion;

            public String getAppType()
            {
                return appType;
            }

            public String getAppVersion()
            {
                return appVersion;
            }
        }
    }
}
