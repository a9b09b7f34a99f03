/*
 * Pairs an entity with its report type, which is the entity's listener path or, when that is null,
 * its class name.
 */
package com.renratro.android.pss.datacollection;

import java.io.Serializable;

public class SharedEntityWrapper implements Serializable {
    private static final long serialVersionUID = 1165286027958860175L;

    public SharedEntityWrapper(SharedEntity data) {
        Data = data;
        ReportType = data.getListenerUrlPath() == null ? data.getClass().getName() : data.getListenerUrlPath();
    }

    public SharedEntity Data;
    public String ReportType;
}
