/*
 * Base for data collectors that keeps the Android Context and a first-time-report flag set by
 * callers, leaving collect to subclasses.
 */
package com.renratro.android.pss.datacollection;

import android.content.Context;

public abstract class DataCollectorBase implements IDataCollector {
    protected Context mContext;
    protected boolean mIsFirstTimeReport;

    public DataCollectorBase(final Context context) {
        this.mContext = context;
    }

    protected boolean getIsFirstTimeReport() {
        return this.mIsFirstTimeReport;
    }

    public void setIsFirstTimeReport(final boolean isFirstTimeReport) {
        this.mIsFirstTimeReport = isFirstTimeReport;
    }

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean hasEnoughPermission() {
        return true;
    }
}
