/*
 * An immutable wrapper around a BigDecimal level; a null BatteryPercent or null BigDecimal becomes
 * zero.
 */
package com.renratro.android.battery.prediction.model;

import java.math.BigDecimal;

/**
 * Value object that represents how full the battery is, from 0 to 1
 * <p/>
 * <ul>
 * <li>
 * 0 = 0% = empty
 * </li>
 * <li>
 * 1 = 100% = full
 * </li>
 * </ul>
 *
 */
public final class BatteryPercent implements Comparable<BatteryPercent> {

    private final BigDecimal percent;

    public BatteryPercent(BatteryPercent batteryPercent) {
        this.percent = batteryPercent != null ? batteryPercent.percent : BigDecimal.ZERO;
    }

    /**
     * BigDecimal.valueOf uses the double's shortest decimal string, so 0.7 is stored as 0.7 rather
     * than as its binary expansion.
     */
    public BatteryPercent(double percent) {
        this.percent = BigDecimal.valueOf(percent);
    }

    public BatteryPercent(BigDecimal percent) {
        this.percent = percent != null ? percent : BigDecimal.ZERO;
    }

    public BigDecimal bigDecimalValue() {
        return percent;
    }

    public double doubleValue() {
        return percent.doubleValue();
    }

    @Override
    public String toString() {
        return String.valueOf(percent);
    }

    @Override
    public int compareTo(BatteryPercent batteryPercent) {
        return percent.compareTo(batteryPercent.percent);
    }

    @Override
    public boolean equals(Object o) {
        // equals compares scale as well as value, so 0.5 and 0.50 are not equal even though
        // compareTo returns 0 for them.
        return o instanceof BatteryPercent ? percent.equals(((BatteryPercent) o).percent) : false;
    }

    @Override
    public int hashCode() {
        return percent.hashCode();
    }
}
