/*
 * Builds a single StorageReport. StorageInfoHelper first supplies the partition totals. Only when
 * that succeeds does it scan the top-level entries of each storage root and append media and
 * contact entries. Failures are logged, not thrown, so collect always returns a one-element list,
 * although fields of the report may be null.
 */
package com.renratro.android.pss.report.storage;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class StorageDataCollector extends DataCollectorBase {

    private static final Logger logger = LoggerFactory.a(StorageDataCollector.class);

    private StorageInfoHelper storageInfoHelper;

    public StorageDataCollector(Context context, StorageInfoHelper storageInfoHelper) {
        super(context);
        this.storageInfoHelper = storageInfoHelper;
    }

    @Override
    public List<SharedEntity> collect() {
        StorageReport report = new StorageReport();

        report.GeneralStorageInfo = createStorageInfo();
        // When createStorageInfo returned null, Directories is left null and the report goes out
        // with both fields empty. The list must exist before scanSDCards, because the helper
        // appends to it.
        if (report.GeneralStorageInfo != null) {
            report.Directories = new ArrayList<>();
            scanSDCards(report, report.GeneralStorageInfo.InternalStoragePath, report.GeneralStorageInfo.ExternalStoragePath);
        }

        List<SharedEntity> reportList = new ArrayList<>(1);
        reportList.add(report);
        return reportList;
    }

    private void scanSDCards(StorageReport r, String internalStoragePath, String externalStoragePath) {
        try {
            storageInfoHelper.scanMountDirectories(r, internalStoragePath);
            // Secondary storage is scanned only when getExternalStorageInfo set a non-empty path.
            // The primary path is always set once createStorageInfo has succeeded.
            if ((externalStoragePath != null) && (!TextUtils.isEmpty(externalStoragePath))) {
                storageInfoHelper.scanMountDirectories(r, externalStoragePath);
            }

            // A throw at any step skips the steps after it but keeps the entries already appended
            // to the report.
            storageInfoHelper.addMimeAndContactInfo(r);

        } catch (Exception ex) {
            logger.d("Failed to scan SDCards directories", ex);
        }
    }

    public StorageInfo createStorageInfo() {
        StorageInfo storageInfo = null;
        try {
            storageInfo = new StorageInfo();
            // The primary lookup throws when no directory is available, which discards the whole
            // object. The other two calls log their own failures and leave partial values in
            // place.
            storageInfoHelper.getInternalStorageInfo(storageInfo);
            storageInfoHelper.getExternalStorageInfo(storageInfo);
            storageInfoHelper.getSystemDirInfo(storageInfo);
        } catch (Exception e) {
            storageInfo = null;
            logger.d("failed calculating overview storage data", e);
        }

        return storageInfo;
    }

    @Override
    public boolean hasEnoughPermission() {
        return PermissionUtil.hasPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

}
