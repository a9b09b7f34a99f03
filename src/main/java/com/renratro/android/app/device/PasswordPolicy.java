package com.renratro.android.app.device;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

/**
 * Wrapper for setPasswordQuality() with PASSWORD_QUALITY_BIOMETRIC_WEAK, which is only available from API level 14
 */
public class PasswordPolicy
{
    /**
     * If the platform rejects BIOMETRIC_WEAK, quality falls back to SOMETHING. An exception from
     * that second call reaches the caller.
     */
    public static void setPasswordQualityCompat(final DevicePolicyManager devicePolicyManager,
                                                final ComponentName baseDeviceAdmin)
    {
        try
        {
            devicePolicyManager.setPasswordQuality(baseDeviceAdmin, DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK);
        }
        catch (final Exception e)
        {
            // fall back to PASSWORD_QUALITY_SOMETHING
            devicePolicyManager.setPasswordQuality(baseDeviceAdmin, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
        }
    }
}
