/*
 * Abstract shared entity made only of public client and machine description fields, with no
 * methods of its own. The listener path and key therefore come from subclasses or from
 * SharedEntity. The Date and UUID fields are plain public references, and their values are set
 * wholly by whoever fills the object.
 */
package com.renratro.android.pss.sharedentities.azureshared;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.Date;
import java.util.UUID;

public abstract class ClientStats extends SharedEntity {
    
    private static final long serialVersionUID = -2165239514106408505L;
    
    public UUID RelationKey;
    public UUID AnonymousId;
    public long ClientId;
    public int ClientProtocolVersion;
    public Date ClientInstallDate;
    public String PartnerBrandId;
    public Date ClientTimeStamp;
    public String CSOSName;
    public String CSVideoCardName;
    public String MachineSID;
    public int CSMachineType;
    public String CSPCVendor;
    public String CSPCModel;
    public String CSPCModelVersion;
    public String CSCPUVendor;
    public String CSCPUModel;
    public int CSCPUCount;
    public String CSCPUArch;
    public long CSTotalPhysicalMemoryMB;
    public long CSDriveFreeSpace;
    public int CSOSAgeInDays;
    public boolean CSIsOEM;
    public boolean CSIsInDomain;
    public Date CSOSInstallDate;
    public int SolutoClientDaysInstalled;
    public Date ServerTimeStamp;

}
