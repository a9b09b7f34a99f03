/*
 * Serializable per-app entry of a network usage report, splitting received and transmitted bytes
 * by mobile, Wi-Fi and other; zero counts are left null.
 */
package com.renratro.android.pss.report.networkusage;

import java.io.Serializable;

public class NetworkUsage implements Serializable {

    private static final long serialVersionUID = -4571273312343763717L;

    public String PackageName;
    public String ApplicationName;
    public Long MobileBytesReceived;
    public Long MobileBytesTransmitted;
    public Long WifiBytesReceived;
    public Long WifiBytesTransmitted;
    public Long OtherBytesReceived;
    public Long OtherBytesTransmitted;
}
