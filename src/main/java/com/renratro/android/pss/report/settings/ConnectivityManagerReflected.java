/*
 * Proxy over ConnectivityManager that calls getMobileDataEnabled by name through ReflectedProxy
 * and unboxes the result to boolean.
 */
package com.renratro.android.pss.report.settings;

import android.net.ConnectivityManager;

import com.renratro.android.pss.utils.ReflectedProxy;

public class ConnectivityManagerReflected extends ReflectedProxy<ConnectivityManager> {
    public boolean getMobileDataEnabled() {
        return (boolean)invokeMethod("getMobileDataEnabled");
    }
}
