package com.renratro.android.pss.report.age;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.Date;

/**
 * Oldest SMS, contact and image dates, sent to "android-age" under key "age".
 */
public class AgeReport extends SharedEntity {

    private static final long serialVersionUID = 2433545018754583378L;

    public Date OldestSmsDate;
    public Date OldestContactDate;
    public Date OldestImageAddedDate;

    @Override
    public String getListenerUrlPath() {
        return "android-age";
    }

    @Override
    public String getKey() {
        return "age";
    }

}
