package com.renratro.android.pss.report.appstart;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.Date;
import java.util.HashMap;

/**
 * How often each app was brought to the foreground between two reports.
 */
public class AppStartReport extends SharedEntity {
    private static final long serialVersionUID = 1L;

    public Date From;
    public Date To;
    public HashMap<String, Integer> StartsByPackage = new HashMap<String, Integer>();

    @Override
    public String getListenerUrlPath() {
        return "android-appstart";
    }

    @Override
    public String getKey() {
        return "appstart";
    }
}
