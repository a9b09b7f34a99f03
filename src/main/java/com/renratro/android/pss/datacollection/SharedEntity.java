/*
 * Base for every reported record: on construction each instance gets a random upload id, its
 * creation time and the device's raw time-zone offset, while subclasses supply the key and
 * listener path.
 */
package com.renratro.android.pss.datacollection;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public abstract class SharedEntity implements Serializable {
    private static final long serialVersionUID = 711008291872661624L;

    public UUID UploadInstanceId = UUID.randomUUID();

    public Date CreatedDate = new Date();

    public String ClientVersion;

    public int TimeZoneOffset = TimeZone.getDefault().getRawOffset();

    protected SharedEntity() { }

    public abstract String getListenerUrlPath();

    public abstract String getKey();
}
