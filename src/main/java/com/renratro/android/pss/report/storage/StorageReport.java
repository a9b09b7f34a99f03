package com.renratro.android.pss.report.storage;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.ArrayList;

/**
 * The key and listener path are fixed strings, so every storage report carries the same
 * identifiers.
 */
public class StorageReport extends SharedEntity {

    private static final long serialVersionUID = -3327570252892748968L;

    public StorageInfo GeneralStorageInfo;
    public ArrayList<DirectoryInfo> Directories;

    @Override
    public String getListenerUrlPath() {
        return "android-storage";
    }

    @Override
    public String getKey() {
        return "storage";
    }

}
