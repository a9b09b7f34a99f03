/*
 * Serializable holder for one package's received and transmitted byte counts in a data usage
 * report.
 */
package com.renratro.android.pss.report.datausage;

import java.io.Serializable;

@Deprecated
public class DataUsage implements Serializable {

    private static final long serialVersionUID = 5572101376413312660L;

    public String PackageName;
    public long BytesReceived;
    public long BytesTransmitted;
}
