/*
 * Serializable snapshot of one battery status reading, where -1 marks an integer field not yet
 * filled and Time stays null until set.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import java.io.Serializable;
import java.util.Date;

public class BatteryStatusItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized items readable after compatible class
     * changes.
     */
    private static final long serialVersionUID = 5016299918069528879L;

    public int BatteryLevel = -1;
    public int BatteryStatus = -1;
    public int BatteryHealth = -1;
    public int BatteryPlugType = -1;
    public int BatteryTemperatureInDc = -1;
    public int BatteryVoltageInMv = -1;
    public int StatesData = -1;
    public Date Time;
}
