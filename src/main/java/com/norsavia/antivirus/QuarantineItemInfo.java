package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * An object held in the quarantine.
 */
@PublicAPI
public class QuarantineItemInfo {
    public String mFileName;
    public String mFilePath;
    public String mVirusName;
    public String mQuarantineName;
    public int mCatchDate;
    public String mCatchDateStr;
}
