package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A directory watched by the real-time protection and its scan mode.
 */
@PublicAPI
public final class MonitorItem {

    public final String mPath;
    public final int mScanMode;

    public MonitorItem(String path, int scanMode) {
        mPath = path;
        mScanMode = scanMode;
    }
}
