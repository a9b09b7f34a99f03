package com.renratro.android.pss.report.battery.sampling.stats;

import com.renratro.android.pss.utils.ReflectionUtils;

public class MobileRadioPowerCalculatorReflected extends
    PowerCalculatorReflected {
    private static final String MOBILERADIO_POWER_CALCULATOR_CLASS =
        "com.android.internal.os.MobileRadioPowerCalculator";

    /**
     * <p>Constructor of {@link MobileRadioPowerCalculator}.</p>
     * <p>Parameters passed to this constructor:
     * <ul>
     *   <li> {@link PowerProfile} object.
     *   <li> {@link BatteryStats} object.
     * </ul>
     * </p>
     */
    @Override
    public Object createReflectedObject(Object... initArgs)
        throws Exception {
        // Parameter types come from the arguments. The first uses its exact runtime class and the
        // second uses its superclass, so initArgs[1] must be a direct subclass of the declared
        // type. Fewer than two arguments throws ArrayIndexOutOfBoundsException.
        return ReflectionUtils.newInstance(
            MOBILERADIO_POWER_CALCULATOR_CLASS, new Class<?>[] {
                initArgs[0].getClass(), initArgs[1].getClass().getSuperclass() },
            initArgs[0], initArgs[1]);
    }

    /**
     * The same superclass rule applies: the stats object's parent class must be the declared
     * parameter type.
     */
    public void reset(Object batteryStats) {
        invokeMethod("reset", new Class<?>[] {
            batteryStats.getClass().getSuperclass() }, batteryStats);
    }
}
