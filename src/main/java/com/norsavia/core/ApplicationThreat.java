package com.norsavia.core;

import android.content.Context;

import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

/**
 * Threat record for an installed package. isApplication always reports true.
 */
public class ApplicationThreat extends ThreatRecord {
    private final String packageName;

    /**
     * Same as the full constructor with the boolean flag set to false.
     */
    public ApplicationThreat(String str, String str2, String str3, String str4, VerdictType verdictType, VerdictDanger verdictDanger, int i) {
        this(str, str2, str3, str4, false, verdictType, verdictDanger, i);
    }

    public ApplicationThreat(String str, String str2, String str3, String str4, boolean z, VerdictType verdictType, VerdictDanger verdictDanger, int i) {
        super(str, str2, str3, z, verdictType, verdictDanger, i);
        this.packageName = str4;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public boolean isApplication() {
        return true;
    }

    @Override
    public boolean isDeviceAdminThreat(Context context) {
        // True only while the package owns an active device admin.
        return DeviceAdminUtil.findActiveAdmin(context, this.packageName) != null;
    }
}
