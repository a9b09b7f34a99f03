/*
 * Threat record tied to an installed package: it always reports itself as an application, and it
 * counts as a device admin threat when that package has an active device admin entry.
 */
package com.norsavia.core;

import android.content.Context;

import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

public class ApplicationThreat extends ThreatRecord {
    private final String packageName;

    /**
     * Defaults appFlagged to false.
     */
    public ApplicationThreat(String virusName, String objectName, String filePath, String packageName, VerdictType verdictType, VerdictDanger verdictDanger, int verdictCode) {
        this(virusName, objectName, filePath, packageName, false, verdictType, verdictDanger, verdictCode);
    }

    public ApplicationThreat(String virusName, String objectName, String filePath, String packageName, boolean appFlagged, VerdictType verdictType, VerdictDanger verdictDanger, int verdictCode) {
        super(virusName, objectName, filePath, appFlagged, verdictType, verdictDanger, verdictCode);
        this.packageName = packageName;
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
        // Looks up an active admin for the stored package name; any non-null result counts as a
        // device admin threat.
        return DeviceAdminUtil.findActiveAdmin(context, this.packageName) != null;
    }
}
