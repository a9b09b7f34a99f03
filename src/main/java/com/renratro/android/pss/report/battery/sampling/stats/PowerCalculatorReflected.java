/*
 * Abstract base for reflective wrappers over power calculator objects; it forwards calculateApp,
 * calculateRemaining and reset to the wrapped object. Constructing that object is left to
 * subclasses.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import com.renratro.android.pss.utils.ReflectedProxy;

public abstract class PowerCalculatorReflected extends ReflectedProxy<Object> {

    /**
     * The sipper is matched by its own runtime class, but the uid by the superclass of its runtime
     * class, so the lookup finds a method declared with that parent type. The stats object below
     * is matched the same way as the uid.
     */
    public void calculateApp(BatterySipperReflected app, BatteryStatsReflected.UidReflected u,
        long rawRealtime, long rawUptime, int statsType) {
        invokeMethod("calculateApp", new Class<?>[] {
            app.getReflectedObject().getClass(),
            u.getReflectedObject().getClass().getSuperclass(), long.class,
            long.class, int.class },
            app.getReflectedObject(), u.getReflectedObject(), rawRealtime,
            rawUptime, statsType);
    }

    public void calculateRemaining(BatterySipperReflected app,
        MarshMallowBatteryStatsReflected batteryStats, long rawRealtimeUs,
        long rawUptimeUs, int statsType) {
        invokeMethod("calculateRemaining", new Class<?>[] {
            app.getReflectedObject().getClass(),
            batteryStats.getReflectedObject().getClass().getSuperclass(),
            long.class, long.class, int.class },
            app.getReflectedObject(), batteryStats.getReflectedObject(),
            rawRealtimeUs, rawUptimeUs, statsType);
    }
    
    public void reset() {
        invokeMethod("reset");
    }
}
