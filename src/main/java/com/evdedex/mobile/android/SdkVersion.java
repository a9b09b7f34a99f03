/*
 * Reports this SDK's version name as a fixed string literal.
 */
package com.evdedex.mobile.android;

public class SdkVersion {
    public static String getVersionName() {
return "1.5.350";
    }
}
