/*
 * Handles GCM registration and device-admin checks. Registration collects sender ids from AppPrefs
 * and, when enabled in ConfigurationManager, from AppConfiguration, then asks GCMRegistrar to
 * register them; the registration id is read back only after PermanentAppPrefs records a prior
 * registration and a sender id is known. getAuthTokenOrRegister joins both steps: it returns a
 * stored id, or registers and waits for the id through an AuthTokenReceiver. The admin methods
 * test, probe and remove this app's device-admin status through DevicePolicyManager.
 */
package com.renratro.android.app.device;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.PermanentAppPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.receiver.AuthTokenReceiver;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.ExceptionUtil;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * DeviceRegistrationHelper is used for GCM (Google Cloud Messaging) service registration
 */
@TargetApi(8)
public class DeviceRegistrationHelper
{
    
    private static final Logger log = LoggerFactory.a(DeviceRegistrationHelper.class);

    /**
     * Register device
     */
    public static boolean registerForGcm(Context context)
    {
        // Passing true makes registration go ahead even when an id already exists.
        return registerForGcm(context, true);
    }
    
    /**
     * register for GCM (Google Cloud Messaging) service using sender ids from application preferences and/or configuration
     * 
     * @return isRegisterRequestInitiated
     */
    public static boolean registerForGcm(Context context, boolean autoTokenCheck)
    {
        // Any exception, including one from register itself, is logged and leaves the result
        // false.
        boolean isRegisterRequestInitiated = false;
        try
        {
            // Below Froyo nothing happens and false is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                List<String> senderIdList = new ArrayList<String>();
                // getGcmRegistrationId is evaluated first on every call, but with autoTokenCheck
                // true its result does not matter; with false, an existing id skips registration.
                if (getGcmRegistrationId(context) == null || autoTokenCheck)
                {
                    AppPrefs prefs = AppPrefs.getInstance(context);
                    
                    // retrieve sender from prefs
                    final String senderId = prefs.getGcmSenderIdentifier();
                    if (senderId != null)
                    {
                        senderIdList.add(senderId);
                    }
                    
                    // get pss sender id
                    AppConfiguration config = InstanceRegistry.getInstance().get(AppConfiguration.class);
                    String beamSenderId = config.getPssGcmSenderIdentifier();
                    
                    // add pss sender id
                    if (ConfigurationManager.getInstance().get("EnableRegisterPssOnGCM", Boolean.class, false)
                            && beamSenderId != null)
                    {
                        
                        log.a("Adding pss senderId to GCMRegister");
                        // The pss id is added only when EnableRegisterPssOnGCM is true (default
                        // false) and the id is non-null, so the list holds zero, one or two ids,
                        // with the prefs id first.
                        senderIdList.add(beamSenderId);
                    }
                    // With no sender id, register is never called and the method returns false.
                    if (senderIdList.size() > 0)
                    {
                        String[] senderIdArray = new String[senderIdList.size()];
                        senderIdArray = senderIdList.toArray(senderIdArray);
                        GCMRegistrar.register(context, senderIdArray);
                        // True means a request was sent, not that an id was received; the id
                        // arrives asynchronously, which is why getAuthTokenOrRegister waits for
                        // it.
                        isRegisterRequestInitiated = true;
                    }
                }
                else
                {
                    log.a("GcmRegistrationID is not null , skipping GCM registration");
                }
            }
        }
        catch (Exception ex)
        {
            log.a("Exception whiel doing GCm registration : %s", ExceptionUtil.getStackTrace(ex));
        }
        return isRegisterRequestInitiated;
    }
    
    /**
     * Returns the GCM registration id, or null if there is none
     */
    public static String getGcmRegistrationId(Context context)
    {
        // Returns null below Froyo, when PermanentAppPrefs has no recorded registration time above
        // 0, when neither prefs nor AppConfiguration has a sender id, when the stored id is empty,
        // or on any exception.
        String gcmRegistrationId = null;
        PermanentAppPrefs permPrefs = PermanentAppPrefs.getInstance(context);
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                // check the last gcm registration recorded in PermanentAppPrefs
                final boolean recentlyRegistered = (permPrefs.getLatestGcmRegistration() > 0L);
                if (recentlyRegistered)
                {
                    final AppConfiguration config = InstanceRegistry.getInstance().get(AppConfiguration.class);
                    final AppPrefs prefs = AppPrefs.getInstance(context);
                    final boolean hasSenderId = (prefs.getGcmSenderIdentifier() != null)
                            || (config.getPssGcmSenderIdentifier() != null);
                    
                    // only fetch the gcm registration id if a sender id is known from prefs or config
                    if (hasSenderId)
                    {
                        
                        GCMRegistrar.a(context);
                        GCMRegistrar.b(context);
                        
                        gcmRegistrationId = GCMRegistrar.e(context);
                        
                        // An empty id is normalized to null, so callers test only for null.
                        if ((gcmRegistrationId != null) && gcmRegistrationId.isEmpty())
                        {
                            gcmRegistrationId = null;
                        }
                        
                    }
                    
                }
            }
        }
        catch (Exception ex)
        {
            log.a("Exception while getting GCm registration : %s", ExceptionUtil.getStackTrace(ex));
        }
        return gcmRegistrationId;
    }
    
    /**
     * Returns the existing GCM registration id when there is one. Otherwise, only if
     * performRegister is true, it registers a receiver, starts a forced registration, waits for
     * the token and reads it from the receiver; with performRegister false the result is null.
     */
    public static String getAuthTokenOrRegister(Context context, boolean performRegister)
    {
        String authToken = DeviceRegistrationHelper.getGcmRegistrationId(context);
        
        // check to see if we already have an authToken, otherwise registration for a new one
        if (authToken == null)
        {
            if (performRegister)
            {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(AppConstants.ACTION_GCM_REGISTRATION);
                AuthTokenReceiver authTokenReceiver = new AuthTokenReceiver();
                
                // The receiver is registered before the request is sent, so a registration
                // broadcast that arrives quickly is not missed.
                context.registerReceiver(authTokenReceiver, intentFilter);
                
                // register for GCM
                if (DeviceRegistrationHelper.registerForGcm(context, true))
                {
                    // wait for the gcm registration ID
                    authTokenReceiver.waitForToken();
                }
                
                // Unregistered whether or not a request was made; when none was, accountName is
                // read without any wait.
                context.unregisterReceiver(authTokenReceiver);
                
                authToken = authTokenReceiver.accountName;
            }
        }
        
        return authToken;
    }
    
    /**
     * Returns false when this admin is inactive. When it is active and no password quality is set
     * across admins (getPasswordQuality(null)), it temporarily requires a minimum quality, asks
     * whether the current password meets it, then resets quality to unspecified; true means the
     * password met it or a quality was already set.
     */
    public static boolean ensurePasswordPolicy(DevicePolicyManager devicePolicyManager, ComponentName baseDeviceAdmin)
    {
        boolean isPwPermissive = true;
        if (devicePolicyManager.isAdminActive(baseDeviceAdmin))
        {
            // only check when no password quality is set
            if (devicePolicyManager.getPasswordQuality(null) == DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED)
            {
                // Ice Cream Sandwich and later go through PasswordPolicy, which tries
                // BIOMETRIC_WEAK and falls back to SOMETHING; older versions use SOMETHING
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                {
                    PasswordPolicy.setPasswordQualityCompat(devicePolicyManager, baseDeviceAdmin);
                }
                else
                {
                    devicePolicyManager.setPasswordQuality(baseDeviceAdmin, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
                }
                
                if (!devicePolicyManager.isActivePasswordSufficient())
                {
                    isPwPermissive = false;
                }
                // restore the unspecified password quality
                devicePolicyManager.setPasswordQuality(baseDeviceAdmin, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
            }
        }
        else
        {
            isPwPermissive = false;
        }
        return isPwPermissive;
    }

    /**
     * check if the action has requested for External Application Available
     */
    public static boolean isExternalAppsAvailableAction(Context context, String action)
    {
        // Compares with ACTION_EXTERNAL_APPLICATIONS_AVAILABLE, the broadcast sent when apps on
        // external storage become available.
        boolean isExternalAppsAvailableAction = action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        return isExternalAppsAvailableAction;
    }

    /**
     * Determine if package passed in is Device_Admin
     */
    public static boolean isPackageDeviceAdmin(String pkgName, Context context)
    {
        // Scans the active admins for any component in pkgName and stops at the first one that
        // isAdminActive confirms; getActiveAdmins returns null when no admin is active, which
        // gives false.
        boolean isDeviceAdmin = false;
        
        final DevicePolicyManager deviceAdminMgr = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> adminsList = deviceAdminMgr.getActiveAdmins();
        
        if (adminsList != null)
        {
            for (ComponentName activeAdmin : adminsList)
            {
                final String adminPkgName = activeAdmin.getPackageName();
                if (pkgName.equals(adminPkgName) && deviceAdminMgr.isAdminActive(activeAdmin))
                {
                    isDeviceAdmin = true;
                    break;
                }
            }
        }
        return isDeviceAdmin;
    }
    
    /**
     * Remove the device admin.
     */
    public static void removeDeviceAdmin(Context context, Class<?> receiverClass)
    {
        // Does nothing if this receiver is not an active admin. A SecurityException from
        // removeActiveAdmin is ignored, and the AppPrefs admin flag is set to false after the
        // attempt either way.
        DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName cn = new ComponentName(context, receiverClass);
        
        if (mDPM.isAdminActive(cn))
        {
            try
            {
                mDPM.removeActiveAdmin(cn);
            }
            catch (SecurityException e)
            {
                // ignored
            }
            AppPrefs appPrefs = AppPrefs.getInstance(context);
            appPrefs.setAndroidDeviceAdmin(false);
        }
    }
    
}
