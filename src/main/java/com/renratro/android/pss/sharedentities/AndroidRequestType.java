/*
 * Request kinds, each bound to an integer code, with fromValue mapping a code back to its
 * constant.
 */
package com.renratro.android.pss.sharedentities;

public enum AndroidRequestType
{
    Action_InstallApplication(103),
    Action_UninstallApplication(104),
    Action_RemoteAccessRequest(108),
    Action_WakeupRequest(109),
    Action_ConfigurationRefresh(110),
    Action_AutoProvisionAuth(111),
    Action_RetryProvision(112),
    Action_SendAnonymousIdIntent(20),
    Query_AllReports(50),
    Action_InAppNotification(120),
    Action_CollectReport(51),
    Action_SendPersistedData(52),
    Action_CollectBatterySample(53),
    Action_CollectAgentConfigurationReport(54),
    Action_DynamicDebugging(135);
    
    private final int mVal;
    
    private AndroidRequestType(int value)
    {
        mVal = value;
    }
    
    public int getIntValue()
    {
        return mVal;
    }
    
    public static AndroidRequestType fromValue(int value)
    {
        AndroidRequestType androidRequestTypes = null;
        
        // Every constant is checked, and the loop does not stop at a match. The listed codes are
        // all distinct, so at most one matches. For example, 51 gives Action_CollectReport, and an
        // unlisted code such as 0 returns null, so callers must check for null.
        for (AndroidRequestType type : AndroidRequestType.values())
        {
            if (type.getIntValue() == value)
                androidRequestTypes = type;
        }
        
        return androidRequestTypes;
    }
    
    
}
