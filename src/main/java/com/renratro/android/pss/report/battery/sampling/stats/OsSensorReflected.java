/*
 * Reads a wrapped sensor object's handle by calling getHandle through reflection and unboxing the
 * result to int.
 */
package com.renratro.android.pss.report.battery.sampling.stats;

import com.renratro.android.pss.utils.ReflectedProxy;

public class OsSensorReflected extends ReflectedProxy<Object> {
    public int getHandle() {
        return (int) invokeMethod("getHandle");
    }
}
