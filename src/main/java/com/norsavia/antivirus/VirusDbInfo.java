package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Date and size of the anti-virus bases in use.
 */
@PublicAPI
public class VirusDbInfo {
    public int mYear;
    public int mMonth;
    public int mDay;
    public int mHour;
    public int mMinute;
    public int mSecond;
    public int mRecords;
    public long mSize;
    public long mKnownThreatsCount;
}
