package com.renratro.android.pss.report.battery.sampling.stats;

import android.content.Context;

import com.renratro.android.pss.utils.ReflectedProxy;
import com.renratro.android.pss.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The hidden BatteryStatsHelper of API 21-22: its sippers are copied field by field into
 * BatterySipper.
 */
public class BatteryStatsHelper {
    private final MarshMallowBatteryStatsHelper mHelper;

    public BatteryStatsHelper(Context context) {
        mHelper = new MarshMallowBatteryStatsHelper(context);
    }

    public void create() {
        mHelper.create();
    }

    public void refreshStats(int statsType, int asUser) {
        mHelper.refreshStats(statsType, asUser);
    }

    public double getTotalPower() {
        return mHelper.getTotalPower();
    }

    public double getComputedPower() {
        return mHelper.getComputedPower();
    }

    public List<BatterySipper> getUsageList() {
        List<BatterySipper> sippers = new ArrayList<BatterySipper>();
        for (Object inner : mHelper.getInnerUsageList()) {
            Object drainType = ReflectionUtils.getField(inner, "drainType");
            BatterySipper sipper = new BatterySipper(DrainType.valueOf(drainType.toString()), 0);
            for (Field field : BatterySipper.class.getFields()) {
                if (field.getType().isPrimitive() || field.getType() == String.class) {
                    try {
                        field.set(sipper, inner.getClass().getField(field.getName()).get(inner));
                    } catch (Exception e) {
                        // the field is not in this Android version: keeps its default
                    }
                }
            }
            sipper.uidObj = ReflectedProxy.wrap(BatteryStatsReflected.UidReflected.class, ReflectionUtils.getField(inner, "uidObj"));
            sippers.add(sipper);
        }
        return sippers;
    }
}
