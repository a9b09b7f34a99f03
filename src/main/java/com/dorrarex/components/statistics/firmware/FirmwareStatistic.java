package com.dorrarex.components.statistics.firmware;

/**
 * The device's build properties and root state, as reported to the statistics service.
 */
public class FirmwareStatistic {
    public boolean mIsRooted;
    public byte[] mDeviceName;
    public byte[] mDisplay;
    public byte[] mFingerprint;
    public byte[] mId;
    public byte[] mManufacturer;
    public byte[] mModel;
    public byte[] mProduct;
    public byte[] mType;
    public byte[] mCodename;
    public byte[] mIncremental;
    public byte[] mRelease;
}
