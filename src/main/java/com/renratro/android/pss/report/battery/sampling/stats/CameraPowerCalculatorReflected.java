/*
 * Builds the platform CameraPowerCalculator by reflection, picking its constructor by the runtime
 * class of the first argument; an empty argument list throws ArrayIndexOutOfBoundsException.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import com.renratro.android.pss.utils.ReflectionUtils;

public class CameraPowerCalculatorReflected extends PowerCalculatorReflected {
    private static final String CAMERA_POWER_CALCULATOR_CLASS = "com.android.internal.os.CameraPowerCalculator";

    public Object createReflectedObject(Object... params) throws Exception {
        return ReflectionUtils.newInstance(CAMERA_POWER_CALCULATOR_CLASS, new Class[]{params[0].getClass()}, params);
    }
}
