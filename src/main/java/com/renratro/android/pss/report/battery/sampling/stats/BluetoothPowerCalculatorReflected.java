/*
 * Constructs the platform Bluetooth power calculator reflectively on top of
 * PowerCalculatorReflected.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import com.renratro.android.pss.utils.ReflectionUtils;

public class BluetoothPowerCalculatorReflected extends PowerCalculatorReflected {
    private static final String BLUETOOTH_POWER_CALCULATOR_CLASS = "com.android.internal.os.BluetoothPowerCalculator";

    @Override
    public Object createReflectedObject(Object... args) throws Exception {
        // The constructor is chosen by args[0]'s runtime class, so no arguments throws
        // ArrayIndexOutOfBoundsException and a null first argument throws NullPointerException.
        return ReflectionUtils.newInstance(BLUETOOTH_POWER_CALCULATOR_CLASS,
                new Class<?>[]{args[0].getClass()}, args);
    }
}
