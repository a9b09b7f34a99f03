package com.renratro.android.pss.report.battery.sampling.stats;

import android.content.Context;
import android.os.Bundle;

import com.renratro.android.pss.utils.ReflectedProxy;
import com.renratro.android.pss.utils.ReflectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the hidden com.android.internal.os.BatteryStatsHelper (API 23 and later) by reflection.
 */
public class MarshMallowBatteryStatsHelper {
    protected static final String HELPER_CLASS = "com.android.internal.os.BatteryStatsHelper";

    protected final Object mHelper;

    public MarshMallowBatteryStatsHelper(Context context) {
        mHelper = ReflectionUtils.newInstance(HELPER_CLASS, new Class<?>[] { Context.class }, context);
    }

    public void create() {
        ReflectionUtils.invokeMethod(mHelper, "create", new Class<?>[] { Bundle.class }, (Object) null);
    }

    public void refreshStats(int statsType, int asUser) {
        ReflectionUtils.invokeMethod(mHelper, "refreshStats", new Class<?>[] { int.class, int.class }, statsType, asUser);
    }

    public double getTotalPower() {
        return (Double) ReflectionUtils.invokeMethod(mHelper, "getTotalPower");
    }

    public double getComputedPower() {
        return (Double) ReflectionUtils.invokeMethod(mHelper, "getComputedPower");
    }

    protected List<?> getInnerUsageList() {
        return (List<?>) ReflectionUtils.invokeMethod(mHelper, "getUsageList");
    }

    public List<BatterySipperReflected> getUsageList() {
        List<BatterySipperReflected> sippers = new ArrayList<BatterySipperReflected>();
        for (Object sipper : getInnerUsageList()) {
            sippers.add(ReflectedProxy.wrap(BatterySipperReflected.class, sipper));
        }
        return sippers;
    }
}
