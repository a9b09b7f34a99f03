/*
 * Serializable holder for the Android build's release string, incremental build, codename and SDK
 * level.
 */
package com.renratro.android.pss.report.overview;

import java.io.Serializable;

public class OsVersion implements Serializable {
    private static final long serialVersionUID = -8951503468909936244L;

    public String OsVersionRelease;
    public String OsVersionIncremental;
    public String OsVersionCodename;
    public int OsVersionSdk;
}
