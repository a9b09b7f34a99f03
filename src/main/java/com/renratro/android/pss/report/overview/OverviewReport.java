/*
 * Data holder for the overview report, sent as a SharedEntity. Its public fields carry the
 * collected values, and the two overrides return the report's fixed listener path and key.
 */
package com.renratro.android.pss.report.overview;

import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.storage.StorageInfo;

import java.util.List;

public class OverviewReport extends SharedEntity {
    private static final long serialVersionUID = 78850287585006286L;

    public String AndroidId;
    public String GcmRegistrationId;
    public List<Account> Accounts;

    public OsVersion OsVersion;
    public Telephony Telephony;
    public String Culture;
    public String AppPackageName;
    public String Make;
    public String Model;
    public StorageInfo Storage;

    @Override
    public String getListenerUrlPath() {
        return "android-overview";
    }

    @Override
    public String getKey() {
        return "overview";
    }
}
