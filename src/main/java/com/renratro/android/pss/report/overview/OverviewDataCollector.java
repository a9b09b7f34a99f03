/*
 * Builds one OverviewReport describing the device: registration ID, optional Android ID, accounts,
 * OS build, telephony state, locale, make, model, app package and storage. collect fills each part
 * through private builders or other collectors and returns the report in a one-element list.
 * Personal identifiers are read only when the allow_collecting_pii flag is true, and accounts and
 * phone identifiers also need their permissions.
 */
package com.renratro.android.pss.report.overview;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.storage.StorageDataCollector;
import com.renratro.android.pss.report.storage.StorageInfoHelper;
import com.renratro.android.pss.utils.ConfigurationManager;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class OverviewDataCollector extends DataCollectorBase {
    private static final Logger logger = LoggerFactory.a(OverviewDataCollector.class);

    public OverviewDataCollector(Context context) {
        super(context);
    }

    @Override
    public List<SharedEntity> collect() {
        // Stays null when the lookup throws, so a registration failure does not stop the report.
        String gcmId = null;

        try {
            gcmId = DeviceRegistrationHelper.getGcmRegistrationId(mContext);
        }
        catch (Exception e) {
            logger.d("GCM registration ID exception", e);
        }

        OverviewReport report = new OverviewReport();

        // The flag defaults to false, so without configuration AndroidId stays null.
        if (ConfigurationManager.getInstance().get("allow_collecting_pii", Boolean.class, false)) {
            report.AndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        report.GcmRegistrationId = gcmId;
        // Without GET_ACCOUNTS, Accounts stays null rather than becoming an empty list.
        if (PermissionUtil.hasPermission(mContext, Manifest.permission.GET_ACCOUNTS)) {
            report.Accounts = createAccounts();
        }
        report.OsVersion = createOsVersion();
        report.Telephony = createTelephony();
        // Locale string such as en_US, taken from the current configuration.
        report.Culture = mContext.getResources().getConfiguration().locale.toString();
        report.Make = Build.MANUFACTURER;
        report.Model = Build.MODEL;
        report.AppPackageName = mContext.getPackageName();

        // Storage is filled by the storage collector's builder method, not by its collect.
        StorageInfoHelper storageHelper = new StorageInfoHelper(mContext);
        StorageDataCollector storageDataCollector = new StorageDataCollector(mContext, storageHelper);
        report.Storage = storageDataCollector.createStorageInfo();

        // Capacity 1, because each call yields exactly one report.
        List<SharedEntity> reports = new ArrayList<SharedEntity>(1);
        reports.add(report);
        return reports;
    }

    /**
     * Copies each Android account into a report Account; returns an empty list when no
     * AccountManager is available.
     */
    private List<Account> createAccounts() {
        AccountManager manager = AccountManager.get(mContext);
        if (manager == null)
            return new ArrayList<Account>();

        List<Account> accounts = new ArrayList<Account>();
        android.accounts.Account[] androidAccounts = manager.getAccounts();
        for (android.accounts.Account androidAccount : androidAccounts) {
            accounts.add(new Account(androidAccount));
        }
        return accounts;
    }

    private OsVersion createOsVersion() {
        OsVersion os = new OsVersion();

        os.OsVersionRelease = Build.VERSION.RELEASE;
        os.OsVersionIncremental = Build.VERSION.INCREMENTAL;
        os.OsVersionCodename = Build.VERSION.CODENAME;
        os.OsVersionSdk = Build.VERSION.SDK_INT;
        return os;
    }

    private Telephony createTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // When the service is missing, an empty Telephony with all fields at their defaults is
        // returned.
        if (telephonyManager == null)
            return new Telephony();

        Telephony telephony = new Telephony();
        telephony.NetworkOperatorNumericName = telephonyManager.getNetworkOperator();
        telephony.NetworkOperatorName = telephonyManager.getNetworkOperatorName();
        telephony.NetworkCountryIso = telephonyManager.getNetworkCountryIso();
        telephony.IsRoaming = telephonyManager.isNetworkRoaming();

        // Device ID and line-1 number need both the phone permission check and the pii flag;
        // otherwise they are explicitly set to null.
        if (PermissionUtil.hasPermission(mContext, Manifest.permission_group.PHONE) && ConfigurationManager.getInstance().get("allow_collecting_pii", Boolean.class, false)) {
            telephony.DeviceId = telephonyManager.getDeviceId();
            telephony.Line1PhoneNumber = telephonyManager.getLine1Number();
        }
        else {
            telephony.DeviceId = null;
            telephony.Line1PhoneNumber = null;
        }

        telephony.SimCountryIso = telephonyManager.getSimCountryIso();
        telephony.SimOperatorNumericName = telephonyManager.getSimOperator();
        telephony.SimOperatorName = telephonyManager.getSimOperatorName();
        // NetworkType and PhoneType are stored as TelephonyManager's raw int constants, not
        // mapped.
        telephony.NetworkType = telephonyManager.getNetworkType();
        telephony.PhoneType = telephonyManager.getPhoneType();
        return telephony;
    }
}
