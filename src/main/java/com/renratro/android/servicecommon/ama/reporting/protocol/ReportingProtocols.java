/*
 * Public, static, non-final string constants naming protocol versions and transport types.
 */
package com.renratro.android.servicecommon.ama.reporting.protocol;

public class ReportingProtocols {
    
    public static String protocolV2 = "2.0";
    public static String protocolV3 = "3.0";
    public static String asyncMlType = "asyncml";
    public static String restType = "rest";
    
}
