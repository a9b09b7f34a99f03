package com.norsavia.antivirus;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Information about a detected threat.
 */
@PublicAPI
public interface ThreatInfo {

    String getFileFullPath();

    String getObjectName();

    String getPackageName();

    String getVirusName();

    boolean isApplication();

    boolean isCloudCheckFailed();

    boolean isDeviceAdminThreat(Context context);
}
